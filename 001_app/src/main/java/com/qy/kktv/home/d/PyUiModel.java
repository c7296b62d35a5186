package com.qy.kktv.home.d;

/** Background images of the pay and login screens (UI config). */
public class PyUiModel {
    private String bgRightMenuImg;
    private String centerLoginBg;
    private String vpLoginBg;

    public String getBgRightMenuImg() {
        return bgRightMenuImg;
    }

    public String getCenterLoginBg() {
        return centerLoginBg;
    }

    public String getVpLoginBg() {
        return vpLoginBg;
    }
}
