/*
 * Holds user data: ids, a name, an API token, a group number, the place info and an optional
 * need_profile object with a flag and a hash. It extends CommonResponse and is also Parcelable.
 * writeToParcel and the Parcel constructor handle six fields in the same order, and place_info is
 * not among them. resolvePlaceId chooses between place_info and placeid, while the need_profile
 * helpers turn a missing object into false or an empty string.
 */
package com.norlenor.BF365Shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlenor.BF365Shop.net.response.CommonResponse;

public class UserModel extends CommonResponse {
  public PlaceInfo place_info;
  private String userid;
  private String placeid;
  private String username;
  private String api_token;
  private int grupname;
  private NeedProfile need_profile;

  public String getUserid() {
    return userid;
  }

  public String getPlaceid() {
    return placeid;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getApiToken() {
    return api_token;
  }

  public int getGroupName() {
    return grupname;
  }

  /**
   * Replaces the id, name and token together; placeid, grupname and need_profile keep their
   * values.
   */
  public void updateData(String userId, String username, String apiToken) {
    this.userid = userId;
    this.username = username;
    this.api_token = apiToken;
  }

  public boolean isNeedProfile() {
    return need_profile != null && NeedProfile.isResult(need_profile);
  }

  public String getHash() {
    return need_profile != null ? NeedProfile.extractHash(need_profile) : "";
  }

  /**
   * Prefers a non-null, non-empty place id from place_info, then placeid, then an empty string;
   * for example, a place_info id of "" with placeid "7" gives "7". After unparcelling, place_info
   * is null, so only placeid counts.
   */
  public String resolvePlaceId() {
    if (place_info != null) {
      String fromPlaceInfo = place_info.getPlace_id();
      if (fromPlaceInfo != null && !fromPlaceInfo.isEmpty()) {
        return fromPlaceInfo;
      }
    }
    return placeid == null ? "" : placeid;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(userid);
    dest.writeString(placeid);
    dest.writeString(username);
    dest.writeString(api_token);
    dest.writeInt(grupname);
    dest.writeParcelable(need_profile, flags);
  }

  protected UserModel(Parcel in) {
    userid = in.readString();
    placeid = in.readString();
    username = in.readString();
    api_token = in.readString();
    grupname = in.readInt();
    need_profile = (NeedProfile) in.readParcelable(NeedProfile.class.getClassLoader());
  }

  public static final Parcelable.Creator<UserModel> CREATOR =
      new Parcelable.Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
          return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
          return new UserModel[size];
        }
      };

  /**
   * A flag and a hash whose final fields are set only by the Parcel constructor shown here.
   */
  public static class NeedProfile extends CommonResponse {
    private final boolean result;
    private final String hash;

    protected NeedProfile(Parcel in) {
      // The CommonResponse part is read first, matching writeToParcel, which writes super before
      // result and hash; result travels as the int 1 for true.
      super(in);
      result = in.readInt() == 1;
      hash = in.readString();
    }

    /**
     * Static accessors used by isNeedProfile and getHash, which check need_profile for null before
     * calling them.
     */
    static boolean isResult(NeedProfile np) {
      return np.result;
    }

    static String extractHash(NeedProfile np) {
      return np.hash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(result ? 1 : 0);
      dest.writeString(hash);
    }

    public static final Parcelable.Creator<NeedProfile> CREATOR =
        new Parcelable.Creator<NeedProfile>() {
          @Override
          public NeedProfile createFromParcel(Parcel in) {
            return new NeedProfile(in);
          }

          @Override
          public NeedProfile[] newArray(int size) {
            return new NeedProfile[size];
          }
        };

  }

}
