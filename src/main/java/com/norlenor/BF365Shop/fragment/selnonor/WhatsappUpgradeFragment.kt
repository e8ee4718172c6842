/*
 * Explains the upgrade with a picture chosen from the opener's reason type, and opens
 * SelnoNorShareFragment when the upgrade button is tapped. bindViews looks up the views and picks
 * the picture. bindClicks then wires the button, which needs btnUpgrade to have been set by
 * bindViews first.
 */
package com.norlenor.BF365Shop.fragment.selnonor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.base2.BaseFragment2
import resources.R

class WhatsappUpgradeFragment : BaseFragment2() {
    /**
     * Which picture explains the upgrade, as the opener passes it under REASON_TYPE_KEY; 0 when none
     * is passed.
     */
    private val reasonType: Int
        get() = arguments?.getInt("REASON_TYPE_KEY") ?: 0
    private lateinit var btnUpgrade: Button
    private lateinit var ivReason: ImageView
    override fun bindViews() {
        super.bindViews()
        setTitleText(getString(R.string.whatsappUpgradeTitle))

        btnUpgrade = rootView.findViewById<Button>(R.id.btnUpgrade)!!
        ivReason = rootView.findViewById<ImageView>(R.id.ivReason)!!
        // For example, a reason of 2 shows reasonTypeTwo. A reason of 0, or a missing key, shows
        // reasonTypeZero. A reason of 1, or any other value, falls to reasonTypeOther.
        when(reasonType) {
            0 -> ivReason.setImageResource(R.drawable.reasonTypeZero)
            2 -> ivReason.setImageResource(R.drawable.reasonTypeTwo)
            else -> ivReason.setImageResource(R.drawable.reasonTypeOther)
        }
    }

    private fun onUpgradeClick(view: View) {
        openFragment(SelnoNorShareFragment::class.java, null, true, true, false)
    }

    override fun retryLoad() {
    }

    override fun bindClicks() {
        super.bindClicks()
        btnUpgrade.setOnClickListener(::onUpgradeClick)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_upgrade_whatsapp, container, false)
    }


}
