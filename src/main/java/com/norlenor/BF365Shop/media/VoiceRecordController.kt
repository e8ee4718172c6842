package com.norlenor.BF365Shop.media

/**
 * Moves a recording through its RecordState steps. A null state advances one step from the
 * current one.
 */
interface VoiceRecordController {
    fun updateState(state: RecordState? = null)
}
