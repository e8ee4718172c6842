package com.norlenor.BF365Shop.net.response.setting;

import com.norlenor.BF365Shop.net.response.CommonResponse;

import java.util.List;

/**
 * The owner's notification preferences: one section for push and one for email, each a titled
 * list of rules that are on or off.
 */
public class NotificationSettingResponse extends CommonResponse {
    public Result result;

    public static class Result {
        public NotificationSettingCategory push;
        public NotificationSettingCategory email;
    }

    public static class NotificationSettingCategory {
        public String catname;
        public List<NotificationSettingDetail> result;
    }

    public static class NotificationSettingDetail {
        public String rule;
        public String title;
        public boolean is_checked;
    }
}
