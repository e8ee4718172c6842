/*
 * Same shape as ConfigSnapshot: an enabled flag plus a Configuration left null unless the
 * secondary constructor sets it.
 */
package app.base

import android.content.res.Configuration

class ConfigSnapshotHolder(private val enabled: Boolean) {
    private var config: Configuration? = null

    constructor(enabled: Boolean, newConfig: Configuration) : this(enabled) {
        this.config = newConfig
    }
}
