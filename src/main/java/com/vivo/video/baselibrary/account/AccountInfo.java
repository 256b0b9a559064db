/*
 * Account record with public fields; the avatar is taken from the attached PersonInfo.
 */
package com.vivo.video.baselibrary.account;

public class AccountInfo {

    public String openId;

    public String token;

    public String userName;

    public String uuid;

    public String email;

    public String phoneNumber;

    public PersonInfo personInfo;

    public String getAvatar() {
        // Returns "" rather than null when no PersonInfo is attached; an attached PersonInfo whose
        // avatar is null still yields null.
        return personInfo == null ? "" : personInfo.avatar;
    }

    @Override
    public String toString() {
        // personInfo is left out of this string.
        return "AccountInfo{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", userName='" + userName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
