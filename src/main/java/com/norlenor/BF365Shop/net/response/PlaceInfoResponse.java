/*
 * Place details reply, whose one piece of logic chooses which stored name to display for a given
 * installation location id.
 */
package com.norlenor.BF365Shop.net.response;

import android.text.TextUtils;

public class PlaceInfoResponse {

    private String booking;
    private String is_show;
    private String placename;
    public int membercontact;
    private String placeengname;

    public String getBooking() {
        return booking;
    }

    public String getIsShow() {
        return is_show;
    }

    /**
     * Ids 0 and 2 return placename unchanged. Any other id prefers placeengname unless
     * TextUtils.isEmpty rejects it (null or ""). For example, id 1 with placeengname "" falls back
     * to placename.
     */
    public String getPlaceName(int installation_location_id) {
        if (installation_location_id == 0 || installation_location_id == 2) {
            // These locations always use the original place name
            return this.placename;
        }
        if (! TextUtils.isEmpty(placeengname)) {
            return placeengname;
        } else {
            return placename;
        }
    }
}
