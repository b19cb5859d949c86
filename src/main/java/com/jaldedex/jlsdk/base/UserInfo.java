/*
 * Holds the logged-in account as plain text fields, and each setter stores its value exactly as
 * given. Only the uid, nickname, birth, sex and image URL can be read back. The token, phone,
 * email, user name, both partner fields and the two flag fields have setters only. The profile
 * tests read the nickname, birth and sex of the instance kept in FxService.ui after a save.
 */
package com.jaldedex.jlsdk.base;

/**
 * The logged-in account as the account server returns it.
 */
public class UserInfo {
    private String uid;
    private String token;
    private String nickName;
    /**
     * Stored as year-month-day with an unpadded month counted from 1, such as 1985-5-3 after the
     * profile saves a picker date of 1985/4/3. The profile still opens when this is empty.
     */
    private String birth;
    private String sex;
    private String phone;
    private String email;
    private String userName;
    private String imageUrl;
    private String partnerUid;
    private String partnerToken;
    private String isBind;
    private String isUpdate;

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getUid() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public void setPartnerUid(String partnerUid) {
        this.partnerUid = partnerUid;
    }

    public void setPartnerToken(String partnerToken) {
        this.partnerToken = partnerToken;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }
}
