/*
 * Base reply carrying the status code and message that most replies share. parse fills both from
 * JSON text and returns the parsed object so subclasses can read more keys. Parcelable support
 * lets these two fields pass between Android components.
 */
package com.norlenor.BF365Shop.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResponse implements Parcelable {
    public int status;
    public String msg;

    public JSONObject parse(String res) throws JSONException {
        JSONObject json = new JSONObject(res);
        // optInt and optString do not throw on missing keys: status falls back to 0 and msg to an
        // empty string.
        status = json.optInt("status");
        msg = json.optString("msg");
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }

    public CommonResponse() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, status then msg. Changing one
     * order without the other mixes up the values.
     */
    protected CommonResponse(Parcel in) {
        this.status = in.readInt();
        this.msg = in.readString();
    }

    /**
     * Always builds a plain CommonResponse, so a subclass sent through a Parcel comes back with
     * only status and msg.
     */
    public static final Parcelable.Creator<CommonResponse> CREATOR = new Parcelable.Creator<CommonResponse>() {
        @Override
        public CommonResponse createFromParcel(Parcel source) {
            return new CommonResponse(source);
        }

        @Override
        public CommonResponse[] newArray(int size) {
            return new CommonResponse[size];
        }
    };
}
