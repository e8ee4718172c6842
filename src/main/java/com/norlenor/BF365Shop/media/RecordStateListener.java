/*
 * Listener for recording events: start, state changes, the saved audio file and elapsed duration.
 */
package com.norlenor.BF365Shop.media;

import java.io.File;

public interface RecordStateListener {

    void onRecordStart();

    // 录制状态变化回调
    void onStateChanged(RecordState state);

    // 录制文件保存回调
    void onFileSaved(File audioFile);

    // 录制时间改变
    void onDurationChanged(long duration);
}
