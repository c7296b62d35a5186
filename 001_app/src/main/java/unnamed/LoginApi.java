package unnamed;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;

/** Sign-in: asks for a login QR (ticket and the URL to encode). */
public class LoginApi {
    private static final LoginApi instance = new LoginApi();

    public static LoginApi getInstance() {
        return instance;
    }

    /** Blocking; the JSON of a WeixinModel. */
    public String getRequestLoginCode(Context context) {
        return HttpRequest.get(ApiConfig.baseUrl() + "/kk/login/code").connectTimeout(2000).readTimeout(4000).body();
    }
}
