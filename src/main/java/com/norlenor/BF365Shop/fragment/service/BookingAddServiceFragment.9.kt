package com.norlenor.BF365Shop.fragment.service

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.utils.ImageCompressTask
import com.norlenor.BF365Shop.utils.stripTrailingChar
import java.lang.ref.WeakReference

class BookingAddServiceFragment : BaseFragment2() {
    private var isDirty = false
    private lateinit var contentView: View
    private lateinit var etInput: BaseEditText
    private lateinit var bottomView: View

    //异步任务，图片处理结果回调
    class FileSelectionCallback(fragment: BookingAddServiceFragment) :
        ImageCompressTask.ImageCompressListener {
        /**
         * Held weakly so a compression task that outlives the fragment does not keep it alive;
         * each get() may return null, and the call is then skipped.
         */
        private val fragmentRef = WeakReference(fragment)
        override fun onCompressStart() {
            fragmentRef.get()?.refreshStepState()
        }

        override fun onImagesReady(files: List<String>) { //压缩结束

            // The compress state is finished before either branch runs, so it ends the same way
            // whether or not any files came back. Each get() is resolved on its own, so the
            // fragment can be gone for one call and not another.
            fragmentRef.get()?.finishCompress()
            if (files.size > 0) {
                fragmentRef.get()?.updateCategories(files)
            } else {
                fragmentRef.get()?.handleEmptyImages()
            }
        }
    }

    //textView输入框逻辑
    private inner class ServiceFieldWatcher(
        private val editText: EditText
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // If nothing is left after stripping, the field is left exactly as typed.
            val removeStr = stripTrailingChar(s.toString())
            if (removeStr.isEmpty()) {
                return
            }
            try {
                if (editText == etBookingPrice) {
                    etBookingPrice.setText(removeStr)
                    // Puts the cursor at the end of the rewritten text so typing continues after
                    // it.
                    etBookingPrice.setSelection(removeStr.length)
                } else if (editText == etFirstTrailPrice) {
                    etFirstTrailPrice.setText(removeStr)
                    etFirstTrailPrice.setSelection(removeStr.length)
                } else if (editText == etEditPrice) {
                    etEditPrice.setText(removeStr)
                    etEditPrice.setSelection(removeStr.length)
                } else if (editText == etEditFirstTrialPrice) {
                    etEditFirstTrialPrice.setText(removeStr)
                    etEditFirstTrialPrice.setSelection(removeStr.length)

                } else if (editText == etOriginPrice) {
                    etOriginPrice.setText(removeStr)
                    etOriginPrice.setSelection(removeStr.length)
                } else if (editText == etEditOriginPrice) {
                    etEditOriginPrice.setText(removeStr)
                    etEditOriginPrice.setSelection(removeStr.length)
                } else if (editText == etLimitedTimePrice) {
                    etLimitedTimePrice.setText(removeStr)
                    etLimitedTimePrice.setSelection(removeStr.length)
                } else if (editText == etEditLimitedTimePrice) {
                    etEditLimitedTimePrice.setText(removeStr)
                    etEditLimitedTimePrice.setSelection(removeStr.length)

                }
            } catch (e: Exception) {
            }
        }

        override fun afterTextChanged(s: Editable?) {
            try {
                val sValue = s.toString()
                // This applies to every watched field, names included. Text containing a period is
                // cleared, and the model is not updated from that text.
                if (sValue.contains(".")) {
                    editText.setText("")
                    return
                }
                if (editText == etChinaServiceName) {
                    // Compared before writing, so setting the same text again does not mark the
                    // data as changed.
                    if (serviceSettingInfo.service_name_zh != s.toString()) {
                        serviceSettingInfo.service_name_zh = s.toString()
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etEnglishServiceName) {
                    if (serviceSettingInfo.service_name_en != s.toString()) {
                        serviceSettingInfo.service_name_en = s.toString()
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etBookingPrice) {
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.price != price) {
                        serviceSettingInfo.price = price
                        viewModel.setDataChanged(true)
                    }

                } else if (editText == etEditPrice) {
                    //判断编辑价格，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    // The edit-variant fields write to the model only while getServiceNote() is
                    // non-empty. Otherwise their changes are ignored and the data is not marked
                    // changed.
                    if (serviceSettingInfo.price != price &&
                        getServiceNote().length > 0) {
                        serviceSettingInfo.price = price
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etFirstTrailPrice) {
                    //判断首散客价格，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.first_trial_price != price) {
                        serviceSettingInfo.first_trial_price = price
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etEditFirstTrialPrice) {
                    //判断编辑首散客价格，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.first_trial_price != price &&
                        getServiceNote().length > 0) {
                        serviceSettingInfo.first_trial_price = price
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etOriginPrice) {
                    //判断原价，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.original_price != price) {
                        serviceSettingInfo.original_price = price
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etEditOriginPrice) {
                    //判断编辑原价，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.original_price != price &&
                        getServiceNote().length > 0) {
                        serviceSettingInfo.original_price = price
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etServiceTime) {
                    //判断服务时长，需要保存时
                    val minute = if (s.toString().isEmpty()) 0 else s.toString().toInt()
                    if (serviceSettingInfo.minute != minute) {
                        serviceSettingInfo.minute = minute
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etLimitedTimePrice) {
                    //需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.limited_time_price != price) {
                        serviceSettingInfo.limited_time_price = price
                        viewModel.setDataChanged(true)
                    }
                } else if (editText == etEditLimitedTimePrice) {
                    //判断编辑限时优惠，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.limited_time_price != price &&
                        getServiceNote().length > 0) {
                        serviceSettingInfo.limited_time_price = price
                        viewModel.setDataChanged(true)
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    companion object
}
