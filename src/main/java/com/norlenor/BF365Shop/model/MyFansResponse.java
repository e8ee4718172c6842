package com.norlenor.BF365Shop.model;

import com.norlenor.BF365Shop.net.response.CommonResponse;

import java.util.List;

/**
 * One page of a shop's fans (FansRequest). result is null when the reply has no result key.
 */
public class MyFansResponse extends CommonResponse {
    public List<MyFansData> result;

    public List<MyFansData> getResult() {
        return result;
    }

    /** One fan: who, since when, what they booked and spent, their points and any block. */
    public static class MyFansData {
        private String user_id;
        private String username;
        private String avatarmedium;
        /** When the customer became a fan, "yyyy-MM-dd HH:mm:ss". */
        private String beafan;
        /** Start of the latest booking, "yyyy-MM-dd HH:mm:ss". */
        private String last;
        /** Number of bookings. */
        private String paytimes;
        private String totalcost;
        private String point;
        private Boolean is_point_open;
        /** The fan's block at this shop: status 200 when blocked, 404 when not. */
        private BanInfo ban_info;

        public String getUserId() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatarmedium() {
            return avatarmedium;
        }

        public String getBeafan() {
            return beafan;
        }

        public String getLast() {
            return last;
        }

        public String getPaytimes() {
            return paytimes;
        }

        public String getTotalcost() {
            return totalcost;
        }

        public String getPoint() {
            return point;
        }

        public Boolean is_point_open() {
            return is_point_open;
        }

        public BanInfo getBan_info() {
            return ban_info;
        }

        public void setBan_info(BanInfo ban_info) {
            this.ban_info = ban_info;
        }
    }

    public static class BanInfo {
        private int status;
        private List<BanInfoResult> result;

        public BanInfo(int status, List<BanInfoResult> result) {
            this.status = status;
            this.result = result;
        }

        public int getStatus() {
            return status;
        }

        public List<BanInfoResult> getResult() {
            return result;
        }

        /** How long the block lasts: cnt_day days (0 = no end), until expire_day ("yyyy-MM-dd"). */
        public static class BanInfoResult {
            private String expire_day;
            private String cnt_day;

            public BanInfoResult(String expire_day, String cnt_day) {
                this.expire_day = expire_day;
                this.cnt_day = cnt_day;
            }

            public String getExpire_day() {
                return expire_day;
            }

            public String getCnt_day() {
                return cnt_day;
            }
        }
    }
}
