package bundle

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Builds an android.os.Bundle from key/value pairs (fragment arguments and fragment results).
 */
object BundleBuilder {

    @JvmStatic
    fun empty(): Bundle = Bundle()

    @JvmStatic
    fun of(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    @JvmStatic
    fun build(pair: Pair<String, Any?>): Bundle = bundleOf(pair)
}
