package com.norlenor.BF365Shop.net.response.setting;

/**
 * Tells whether a settings reply can fill the screen: status 200 with both sections and their
 * lists present.
 */
public final class NotificationSettingBinder {
    private NotificationSettingBinder() {
    }

    public static boolean canBind(NotificationSettingResponse response) {
        return response != null && response.status == 200 && response.result != null
                && response.result.push != null && response.result.push.result != null
                && response.result.email != null && response.result.email.result != null;
    }
}
