package com.norlenor.BF365Shop.net.response.selnonor;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum PromotionStatusForButton {
    // (1) "立即投放" - runnow
    // (2) "投放中" - running
    // (3) "余额不足" - continue_used_up
    // (4) "今日账号余额不足" - continue_today_only
    // (5) "审核中" - under_review

    RUNNOW,
    RUNNING,
    CONTINUE_USED_UP,
    CONTINUE_TODAY_ONLY,
    UNDER_REVIEW
}
