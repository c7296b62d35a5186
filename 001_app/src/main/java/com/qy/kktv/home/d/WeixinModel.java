package com.qy.kktv.home.d;

/** A login QR: the URL to encode and the ticket to poll. */
public class WeixinModel {
    private String url;
    private String ticket;

    public String getUrl() {
        return url;
    }

    public String getTicket() {
        return ticket;
    }
}
