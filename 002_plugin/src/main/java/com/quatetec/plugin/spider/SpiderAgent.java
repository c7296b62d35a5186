package com.quatetec.plugin.spider;

import android.content.Context;

import com.quatetec.plugin.spider.session.SpiderSession;
import com.quatetec.plugin.stream.StreamUrls;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Turns a source URL into a play address. A direct media URL plays as it is; a spider source
 * ("spider://host/page") names a page whose answer is the play URL or a JSON play description.
 * Blocking; returns "" when nothing could be resolved.
 */
public class SpiderAgent {
    public static String crawl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (!StreamUrls.isSpiderUrl(url)) {
            return url;
        }
        String page = "http://" + url.substring("spider://".length());
        SpiderSession.currentUrl = url;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                return body.startsWith("{") || body.startsWith("http") ? body : "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
