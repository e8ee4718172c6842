/*
 * A bottom sheet that shows a service setting's remark, as Chinese or English text plus a list of
 * remark images, and offers a close button and a next button. All setup runs in init, right after
 * setContentView, because every view is looked up from that layout.
 */
package com.norlenor.BF365Shop.fragment.service

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StyleIds
import com.norlenor.BF365Shop.adapter.booking.RemarkImageAdapter
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse
import com.norlenor.BF365Shop.utils.LanguageManager
import com.google.android.material.bottomsheet.BottomSheetDialog

class BookingServiceRemarkFragment(context: Context,
                                   remark: BookingServiceSettingResponse.ServiceSetting,
                                   onGoToServiceDetail: () -> Unit): BottomSheetDialog(context,StyleIds.bottomSheetStyle) {

    init {
        setContentView(LayoutIds.bookingServiceRemark)
        val languageManager = LanguageManager.getInstance(context)

        // findViewById can return null here, so each use below goes through a safe call and skips
        // a view the layout lacks.
        val close = findViewById<ImageView>(ResourceIds.closeButton)
        val next = findViewById<ImageView>(ResourceIds.nextButton)
        val remarkTextView = findViewById<TextView>(ResourceIds.remarkText)
        val remarkRecyclerView = findViewById<RecyclerView>(ResourceIds.remarkImageList)

        close?.setOnClickListener(::dismissFragment)
        // The sheet is dismissed before the caller's callback runs.
        next?.setOnClickListener {
            dismiss()
            onGoToServiceDetail()
        }

        val isChinese = languageManager.isChinese()
        if (isChinese) {
            remarkTextView?.text = remark.remark_zh
        } else {
            remarkTextView?.text = remark.remark_en
        }

        // The image click handler does nothing.
        val adapter = RemarkImageAdapter({}, isChinese)
        remarkRecyclerView?.adapter = adapter
        adapter.submitList(remark.remark_images)
    }

    /**
     * Takes a View only so it fits as an OnClickListener method reference.
     */
    private fun dismissFragment(view: View) {
        this.dismiss()
    }

}
