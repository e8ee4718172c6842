/*
 * Describes a media track by path and duration, empty by default.
 */
package com.norlenor.BF365Shop.media

data class MediaInfo(val path: String? = null, val duration: Int = 0)
