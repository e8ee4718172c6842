/*
 * Shows page-visit statistics for a place. When the views are ready it sets the title, wires the
 * legend text to an info dialog and starts loading. loadStatistics resolves the place id and token
 * and runs PageVisitRequest. bindStatistics writes the ranking, three 30-day figures and three
 * line charts into the view binding. The binding lives between createContentView and
 * onDestroyView, and both bindStatistics and clearStatistics return early when it is null.
 */
package com.norlenor.BF365Shop.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import app.base2.BaseFragment2
import app.chart.PageDataPoint
import app.chart.PageDataUtils
import app.databinding.ChartDetailBinding
import app.network.RequestCallback
import app.request.PageVisitRequest
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.PageVisitResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 页面访问统计页面。
 * 只负责加载页面统计数据，并填充折线图的数据点。
 */
class PageVisitFragment : BaseFragment2() {
    /**
     * Held only while the view exists: set in createContentView and cleared in onDestroyView.
     */
    private var binding: ChartDetailBinding? = null

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen hides the bottom navigation again.
        activity?.hideBottomNav()
    }

    override fun onViewsReady() {
        setTitleRes(StringIds.pageVisitTitle)
        binding?.legendText?.setOnClickListener { showPopup() }
        loadStatistics()
    }

    /**
     * Retry takes the same path as the first load and re-reads the place id and token from
     * preferences.
     */
    override fun retryLoad() {
        loadStatistics()
    }

    override fun onDestroyView() {
        // Cleared before super so that late network callbacks find null and skip binding.
        binding = null
        super.onDestroyView()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChartDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    private fun showPopup() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutIds.chartInfoDialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dismissIcon = dialog.findViewById<ImageView>(ResourceIds.popupImageIcon)!!
        dismissIcon.setOnClickListener { dismissDialog(dialog, it) }

        dialog.show()

        // Sized after show() to 86% of the screen width; for example, 1080 px gives 928 px,
        // because 928.8 is truncated.
        val screenWidth = resources.displayMetrics.widthPixels
        dialog.window?.setLayout((screenWidth * 0.86f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun loadStatistics() {
        val userState = requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
        // A non-blank PLACE_ID_EXTRA_KEY argument wins; otherwise the stored user_placeid is used,
        // and orEmpty turns a null preference into an empty string.
        val placeId = (arguments
            ?.getString("PLACE_ID_EXTRA_KEY")
            ?.takeIf { it.isNotBlank() }
            ?: userState.getString("user_placeid", ""))
            .orEmpty()
        val token = userState.getString("tokenKey", "").orEmpty()
        // Without a place id no request is sent and the text fields are reset, while the charts
        // keep whatever points they already had.
        if (placeId.isEmpty()) {
            clearStatistics()
            return
        }

        // The request is for today's date, formatted with Locale.US so the digits stay ASCII
        // whatever the device locale.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        PageVisitRequest(stringProvider, token, pageStyle, placeId, currentDate).run(object : RequestCallback {
            override fun onStart() {
                setLoadingVisible(true)
            }

            override fun onFinish() {
                setLoadingVisible(false)
            }

            override fun onData(data: Any?, fromLocal: Boolean) {
                // Callbacks can arrive after the fragment is detached, so data and errors are
                // ignored then.
                if (!isAdded) return
                bindStatistics(data as PageVisitResponse)
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                if (isAdded) showToast(errMsg)
            }
        })
    }

    private fun bindStatistics(data: PageVisitResponse) {
        // binding is nulled in onDestroyView, so a response arriving after that is dropped here.
        val vb = binding ?: return
        val result = data.result
        val rank = result?.today?.ranking?.current_ranking
        // A blank or missing current ranking shows the no-ranking text instead.
        vb.minText.text = if (rank.isNullOrBlank()) getString(StringIds.noRankingText) else rank
        vb.axisText.text = PageDataUtils.formatInteger(result?.thirtyDays?.exposure_times)
        vb.titleText.text = PageDataUtils.formatInteger(result?.thirtyDays?.click_rate)
        vb.captionText.text = PageDataUtils.formatInteger(result?.thirtyDays?.content_rate)
        vb.firstChart.setPoints(toChartPoints(result?.lineChart?.click))
        vb.secondChart.setPoints(toChartPoints(result?.lineChart?.content))
        vb.thirdChart.setPoints(toChartPoints(result?.lineChart?.exposures))
    }

    /**
     * Points sharing a day collapse in toMap and the last one is kept; ordering is left to
     * toSortedPoints.
     */
    private fun toChartPoints(points: List<PageVisitResponse.MonthPoint>?): List<PageDataPoint> {
        return points.orEmpty()
            .mapNotNull { point ->
                // 日期不足 7 位（yyyy-MM）的点丢弃
                val day = point.ds?.takeIf { it.length >= 7 } ?: return@mapNotNull null
                Pair(day, point.value)
            }
            .toMap()
            .let { PageDataUtils.toSortedPoints(it) }
    }

    private fun clearStatistics() {
        val vb = binding ?: return
        vb.minText.text = getString(StringIds.noRankingText)
        vb.axisText.text = PageDataUtils.formatInteger(null)
        vb.titleText.text = PageDataUtils.formatInteger(null)
        vb.captionText.text = PageDataUtils.formatInteger(null)
    }
}
