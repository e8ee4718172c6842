/*
 * Reports the current user to Crashlytics, taking ids either from arguments or from
 * SharedPreferences keys, and normalizes them first through createSnapshot. Every path ends in
 * reportUser, which sets the Crashlytics user id plus user_id and subjectId custom keys; clearUser
 * reuses the same path with nulls, so it writes empty strings rather than removing the keys.
 */
package com.norlenor.BF365Shop.utils

import android.content.SharedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsUserUtils {
    @JvmStatic
    fun setUser(
        userId: String?,
        subjectId: String?,
    ) = reportUser(createSnapshot(userId, subjectId))

    @JvmStatic
    fun setUserFromPrefs(prefs: SharedPreferences) =
        setUser(
            userId = prefs.getString("uid", null),
            subjectId = prefs.getString("user_placeid", null),
        )

    private fun reportUser(snapshot: UserSnapshot) {
        FirebaseCrashlytics.getInstance().apply {
            setUserId(snapshot.userId)
            setCustomKey("user_id", snapshot.userId)
            setCustomKey("subjectId", snapshot.subjectId)
        }
    }

    @JvmStatic
    fun clearUser() = setUser(
        userId = null,
        subjectId = null,
    )

    data class UserSnapshot(val userId: String, val subjectId: String) {
        override fun toString(): String = "Snapshot(userId=$userId, subjectId=$subjectId)"
    }

    // A blank or "0" user id clears both values.
    @JvmStatic
    fun createSnapshot(
        userId: String?,
        subjectId: String?,
    ): UserSnapshot {
        val cleanedUserId = userId?.trim().orEmpty()
        // For example, " 0 " trims to "0" and yields an empty snapshot, discarding any subjectId
        // that was passed.
        if (cleanedUserId.isEmpty() || cleanedUserId == "0") {
            return UserSnapshot(userId = "", subjectId = "")
        }
        return UserSnapshot(
            userId = cleanedUserId,
            subjectId = subjectId?.trim().orEmpty(),
        )
    }
}
