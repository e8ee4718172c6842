/*
 * Sorts tap targets into profile and non-profile groups: isProfileTarget returns true for every
 * Target except PREVIEW_SHOP, and the exhaustive when stops compiling if a new Target is added
 * without a branch.
 */
package com.norlenor.BF365Shop.utils

object AccountProfileEntryPolicy {

    enum class Target {
        ICON,
        USERNAME,
        PROFILE_ROW,
        PREVIEW_SHOP,
    }

    @JvmStatic
    fun isProfileTarget(target: Target): Boolean = when (target) {
        Target.ICON,
        Target.USERNAME,
        Target.PROFILE_ROW,
        -> true
        Target.PREVIEW_SHOP -> false
    }
}
