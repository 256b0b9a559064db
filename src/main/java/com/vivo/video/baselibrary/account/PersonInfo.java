/*
 * Holds a user id and an avatar string; AccountInfo.getAvatar reads the avatar.
 */
package com.vivo.video.baselibrary.account;

/**
 * 个人信息类
 *
 */
public class PersonInfo {

    public String userId;

    public String avatar;

    public PersonInfo() {
    }

    public PersonInfo(String userId, String avatar) {
        this.userId = userId;
        this.avatar = avatar;
    }
}
