/*
 * Read-only Gson bean of the signed-in user's status, VIP flag and expiry, given both as an int
 * and as a date string; its fields are filled only by parsing.
 */
package com.qy.kktv.home.d;

/** The signed-in user as /kk/user/me reports it. */
public class UserInfoModel {
    private int status;
    private boolean userVip;
    private int expire;
    private String userName;
    private String expireDate;

    public int getStatus() {
        return status;
    }

    public boolean getUserVip() {
        return userVip;
    }

    public int getExpire() {
        return expire;
    }

    public String getUserName() {
        return userName;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
