package com.quatetec.plugin.spider.session;

/** The page URL the spider is working on. */
public class SpiderSession {
    public static volatile String currentUrl;

    public static void stop() {
        currentUrl = null;
    }
}
