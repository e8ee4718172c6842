/*
 * Message thread reply whose result pairs a header describing the other party with the list of
 * messages. Callers read through getResult and then getHeader or getMessage, null-checking along
 * the way.
 */
package com.norlenor.BF365Shop.net.response.inbox;

import com.norlenor.BF365Shop.model.inbox.Message;
import com.norlenor.BF365Shop.net.response.CommonResponse;

import java.util.List;

public class GetMessageResponse extends CommonResponse{

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result{
        private Header header;
        private List<Message> message;

        public Header getHeader() {
            return header;
        }

        public List<Message> getMessage() {
            return message;
        }
    }

    public static class Header {
        private String avatar;
        private String username;
        /**
         * Int flag: isBanned treats any nonzero value as banned.
         */
        private int is_banned;
        /**
         * No getter reads this flag.
         */
        private int is_follower;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Nonzero means banned, so 2 also counts; InboxItemResponse.isBan instead requires exactly
         * 1.
         */
        public boolean isBanned() {
            return is_banned != 0;
        }
    }
}
