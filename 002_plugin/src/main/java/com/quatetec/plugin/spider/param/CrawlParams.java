package com.quatetec.plugin.spider.param;

/** Parameters appended to a source URL before it is crawled. */
public class CrawlParams {
    /** Time-shift start in ms; the sources already carry a query string. */
    public static final String TIME_PARAM = "&playTime=";
}
