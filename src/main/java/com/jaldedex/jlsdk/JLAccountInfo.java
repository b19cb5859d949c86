/*
 * Holds one account as plain text fields, each with a getter and a setter. Nothing is checked or
 * derived, so each value is whatever the last setter call stored, and null until then. The login
 * tests read the uid and nickname from the instance their listener receives.
 */
package com.jaldedex.jlsdk;

/**
 * The account handed to the game's login listener.
 */
public class JLAccountInfo {
    /**
     * Compared across logins in the tests: continuing a saved guest login gives back the same uid.
     */
    private String uid;
    private String token;
    private String nickName;
    private String birth;
    private String sex;
    private String partnerId;
    private String imageview;

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getUid() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public String getToken() {
        return token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getNickName() {
        return nickName;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }
    public String getBirth() {
        return birth;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getSex() {
        return sex;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
    public String getPartnerId() {
        return partnerId;
    }

    public void setImageview(String imageview) {
        this.imageview = imageview;
    }
    public String getImageview() {
        return imageview;
    }
}
