package unnamed;

import app.util.AppConfig;

/**
 * Addresses of the backend. The host comes from the app's "mIp" setting (AppConfig.getIp()).
 */
public class ApiConfig {
    public static String payCodeUrl = baseUrl() + "/kk/pay/code?";
    public static String productsUrl = baseUrl() + "/kk/pay/products";
    public static String GET_ME_URL = baseUrl() + "/kk/user/me?userId=";

    public static String baseUrl() {
        return "http://" + AppConfig.getIp();
    }
}
