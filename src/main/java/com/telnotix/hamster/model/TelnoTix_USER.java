/*
 * fromJson reads every field with optString or optInt, so missing keys give "" or 0, and
 * is_bind_mobile stays the raw int. Being Serializable lets the whole object be stored in
 * preferences. UserManager.updateAvatar reads it back, changes avatar_img through the only setter
 * and saves it again.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in user. It is saved under the "userInfo" preferences as a serialized object.
 */
public class TelnoTix_USER implements Serializable {

    /**
     * Compared with the id passed to UserManager.updateAvatar.
     */
    private String id;

    private String mobile_phone;

    private String email;

    private String avatar_img;

    private String user_bonus_count;

    private int is_bind_mobile;

    /**
     * The user in the JSON object, or null for null.
     */
    public static TelnoTix_USER fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        TelnoTix_USER user = new TelnoTix_USER();
        user.id = jsonObject.optString("id");
        user.mobile_phone = jsonObject.optString("mobile_phone");
        user.email = jsonObject.optString("email");
        user.avatar_img = jsonObject.optString("avatar_img");
        user.user_bonus_count = jsonObject.optString("user_bonus_count");
        user.is_bind_mobile = jsonObject.optInt("is_bind_mobile");
        return user;
    }

    public String getId() {
        return id;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar_img() {
        return avatar_img;
    }

    public void setAvatar_img(String avatar_img) {
        this.avatar_img = avatar_img;
    }

    public String getUser_bonus_count() {
        return user_bonus_count;
    }

    public int getIs_bind_mobile() {
        return is_bind_mobile;
    }
}
