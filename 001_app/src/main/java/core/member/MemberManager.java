/*
 * Caches the member page fetched from the market API; getMemberPage returns null until load has
 * succeeded.
 */
package core.member;

import api.market.Product;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;

/** The member (product) page's look from /api/market/member. */
public class MemberManager {
    private static final MemberManager instance = new MemberManager();
    private Product.MemberPage memberPage;

    public static MemberManager getInstance() {
        return instance;
    }

    /** Blocking. */
    public void load() throws Exception {
        // Blocking network call; on failure the exception propagates and the previous page stays.
        memberPage = JsonUtil.fromJson(Product.MemberPage.class, HttpHelper.send(ApiClient.getApi().get("/api/market/member")));
    }

    public Product.MemberPage getMemberPage() {
        return memberPage;
    }
}
