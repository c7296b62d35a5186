/*
 * Gson bean for one stream of a channel. The no-argument constructor and the url and hd setters
 * let code build a stream by hand as well as parse one.
 */
package com.qy.kktv.home.d;

/** One stream of a home-version channel; back marks the look-back stream. */
public class KkVideoStream {
    private String id;
    private String url;
    private String hd;
    private boolean back;

    public KkVideoStream() {
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getHd() {
        return hd;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public boolean isBack() {
        return back;
    }
}
