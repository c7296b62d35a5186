/*
 * Static helpers for plain GET requests over HttpURLConnection and for the header map sent with
 * app requests. fetchText and fetchBytes run openConnection, then readResponse, then readAll;
 * readResponse accepts only status 200, unwraps gzip and disconnects on every path. buildHeaders
 * gathers app, device and user values, URL-encoding most of them, then lets PluginManager swap in
 * a whole new map. buildSocketHeaders adds websocket upgrade headers on top of that.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quatetec.tvsdk.plugin.PluginManager;

import app.device.DeviceInfo;
import core.account.UserSession;
import core.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

// Http请求相关的静态工具方法
public class HttpUtils {

    // 关闭流连接
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    // 创建Http连接
    public static HttpURLConnection openConnection(String url, Map<String, String> headers, boolean useNoProxy) throws IOException {
        // URLUtil.isNetworkUrl accepts only http and https, so any other scheme or null throws
        // before a connection is made.
        if (!URLUtil.isNetworkUrl(url)) {
            throw new IOException("Create connection failed: url is invalid");
        }

        HttpURLConnection connection;
        if (useNoProxy) {
            // Proxy.NO_PROXY makes the request go direct, ignoring any system proxy.
            connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        } else {
            connection = (HttpURLConnection) new URL(url).openConnection();
        }

        connection.setRequestMethod("GET");
        // The connection may take 2 seconds to open and each read 4 seconds; running past either
        // ends in an IOException.
        connection.setConnectTimeout(2 * 1000);
        connection.setReadTimeout(4 * 1000);
        connection.setInstanceFollowRedirects(true);

        // 请求头的使用
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addRequestProperty adds to existing values for a key rather than replacing them.
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }

        return connection;
    }

    // 获取文本形式的响应内容，失败时返回空字符串
    public static String fetchText(String url) {
        try {
            // 创建连接并读取响应的byte数组
            byte[] bytes = readResponse(openConnection(url, null, false));
            return new String(bytes);
        } catch (Throwable e) {
        }
        return "";
    }

    // 获取二进制形式的响应内容
    public static byte[] fetchBytes(String url, Map<String, String> headers, boolean useNoProxy)
            throws IOException {
        // Unlike fetchText, failures reach the caller as IOException.
        return readResponse(openConnection(url, headers, useNoProxy));
    }

    // 对参数进行URL编码，为空或编码失败时返回"null"
    public static String urlEncode(String s) {
        // The encoding is form style, so "a b" becomes "a+b".
        String result = "null";
        if (TextUtils.isEmpty(s)) {
            return result;
        }
        try {
            result = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 构建请求头
    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();

        // One try wraps every put, so the first throw ends the filling and keeps only the headers
        // added before it.
        try {
            headers.put("User-Agent", "Kkl/Client1.2");
            headers.put("generation", context.getPackageName());
            headers.put("appVerCode", "" + app.util.AppConfig.getAppVersionCode());
            headers.put("VsName", "" + app.util.AppConfig.getAppChannel());
            headers.put("platform",  "android");
            headers.put("areaCode", urlEncode(AppConfig.getInstance().getAreaCode()));

            // "" + value turns null into the text "null" before encoding.
            headers.put("AId", urlEncode("" + DeviceId.getDeviceId(context)));
            headers.put("ethMac", urlEncode("" + MacAddress.getEthernetMac()));
            headers.put("Mac", urlEncode("" + MacAddress.getWifiMac(context)));
            // 设备系统的API版本号
            headers.put("DVersion", urlEncode("" + Build.VERSION.SDK_INT));
            headers.put("DBrand", urlEncode(Build.BRAND));
            headers.put("DModel", urlEncode(Build.MODEL));
            headers.put("appid", urlEncode("" + app.util.AppConfig.getAppKey()));

            // On a nonzero plugin state the uuid comes from an MD5 of a random UUID and the clock,
            // so it differs on each call; otherwise it is the DeviceInfo uuid.
            if (PluginManager.getIsXDeviceState() != 0) {
                String rdbxUuid = Md5Util.md5(UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
                rdbxUuid = rdbxUuid.substring(0, 4) + "Y3JhY2s=" + rdbxUuid.substring(0, 4) + "dHZsaXZl" + rdbxUuid.substring(0, 8);
                rdbxUuid = rdbxUuid.replaceAll("=", "9");
                headers.put("uuid", urlEncode(rdbxUuid));
            } else {
                headers.put("uuid", urlEncode(DeviceInfo.getInstance(context).getUuid()));
            }

            headers.put("marketChannelName", urlEncode(AppEnv.getDefaultMarketChannel()));
            headers.put("wcn", urlEncode(AppEnv.apkChannel));
            headers.put("DvId", urlEncode(DeviceInfo.getInstance(context).getDvId(context)));
            headers.put("language", urlEncode(context.getResources().getConfiguration().locale.toString()));

            // These four values are stored as they are, without URL encoding.
            headers.put("userid", UserSession.getInstance().getUserId());
            headers.put("vip", String.valueOf(UserSession.getInstance().isVip()));
            headers.put("authorization", UserSession.getInstance().getAuthorization());
            headers.put("badDevice", String.valueOf(DeviceUtils.isBadDevice()));
            headers.put("sessionId", SessionManager.getSessionId());
        } catch (Throwable ignore) {
        }
        try {
            // The plugin map replaces the built one only if it is non-null and not empty; if the
            // plugin throws, the built map is kept.
            Map<String, String> header = PluginManager.interceptorHeader(headers);
            if (header != null && !header.isEmpty()) {
                headers = header;
            }
        } catch (Throwable ignore) {
        }

        return headers;
    }

    // 构建Socket请求头
    public static Map<String, String> buildSocketHeaders(Context context) {
        Map<String, String> headers = buildHeaders(context);

        // Added after buildHeaders returns, so these override any same keys from it or from the
        // plugin.
        headers.put("Connection", "Upgrade");
        headers.put("Upgrade", "websocket");

        return headers;
    }

    // 读取HttpURLConnection的响应数据
    public static byte[] readResponse(HttpURLConnection connection) throws IOException {
        try {
            // 连接响应的状态码
            int responseCode = connection.getResponseCode();
            // Redirects are already followed when the code is read, and only exactly 200 passes,
            // so 204 or 304 throws with that code in the message.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Read connection failed: " + responseCode);
            }

            // 获取当前响应的编码方式：gzip/deflate等
            String contentEncoding = connection.getHeaderField("Content-Encoding");
            // 构建出响应数据流
            InputStream inputStream = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip") ?
                    new GZIPInputStream(connection.getInputStream()) : connection.getInputStream();
            // 将数据转成byte数组形式；
            return readAll(inputStream);
        } finally {
            // Released on every path, also when the status or the read throws.
            connection.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes the given stream.
     */
    public static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        byte[] cache = new byte[8192];
        int length;
        while ((length = stream.read(cache)) != -1) {
            byteArrayStream.write(cache, 0, length);
        }
        byte[] bytes = byteArrayStream.toByteArray();
        closeQuietly(byteArrayStream);
        closeQuietly(stream);
        return bytes;
    }
}
