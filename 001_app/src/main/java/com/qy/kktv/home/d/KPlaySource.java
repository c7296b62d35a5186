package com.qy.kktv.home.d;

/** A resolved play address. */
public class KPlaySource {
    private String url;

    public String getUrl() {
        return url;
    }
}
