package com.norlenor.BF365Shop.model.verify;

import com.norlenor.BF365Shop.net.response.CommonResponse;

/**
 * Reply to an identity-card upload: the verification state after the upload.
 */
public class UploadVerifyIDResponse extends CommonResponse {
    public GetVerifyIDResponse.Result result;
}
