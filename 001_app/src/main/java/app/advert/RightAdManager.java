/*
 * Picks the right-side ad to show for a channel from the right list that AdManager holds. selectAd
 * returns its cached pick when the same channel pid is asked again; otherwise filterValidAds keeps
 * the ads that pass isAdValid (show limit, code, server-time window, image, login state and
 * channel position rules), and pickAd chooses one using the per-code show counts. The pick and the
 * channel pid are then stored together. recordShow uploads a show event and raises that code's
 * count in showCounts, which pickAd reads, so an ad drops out once its count reaches nub.
 * clearCache resets the cached pick and the last recorded code but keeps the counts.
 */
package app.advert;

import android.text.TextUtils;

import api.live.Advertisement;
import api.live.Channel;

import com.starry.base.data.DataUploader;

import app.util.DateFormatter;

import ui.base.AppContextHolder;
import core.account.UserSession;
import core.config.AppConfig;
import core.page.ChannelGroupHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 右下角广告按钮数据；
public class RightAdManager {
    /**
     * Created by getInstance on first use.
     */
    public static RightAdManager instance;

    /**
     * Written together with cachedAd in selectAd; a cache hit needs both, and a null pick never
     * counts as a hit, so a channel without an ad is evaluated again on every call.
     */
    public String channelId;  // 最近搜索频道ID
    public Advertisement.RightAd cachedAd;  // 对应频道搜索到的广告数据RightAd
    /**
     * recordShow counts nothing when the code equals this one, so showing the same ad again and
     * again counts once until another ad is recorded or clearCache runs.
     */
    public String lastRecordedCode;  // 最近记录展示的广告Code码
    /**
     * clearCache does not touch this map, so counts last as long as the singleton.
     */
    public final Map<String, Integer> showCounts = new HashMap<>();  // 每个广告的展示次数：广告Code，展示次数

    public static RightAdManager getInstance() {
        if (instance == null) {
            synchronized (RightAdManager.class) {
                if (instance == null) {
                    instance = new RightAdManager();
                }
            }
        }
        return instance;
    }

    // 判断广告对当前频道是否有效：时间范围/图片Url/按钮类型/位置条件等；
    public final boolean isAdValid(Advertisement.RightAd ad, Channel.PinDao channel) {

        // A nub of zero or less means the ad may never be shown.
        if (ad == null || ad.getNub() <= 0 || TextUtils.isEmpty(ad.getCode()) || channel == null || TextUtils.isEmpty(channel.getPid())) {
            log("adValid -> 1");
            return false;
        }

        // 判断时间是否有效
        long time = AppConfig.getInstance().getServerTime() / 1000L;
        // 当前时间不在开始与结束时间之间时无效
        if (ad.getStart() > time || ad.getEnd() < time) {
            log(String.format("时间无效 -> %s", ad.getName() + ": " + ad.getCode()));
            return false;
        }

        // 判断图片地址是否有效；
        if (ad.getAdtype() == null || TextUtils.isEmpty(ad.getAdtype().getUrl())) {
            log(String.format("图片无效 -> %s", ad.getName() + ": " + ad.getCode()));
            return false;
        }

        // Only a null pos can fail the next check, since a null adtype has already been rejected
        // above.
        final Advertisement.RightPos pos = ad.getPos();
        final Advertisement.RightAdType type = ad.getAdtype();
        if (pos == null || type == null) {
            log(String.format("类型无效 -> %s", ad.getName() + ": " + ad.getCode()));
            return false;
        }

        // h5类型在已登录时无效
        if (type.getType() == 4 && UserSession.getInstance().isLogin()) {
            log(String.format("已登录无效 -> %s", ad.getName() + ": " + ad.getCode()));
            return false;
        }

        // 判断是否属于某个频道种类范围
        int ptype = -1;
        try {
            // If reading the channel type throws, ptype stays -1, which matches only if -1 is in
            // the ad's ptype list.
            ptype = channel.getPType().getNumber();
        } catch (Exception ignore) {}

        final String pid = channel.getPid();
        // Whether now falls in the pos times list, as judged by DateFormatter.
        final boolean hitTime = DateFormatter.isInTimes(pos.getTimesList());  // 是否处于限制时间范围
        final List<Integer> ptypes = pos.getPtypeList();
        // An empty or null list never counts as a hit.
        final boolean hitType = ptypes != null && !ptypes.isEmpty() && ptypes.contains(ptype);  // 频道类型是否命中
        final List<String> pids = pos.getPindaosList();
        final boolean hitId = pids != null && !pids.isEmpty() && pids.contains(pid);  // 频道ID是否命中
        if (pos.getIsRev()) {  // 反向计算是否有效
            // 三项均未命中时有效
            final boolean valid = !hitType && !hitId && !hitTime;
            if (valid) {
                log(String.format("反向有效 -> %s, hitType = %s, hitId = %s, hitTime = %s", ad.getName() + ": " + ad.getCode(), hitType, hitId, hitTime));
            } else {
                log(String.format("反向无效 -> %s, hitType = %s, hitId = %s, hitTime = %s", ad.getName() + ": " + ad.getCode(), hitType, hitId, hitTime));
            }
            return valid;
        } else {
            // 正向计算是否有效
            final boolean valid = hitTime && (hitType || hitId);  // 时间命中，且类型或频道ID命中；
            if (valid) {
                log(String.format("正向有效 -> %s, hitType = %s, hitId = %s, hitTime = %s", ad.getName() + ": " + ad.getCode(), hitType, hitId, hitTime));
            } else {
                log(String.format("正向无效 -> %s, hitType = %s, hitId = %s, hitTime = %s", ad.getName() + ": " + ad.getCode(), hitType, hitId, hitTime));
            }
            return valid;
        }
    }

    public void clearCache() {
        channelId = null;
        cachedAd = null;
        lastRecordedCode = null;
    }

    /**
     * Builds a one-line text for log; repeat type 1 is labelled single loop and every other value
     * multi loop.
     */
    public final String describeAd(Advertisement.RightAd ad) {
        if (ad == null) {
            return "无";
        }

        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append("name: ");
        builder.append(ad.getName());
        builder.append(", code: ");
        builder.append(ad.getCode());
        builder.append(", num: ");
        builder.append(ad.getNub());
        builder.append(", loop: ");
        builder.append(ad.getRepeatType() == 1 ? "单次循环" : "多次循环");

        if (ad.getAdtype() != null) {
            switch (ad.getAdtype().getType()) {
                case 1:
                    builder.append(", type: 图片");
                    break;
                case 2:
                    builder.append(", type: 支付");
                    break;
                case 3:
                    builder.append(", type: 公众号登录");
                    break;
                case 4:
                    builder.append(", type: h5");
                    break;
                default:
                    builder.append(", type: 其他");
                    break;
            }
            builder.append(", ").append("PCode: ").append(ad.getAdtype().getPcode());
        }

        builder.append("]");

        return builder.toString();
    }

    // 筛选出有效的广告数据
    public final List<Advertisement.RightAd> filterValidAds(Channel.PinDao channel, List<Advertisement.RightAd> ads) {
        // Always returns a new list, never null, so callers can read size without a check.
        if (channel == null || ads == null || ads.isEmpty()) {
            return new ArrayList<>();
        }

        List<Advertisement.RightAd> validAds = new ArrayList<>();
        for (Advertisement.RightAd ad : ads) {  // 对每个广告进行有效判断；时间/图片/类型样式/等等合理性数据；
            if (isAdValid(ad, channel)) {
                validAds.add(ad);
            }
        }
        return validAds;
    }

    // 从多个有效广告数据中筛选出最终命中的广告；
    public final Advertisement.RightAd pickAd(List<Advertisement.RightAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        Advertisement.RightAd once = null;
        Advertisement.RightAd multi = null;
        int onceIndex = -1;  // 单次循环广告的下标
        int multiIndex = -1;
        int onceMin = -1;

        for (int i = 0; i < ads.size(); i++) {
            Advertisement.RightAd ad = ads.get(i);
            if (ad == null) {
                continue;
            }

            int count = 0;
            // A code with no entry counts as zero shows.
            if (showCounts.containsKey(ad.getCode())) {
                Integer shown = showCounts.get(ad.getCode());  // 该广告已展示次数
                count = shown == null ? 0 : shown;
            }

            if (count < ad.getNub()) {  // 展示次数未超过限制；
                if (ad.getRepeatType() == 1) {  // 单次循环的广告；
                    // The strict greater-than keeps the earliest ad when two have the same count.
                    if (onceMin < 0 || onceMin > count) {
                        onceMin = count;
                        onceIndex = i;
                        once = ad;
                    }
                } else if (multi == null) {
                    multiIndex = i;
                    multi = ad;
                }
            } else {
                log(String.format("%s显示次数已经消耗完了", ad.getName() + ": " + ad.getCode()));
            }
        }

        // && binds tighter than ||, so the last test is onceMin > 0 together with multi directly
        // after once. Trace [A once, B multi]: with A at 0 shows A wins; after one A show, onceMin
        // is 1, B sits right after A, so B is returned.
        if ((multiIndex < onceIndex || onceIndex < 0 || onceMin > 0 && multiIndex - onceIndex == 1) && multi != null) {
            return multi;
        }

        return once;
    }

    // 为频道选出要显示的广告
    public Advertisement.RightAd selectAd(Channel.PinDao channel) {
        if (channel == null) {
            return null;
        }

        // The pid is compared with TextUtils.equals, so a null pid on the channel never matches a
        // stored id.
        if (!TextUtils.isEmpty(channelId) && TextUtils.equals(channel.getPid(), channelId) && cachedAd != null) {
            log("相同的频道触发: " + channelId + ", " + cachedAd.getName() + ": " + cachedAd.getCode());
            return cachedAd;
        }

        // This is AdManager's list itself, which is empty while a right refresh is waiting for its
        // answer.
        List<Advertisement.RightAd> ads = AdManager.getInstance().getRightAds();  // 获取所有右侧广告数据
        if (ads == null || ads.isEmpty()) {
            log("接口数据为空");
            return null;
        }
        List<Advertisement.RightAd> validAds = filterValidAds(channel, ads);  // 取出有效的

        Advertisement.RightAd ad = pickAd(validAds);  // 从多个有效广告数据中筛选出最终命中的广告；
        log(String.format("有%s条接口数据，%s条有效数据，最终命中: %s", ads.size(), validAds.size(), describeAd(ad)));
        // Stored even when null, though such a pick is not reused by the cache check above.
        cachedAd = ad;  // 缓存该广告；
        channelId = channel.getPid();  // 缓存当前频道ID，
        return ad;
    }

    /**
     * The upload runs before any check, so every call uploads while the count rises only when the
     * code changes. Example: recording A, A, B, A gives A=2, B=1 and four uploads.
     */
    public void recordShow(Advertisement.RightAd ad) {
        uploadShow(ad);  // 上传广告展示事件；
        if (ad == null) {
            return;
        }
        if (TextUtils.isEmpty(ad.getCode())) {
            return;
        }
        if (TextUtils.equals(lastRecordedCode, ad.getCode())) {
            return;
        }

        int num = 0;
        try {
            if (showCounts.containsKey(ad.getCode())) {
                Integer cur = showCounts.get(ad.getCode());
                num = cur == null ? 0 : cur;
            }
        } catch (Exception ignore) {
        }

        num += 1;
        showCounts.put(ad.getCode(), num);
        lastRecordedCode = ad.getCode();
        log("record: " + showCounts.toString());
    }

    public void uploadShow(Advertisement.RightAd ad) {
        if (ad == null) {
            return;
        }

        Map<String, Object> extra = new HashMap<>();
        // channelId is whatever selectAd stored last, and null after clearCache.
        extra.put("channelId", channelId);
        Channel.PGroup channelGroup = ChannelGroupHolder.currentGroup;
        extra.put("channelgroupId", channelGroup == null ? "" : channelGroup.getGId());
        extra.put("adId", ad.getCode());
        DataUploader.uploadUm(AppContextHolder.appContext, "right_button_ad_show", extra);
    }

    public final void log(String log) {
    }
}
