/*
 * Implements RequestCallback with empty handlers, so a request run with it has its start, result,
 * failure and finish ignored.
 */
package com.norlenor.BF365Shop.viewmodel.shopsetting

import app.network.RequestCallback
import com.norlenor.BF365Shop.net.response.CommonResponse

class IgnoreResultCallback : RequestCallback {
    override fun onStart() {
    }

    override fun onData(data: Any?, flag: Boolean) {
    }

    override fun onFailure(code: Int, errorContent: String?) {
    }

    override fun onFinish() {
    }
}
