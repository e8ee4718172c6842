/*
 * User profile reply with its own status and msg fields. Its result nests article read counts, a
 * feedback value and an ID-validation result.
 */
package com.norlenor.BF365Shop.net.response;

public class UserInformationResponse {

    public String msg;
    public int status;
    public Result result;

    public static class Result {
        public String username;
        public int groupid;
        public Article article;
        public String avatarbig;
        public String email;
        public String shopname;
        public String owner_money;
        public Feedback feedback;
        public VerifyIDResult id_validation_result;
        public String emailcheck;
        public String loginname;
    }

    public static class Feedback {

        public int result;
    }

    /**
     * The nested Result here shadows the outer Result, so inside Article that name means the
     * read/unread counts class.
     */
    public static class Article {
        public Result result;

        public static class Result {
            public int readed;
            public int unread;
        }
    }

    /**
     * Carries two status fields: an int at this level and a String inside result, which are
     * separate values.
     */
    public static class VerifyIDResult {
        public int status;


        public Result result;

        public static class Result {
            public String status;
        }
    }
}
