package com.ZaldaTo.common;

/**
 * A User with the profile fields of the app: birthday, signature and head image.
 */
public class OtherUser extends User {

    /**
     * Kept as text; nothing here checks its format.
     */
    private String birthday;

    private String signature;

    /**
     * The underscore is part of the field's name, and the getter and setter names follow it as it
     * stands.
     */
    private String head_image_url;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
}
