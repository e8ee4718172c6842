package com.norlenor.BF365Shop.utils;

/**
 * How the account screen refreshes when it is shown again (LoginFlowPolicy.resolveAccountReturnMode):
 * SKIP keeps the cached data, SILENT reloads it in the background, SKELETON shows placeholders
 * while loading, SPINNER shows the loading spinner.
 */
public enum AccountReturnMode {
    SKIP, SILENT, SKELETON, SPINNER
}
