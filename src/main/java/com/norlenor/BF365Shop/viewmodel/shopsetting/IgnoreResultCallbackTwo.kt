/*
 * Same as IgnoreResultCallback: every RequestCallback handler is empty, so the request's outcome,
 * success or failure, is dropped.
 */
package com.norlenor.BF365Shop.viewmodel.shopsetting

import app.network.RequestCallback
import com.norlenor.BF365Shop.net.response.CommonResponse

class IgnoreResultCallbackTwo : RequestCallback {
    override fun onStart() {
    }

    override fun onData(data: Any?, flag: Boolean) {
    }

    override fun onFailure(code: Int, errorContent: String?) {
    }

    override fun onFinish() {
    }
}
