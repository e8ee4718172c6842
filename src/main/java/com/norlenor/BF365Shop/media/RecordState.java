package com.norlenor.BF365Shop.media;

/**
 * Voice recording states, covering the cancel and send gestures and recording failure.
 */
public enum RecordState {
    PREPARE_TO_CANCEL,  // 即将取消
    PREPARE_TO_SEND,    // 即将发送
    CANCELING,          // 正在取消
    ERROR,              // 录制失败
    SENDING,            // 正在发送
    RECORDING,          // 正在录制
    IDLE                // 空闲
}
