/*
 * Shows a menu of promotions as a list and opens the screen for the tapped entry. bindViews sets
 * the title and attaches a PromotionAdapter built from the fixed promotions list. The adapter's
 * callback maps each PromotionType to a screen opened through openFragment, and other types do
 * nothing.
 */
package com.norlenor.BF365Shop.fragment.selnonor

import app.selnoNor.PromotionAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.net.response.selnonor.PromotionIndexData
import com.norlenor.BF365Shop.net.response.selnonor.PromotionType
import resources.R

class PromotionParentFragment : BaseFragment2() {
    private lateinit var rvPromotion: RecyclerView
    private var adapter: PromotionAdapter? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_promotion_parent, container, false)
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(R.string.promotionTitle)
        // The !! makes a layout without rvPromotion fail here, at bind time.
        rvPromotion = rootView.findViewById<RecyclerView>(R.id.rvPromotion)!!
        adapter = PromotionAdapter(promotions) { type ->
            when (type) {
                PromotionType.WHATSAPP_UPGRADE -> openFragment(WhatsappUpgradeFragment::class.java, null, true, true, false)
                PromotionType.EXPOSURE_BOOST -> openFragment(PromotionFragment::class.java, null, true, true, false)
                else -> {}
            }
        }
        rvPromotion.adapter = adapter
    }

    /**
     * Filled when the fragment is constructed, so it is ready when bindViews passes it to the
     * adapter. Each entry pairs an icon, name and description with the type that the click
     * callback receives.
     */
    private val promotions = arrayListOf(
        PromotionIndexData(R.drawable.whatsappUpgradeIcon, R.string.whatsappUpgradeName, R.string.whatsappUpgradeDescription, PromotionType.WHATSAPP_UPGRADE)
    )
    override fun retryLoad() {}
}
