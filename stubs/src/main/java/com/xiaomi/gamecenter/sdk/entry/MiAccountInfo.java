package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK's signed-in account (see MiCommplatform). */
public class MiAccountInfo {
    private final String uid;
    private final String nickName;
    private final String headImg;

    public MiAccountInfo(String uid, String nickName, String headImg) {
        this.uid = uid;
        this.nickName = nickName;
        this.headImg = headImg;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }
}
