/*
 * Holds a shared place's details: id, link, title, invitation text, address, image set, an instant
 * string and a list of contact entries. Only tel has a setter, so every other field stays null
 * unless something writes the private fields directly. setTel lets callers swap the contact list
 * afterwards.
 */
package com.norlenor.BF365Shop.model.share;

import com.norlenor.BF365Shop.model.shopsetting.ContactInfo;

import java.util.List;

public class ShareDataModel {
    private String id;
    private String link;
    private String title;
    private String invitation;
    private String addr;
    private Images images;
    private String instant;
    private List<ContactInfo> tel;

    public String getAddr() {
        return addr;
    }

    public String getId() {
        return id;
    }

    public ShareDataModel.Images getImages() {
        return images;
    }

    public String getInstant() {
        return instant;
    }

    public String getInvitation() {
        return invitation;
    }

    public String getLink() {
        return link;
    }

    public List<ContactInfo> getTel() {
        return tel;
    }

    public String getTitle() {
        return title;
    }

    public void setTel(List<ContactInfo> tel) {
        this.tel = tel;
    }

    /**
     * Three image variants of the place, of which only place_img can be read, through
     * getPlaceImage.
     */
    public static class Images {
        private String place_original;
        private String place_img;
        private String place_thumb;

        public String getPlaceImage() {
            return place_img;
        }
    }
}
