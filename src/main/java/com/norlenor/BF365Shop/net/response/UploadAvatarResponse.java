/*
 * Avatar upload reply with its own status and msg fields, plus the stored image name and three
 * avatar sizes.
 */
package com.norlenor.BF365Shop.net.response;

public class UploadAvatarResponse {

    public int status;
    public String msg;
    public Result result;

    public static class Result {
        public String img_original;
        public int filenum;
        public SpaceField spacefield;

        /**
         * Declared as a non-static inner class, so creating one in code outside deserialization
         * needs an enclosing Result instance.
         */
        public class SpaceField {
            public String avatarsmall;
            public String avatarbig;
            public String avatarmedium;
        }
    }
}
