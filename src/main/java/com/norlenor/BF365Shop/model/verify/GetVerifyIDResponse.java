package com.norlenor.BF365Shop.model.verify;

import com.norlenor.BF365Shop.net.response.CommonResponse;

/**
 * Identity-card verification state of the owner: status is a {@link VerifyIdStatus} name, type 1
 * (freelancer) or 2 (company), img the uploaded card image.
 */
public class GetVerifyIDResponse extends CommonResponse {
    public Result result;

    public static class Result {
        public String status;
        public String type;
        public String img;
    }
}
