/*
 * Holds one inbox message as plain data: sender and message ids, text, date and time strings,
 * audio and photo attachment strings, a duration, new and read flags, and a nested MessageType.
 * Values go in through the setters and come out through the getters; only isNew and getDuration do
 * more than return a field.
 */
package com.norlenor.BF365Shop.model.inbox;

public class Message {

    private MessageType message_type;

    private String sender_id;
    private String receiver_id;
    private String date;
    private String time;
    private String message_id;
    private String message;
    private String audio_attachment;
    private String photo_attachment;
    private long send_time;
    private int read_time;
    private int duration;
    private int isnew;
    private int readed;

    public static String MESSAGE_ERROR_ID = "-1";


    public String getAudioAttachment() {
        return audio_attachment;
    }


    public String getDate() {
        return date;
    }

    /**
     * Widens the stored int to long; setDuration takes an int, so the value always fits in int
     * range.
     */
    public long getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return message_id;
    }

    public MessageType getMessageType() {
        return message_type;
    }

    public String getPhotoAttachment() {
        return photo_attachment;
    }

    public int getReaded() {
        return readed;
    }

    public String getSenderId() {
        return sender_id;
    }

    public String getTime() {
        return time;
    }

    /**
     * True only when the isnew flag is 0; every other value, including 1, yields false.
     */
    public boolean isNew() {
        return isnew == 0;
    }

    public void setAudioAttachment(String audio) {
        audio_attachment = audio;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(int dur) {
        duration = dur;
    }

    public void setMessage(String mess) {
        message = mess;
    }

    public void setMessageId(String mess) {
        message_id = mess;
    }

    public void setMessageType(MessageType m) {
        message_type = m;
    }

    public void setPhotoAttachment(String photo) {
        photo_attachment = photo;
    }

    public void setSendId(String id) {
        sender_id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Tags a message with a type string and the review it concerns, by review id, owner id and
     * title; a Message keeps a reference to it, so edits to that instance show through
     * getMessageType.
     */
    public static class MessageType {
        private String type;
        private String review_id;
        private String owner_id;
        private String review_title;

        public String getOwnerId() {
            return owner_id;
        }

        public String getReviewId() {
            return review_id;
        }

        public String getReviewTitle() {
            return review_title;
        }

        public String getType() {
            return type;
        }

        public void setOwnerId(String id) {
            owner_id = id;
        }

        public void setReviewId(String id) {
            review_id = id;
        }

        public void setReviewTitle(String t) {
            review_title = t;
        }

        public void setType(String ty) {
            type = ty;
        }
    }
}
