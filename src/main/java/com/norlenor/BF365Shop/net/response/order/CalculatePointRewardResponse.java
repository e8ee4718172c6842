/*
 * Point-reward calculation reply: the points value and whether the shop has joined the reward
 * plan.
 */
package com.norlenor.BF365Shop.net.response.order;

import com.norlenor.BF365Shop.net.response.CommonResponse;

public class CalculatePointRewardResponse extends CommonResponse {

    public Result result;

    public static class Result {
        public int pointValue;
        public boolean shopJoinedRewardPlan;
    }
}
