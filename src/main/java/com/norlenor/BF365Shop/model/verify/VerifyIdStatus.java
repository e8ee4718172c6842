/*
 * Possible states of identity verification, plus a DEFAULT value.
 */
package com.norlenor.BF365Shop.model.verify;

public enum VerifyIdStatus {
    WAITTING_APPROVE,
    WAITTING_UPLOAD_ID_DATA,
    APPROVED,
    REJECTED,
    DEFAULT
}
