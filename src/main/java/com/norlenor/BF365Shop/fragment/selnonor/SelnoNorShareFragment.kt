/*
 * Walks the user through a two-step screen for sharing their shop and fills in its name and link
 * from the server. When the views are ready it reads a place id and user id from stored
 * preferences. With a place id it runs ShareDataRequest and writes the returned title and link
 * into two text templates; otherwise it shows an empty state. Next and previous move between the
 * steps, and the copy buttons put the displayed text on the clipboard. binding exists only between
 * createContentView and onDestroyView, and every read goes through bindingNotNull.
 */
package com.norlenor.BF365Shop.fragment.selnonor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment
import com.norlenor.BF365Shop.net.response.share.GetShareDataResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import app.databinding.ShopFragmentBinding
import prefs.PreferenceStore
import app.res.ResourceIds
import app.res.StringIds
import share.ShareDataRequest

class SelnoNorShareFragment : BaseFragment2() {

    private var binding: ShopFragmentBinding? = null
    private lateinit var progressLayout: View
    private lateinit var nextButton: TextView
    private lateinit var previousButton: View
    private lateinit var progressBar: ProgressBar
    private var clipboardManager: ClipboardManager? = null

    /**
     * Package name whose app store listing the store button opens.
     */
    private val whatsAppPackage = "com.whatsapp.w4b"
    private var placeId: String = ""
    private var userId: String = ""

    /**
     * The buttons only ever reach 1 and 2: previous is visible only on step two, and next advances
     * only from step 1.
     */
    private var step = 1

    private val bindingNotNull: ShopFragmentBinding
        get() = binding!!

    override fun bindViews() {
        super.bindViews()
        setTitleText(getString(StringIds.share_title))
        progressLayout = rootView.findViewById<View>(ResourceIds.layoutProgress)!!
        nextButton = rootView.findViewById<TextView>(ResourceIds.btnNext)!!
        previousButton = rootView.findViewById<View>(ResourceIds.btnPrevious)!!
        progressBar = rootView.findViewById<ProgressBar>(ResourceIds.progressStep)!!
        nextButton.isEnabled = true
        updateStepUi()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ShopFragmentBinding.inflate(inflater, container, false)
        return bindingNotNull.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept nullable; copyToClipboard skips the copy but still shows the toast when it is null.
        clipboardManager = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun onFirstButton() {
        super.onFirstButton()
        navigateBack()
        openFragment(MyShopHostFragment::class.java, null, true, true, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun bindClicks() {
        super.bindClicks()
        bindingNotNull.whatsAppButton.setOnClickListener {
            AppUiUtils.openStoreListing(whatsAppPackage, requireActivity())
        }
        nextButton.setOnClickListener {
            if (step == 1) {
                step++
                updateStepUi()
            } else {
                handleBack()
                handleBack()
            }
        }
        previousButton.setOnClickListener {
            step--
            updateStepUi()
        }
        bindingNotNull.copyNameButton.setOnClickListener {
            copyToClipboard(bindingNotNull.shopNameText.text.toString())
        }
        bindingNotNull.copyLinkButton.setOnClickListener {
            copyToClipboard(bindingNotNull.shopLinkText.text.toString())
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        val preferences = PreferenceStore.getInstance()
        placeId = preferences.getString(requireActivity(), "userDetails", "user_placeid")
        userId = preferences.getString(requireActivity(), "userDetails", "uid")
        // Only placeId decides whether to fetch, and userId is passed along even when it is empty.
        if (placeId.isNotEmpty()) {
            fetchShareData()
        } else {
            setNoPlaceVisible()
        }
    }

    /**
     * Uses the same branch as onViewsReady, so a retry rereads nothing from preferences and reuses
     * the ids loaded there.
     */
    override fun retryLoad() {
        if (placeId.isNotEmpty()) {
            fetchShareData()
        } else {
            setNoPlaceVisible()
        }
    }

    private fun fetchShareData() {
        ShareDataRequest(stringProvider, placeId, userId, pageStyle).run(object : BaseFragment2.FragmentCallbacks(this) {
            override fun onStart() {
                setLoadingVisible(true)
            }

            override fun onData(response: Any?, shouldContinue: Boolean) {
                // A response without data returns quietly and leaves the shop texts unchanged; the
                // cast assumes this request yields a GetShareDataResponse.
                val shareData = (response as GetShareDataResponse).getData() ?: return
                showShopInfo(shareData.getTitle(), shareData.getLink())
            }

            override fun onFinish() {
                setLoadingVisible(false)
            }
        })
    }

    private fun copyToClipboard(text: String) {
        val clip = ClipData.newPlainText("", text)
        clipboardManager?.setPrimaryClip(clip)
        Toast.makeText(context, StringIds.share_copied, Toast.LENGTH_LONG).show()
    }

    /**
     * Both calls here use the default, which hides the content and progress and sets the base
     * state view to 1; false restores both and sets state 0.
     */
    private fun setNoPlaceVisible(visible: Boolean = true) {
        if (visible) {
            bindingNotNull.contentLayout.visibility = View.INVISIBLE
            progressLayout.visibility = View.INVISIBLE
            setStateView(1)
        } else {
            bindingNotNull.contentLayout.visibility = View.VISIBLE
            progressLayout.visibility = View.VISIBLE
            setStateView(0)
        }
    }

    private fun updateStepUi() {
        // The label and the number are joined by a space, so step 2 shows the label followed by 2.
        bindingNotNull.stepText.text = String.format("%s %s", getText(StringIds.share_step_label), step)
        // Any step other than 1 is drawn as step two, with the bar at 100 and the done text.
        if (step == 1) {
            bindingNotNull.stepOneLayout.visibility = View.VISIBLE
            bindingNotNull.stepTwoLayout.visibility = View.GONE
            progressBar.progress = 50
            nextButton.text = getString(StringIds.share_next)
            previousButton.visibility = View.GONE
        } else {
            bindingNotNull.stepOneLayout.visibility = View.GONE
            bindingNotNull.stepTwoLayout.visibility = View.VISIBLE
            progressBar.progress = 100
            nextButton.text = getString(StringIds.share_done)
            previousButton.visibility = View.VISIBLE
        }
    }

    private fun showShopInfo(title: String, link: String) {
        try {
            // Both templates get both placeholders replaced, so either can show the name, the link
            // or both; a title containing _shoplink_ also has that part replaced by the link.
            val shopNameTemplate = getString(StringIds.n_6_15_2_1_1a_004)
            val shopLinkTemplate = getString(StringIds.n_6_15_2_1_1a_005)
            bindingNotNull.shopNameText.text = shopNameTemplate
                .replace("_shopName_", title)
                .replace("_shoplink_", link)
            bindingNotNull.shopLinkText.text = shopLinkTemplate
                .replace("_shopName_", title)
                .replace("_shoplink_", link)
        } catch (ignored: Exception) {
        }
    }
}
