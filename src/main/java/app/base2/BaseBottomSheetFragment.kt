package app.base2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.network.ForceLogoutHandler
import app.network.StatusMessageProvider
import app.res.ResourceIds
import app.res.StyleIds
import app.resources.BottomSheetIds
import com.norlenor.BF365Shop.MainActivity
import com.norlenor.BF365Shop.fragment.FragmentHelper
import com.norlenor.BF365Shop.utils.NetworkErrorBanner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base class for bottom sheet fragments with common utilities.
 *
 * Handles:
 * - String resource resolution
 * - Fragment navigation
 * - Toast display with network error handling
 * - BottomSheetBehavior configuration
 */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    protected var mainActivity: MainActivity? = null
        private set

    private var currentToast: Toast? = null

    /**
     * StringResolver that uses this sheet's lifecycle for string resolution.
     * Safe to use even when sheet is detached (returns empty string).
     */
    protected val stringResolver: StatusMessageProvider = StatusMessageProvider { resId ->
        resolveString(resId)
    }

    // ==================== Configuration Hooks ====================

    /**
     * Whether the sheet should be expanded by default.
     * Override to return false for collapsed by default.
     */
    protected open fun isExpandedByDefault(): Boolean = true

    /**
     * Whether the sheet should fit its contents height.
     */
    protected open fun isFitToContents(): Boolean = true

    /**
     * Peek height in pixels when collapsed. Only applied when greater than 0.
     */
    protected open fun getPeekHeight(): Int = 0

    // ==================== Lifecycle ====================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not MainActivity, so this sheet can
        // only be attached to that activity.
        mainActivity = context as MainActivity
    }

    // Theme used for the sheet dialog
    override fun getTheme(): Int = StyleIds.bottomSheetTheme

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The sheet view is looked up only once the dialog is shown; if the lookup returns null,
        // none of the hooks below are applied.
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheet = (di as BottomSheetDialog)
                .findViewById<View>(BottomSheetIds.bottomSheet)

            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)

                behavior.setState(if (isExpandedByDefault()) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED)

                behavior.setFitToContents(isFitToContents())

                // A peek height of zero or less leaves the behavior's existing peek height
                // unchanged.
                if (getPeekHeight() > 0) {
                    behavior.setPeekHeight(getPeekHeight())
                }
            }
        }

        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        // With the reference cleared, resolveString returns an empty string and showToast creates
        // no new toast.
        mainActivity = null
    }

    // ==================== String Resolution ====================

    /**
     * Resolves a string resource safely.
     * Returns empty string if fragment is detached.
     */
    private fun resolveString(resId: Int): String {
        return mainActivity?.getString(resId) ?: ""
    }

    // ==================== Toast ====================

    /**
     * Shows a toast message with network error handling.
     * If the message is handled as a network error, no toast is shown.
     *
     * @param message Toast message to display
     */
    protected fun showToast(message: String) {
        // Don't show any toasts or error banners during logout
        if (ForceLogoutHandler.isLogoutPending()) return

        // Check if this is a network error - if so, handle it via NetworkErrorBanner
        if (NetworkErrorBanner.handleNetworkError(mainActivity, message)) return

        // Regular toast for non-network errors
        if (currentToast == null && mainActivity != null) {
            // Only one Toast is created per fragment; later messages replace its text, so rapid
            // calls do not queue several toasts.
            currentToast = Toast.makeText(mainActivity!!, message, Toast.LENGTH_SHORT)
        } else {
            currentToast?.setText(message)
        }
        currentToast?.show()
    }

    // ==================== Navigation ====================

    /**
     * Navigates to another fragment.
     *
     * @param fragmentClass Class of the fragment to navigate to
     * @param args Optional arguments bundle
     * @param animate Apply slide animation
     */
    protected open fun navigateToFragment(
        fragmentClass: Class<*>,
        args: Bundle?,
        replaceFragment: Boolean,
        animate: Boolean,
        ignoreBackStack: Boolean
    ) {
        try {
            // The class needs an accessible no-argument constructor, and a class that is not a
            // Fragment throws an uncaught ClassCastException here.
            val newInstance = Class.forName(fragmentClass.name).newInstance() as Fragment
            if (args != null) {
                newInstance.setArguments(args)
            }
            FragmentHelper.showFragment(
                ResourceIds.fragmentContainer,
                fragmentManager,
                this,
                newInstance,
                !ignoreBackStack,
                replaceFragment,
                if (animate) FragmentHelper.AnimationType.SLIDE_RIGHT_TO_LEFT_ANIMATION else FragmentHelper.AnimationType.NONE
            )
        } catch (e: InstantiationException) {
            // Failures are only logged, so navigation silently does nothing and the current screen
            // stays.
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }
}
