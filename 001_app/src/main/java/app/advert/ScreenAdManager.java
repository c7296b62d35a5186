/*
 * Chooses and shows a full-screen image ad for the channel being played. showAdOnLayout reuses the
 * ad already picked for the same channel, or takes AdManager's list, keeps the ads that pass
 * isAdValid and lets selectAd pick one by show counts. showScreenAd then puts an image view in the
 * container and loads the ad picture, and recordAdShown raises that ad's count and uploads a show
 * event. The singleton keeps currentAd, currentChannelId and showCounts between calls, so an ad's
 * quota is spent across all channels.
 */
package app.advert;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import api.live.Advertisement;
import api.live.Channel;

import com.starry.base.data.DataUploader;
import com.starry.uicompat.scale.ScaleSizeUtil;

import ui.base.AppContextHolder;
import core.config.AppConfig;
import core.page.ChannelGroupHolder;
import app.image.ImageLoader;
import app.image.ImageOptions;
import app.image.ImagePosition;
import app.util.DateFormatter;
import app.util.DeviceUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenAdManager {
	public static ScreenAdManager instance;
	/**
	 * Maps ad code to the times it was shown by this instance; selectAd skips a code once this
	 * reaches the ad's getNub quota, and nothing shown here resets it.
	 */
	public final Map<String, Integer> showCounts = new HashMap<>();
	/**
	 * With currentChannelId, lets showAdOnLayout redisplay this ad while the channel pid stays the
	 * same instead of selecting again.
	 */
	public Advertisement.ScreenAd currentAd = null;
	public String currentChannelId;
	
	public static ScreenAdManager getInstance() {
		if (instance == null) {
			synchronized (ScreenAdManager.class) {
				if (instance == null) {
					instance = new ScreenAdManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取符合条件的有效广告
	 */
	public final List<Advertisement.ScreenAd> filterValidAds(Channel.PinDao channel, List<Advertisement.ScreenAd> ads) {
		// Returns a new empty list, never null, for a null channel or a null or empty ad list.
		if (channel == null || ads == null || ads.isEmpty()) {
			return new ArrayList<>();
		}
		List<Advertisement.ScreenAd> validAds = new ArrayList<>();
		for (Advertisement.ScreenAd ad : ads) {
			if (isAdValid(ad, channel)) {
				validAds.add(ad);
			}
		}
		return validAds;
	}
	
	/**
	 * 判断广告是否有效
	 */
	public final boolean isAdValid(Advertisement.ScreenAd ad, Channel.PinDao channel) {
		if (ad == null || ad.getNub() <= 0 || TextUtils.isEmpty(ad.getCode()) || channel == null
				|| TextUtils.isEmpty(channel.getPid())) {
			log("adValid1: 无效");
			return false;
		}
		
		// Server time is in milliseconds, so it is divided to seconds first; both ends are
		// inclusive, e.g. start 100 and end 200 accept seconds 100 through 200.
		long currentTime = AppConfig.getInstance().getServerTime() / 1000;
		if (ad.getStart() > currentTime || ad.getEnd() < currentTime) {
			log("adValid2: " + ad.getName() + ",广告生效时间无效");
			return false;
		}
		
		if (ad.getAdtype() == null || TextUtils.isEmpty(ad.getAdtype().getUrl())) {
			log("adValid3: " + ad.getName() + ", 图片地址为空");
			return false;
		}
		
		Advertisement.ScreenPos pos = ad.getPos();
		if (pos == null) {
			log("adValid4: 无投放信息");
			return false;
		}
		
		boolean valid;
		// Stays -1 if getPType throws, so the channel then matches no listed type.
		int currentChannelType = -1;
		try {
			currentChannelType = channel.getPType().getNumber();
		} catch (Exception ignored) {
		}
		String currentChannelCode = channel.getPid();
		boolean isTimeMatch = DateFormatter.isInTimes(pos.getTimesList());
		List<Integer> posChannelTypes = pos.getPtypeList();
		// A null or empty type list, like the pindaos list below, counts as no match rather than
		// match-all.
		boolean isChannelTypeMatch = posChannelTypes != null && !posChannelTypes.isEmpty();
		if (isChannelTypeMatch) {
			isChannelTypeMatch = posChannelTypes.contains(currentChannelType);
		}
		List<String> posChannelCodes = pos.getPindaosList();
		boolean isChannelCodeMatch = posChannelCodes != null && !posChannelCodes.isEmpty();
		if (isChannelCodeMatch) {
			isChannelCodeMatch = posChannelCodes.contains(currentChannelCode);
		}
		// Reversed placement is valid only when the time, code and type tests all fail, e.g.
		// outside every time window and in neither list.
		if (pos.getIsRev()) {
			valid = !isTimeMatch && !isChannelCodeMatch && !isChannelTypeMatch;
			if (valid) {
				log("adValid6 反向有效: " + ad.getName() + ":" + ad.getCode() + ", " + isTimeMatch + ", "
						+ isChannelCodeMatch + ", " + isChannelTypeMatch);
			} else {
				log("adValid6 反向无效: " + ad.getName() + ":" + ad.getCode() + ", " + isTimeMatch + ", "
						+ isChannelCodeMatch + ", " + isChannelTypeMatch);
			}
			return valid;
		}
		// Normal placement needs the time window plus a code or a type match.
		valid = isTimeMatch && (isChannelCodeMatch || isChannelTypeMatch);
		if (valid) {
			log("adValid7 正向有效: " + ad.getName() + ":" + ad.getCode() + ", " + isTimeMatch + ", " + isChannelCodeMatch
					+ ", " + isChannelTypeMatch);
		} else {
			log("adValid7 正向无效: " + ad.getName() + ":" + ad.getCode() + ", " + isTimeMatch + ", "
					+ isChannelCodeMatch + ", " + isChannelTypeMatch);
		}
		return valid;
	}
	
	public Advertisement.ScreenAd getCurrentAd() {
		return currentAd;
	}
	
	/**
	 * 从列表中选择最合适的广告播放
	 */
	public final Advertisement.ScreenAd selectAd(List<Advertisement.ScreenAd> ads) {
		if (ads == null || ads.isEmpty()) {
			return null;
		}
		Advertisement.ScreenAd leastShownAd = null;
		int leastShownIndex = -1;
		Advertisement.ScreenAd firstMultiLoopAd = null;
		int firstMultiLoopIndex = -1;
		int leastShownCount = -1;
		for (int i = 0; i < ads.size(); i++) {
			Advertisement.ScreenAd ad = ads.get(i);
			if (ad == null) {
				continue;
			}
			int count = 0;
			if (showCounts.containsKey(ad.getCode())) {
				Integer integer = showCounts.get(ad.getCode());
				if (integer != null) {
					count = integer;
				}
			}
			if (count >= ad.getNub()) {
				log(String.format("%s显示次数已经消耗完了", ad.getName() + ": " + ad.getCode()));
				continue;
			}
			if (ad.getRepeatType() == 1) {
				// 单次循环：取显示次数最少的
				if (leastShownCount < 0 || leastShownCount > count) {
					leastShownAd = ad;
					leastShownIndex = i;
					leastShownCount = count;
				}
			} else {
				// 多次循环：取第一个
				if (firstMultiLoopAd == null) {
					firstMultiLoopAd = ad;
					firstMultiLoopIndex = i;
				}
			}
		}
		// The multi-loop ad wins when no single-loop ad qualifies, when it comes first in the
		// list, or when it directly follows a single-loop ad already shown. Example: [A
		// single-loop shown twice, B multi-loop] gives indexes 0 and 1, so B is returned; with A
		// shown zero times, A is returned. With no multi-loop ad the single-loop pick, possibly
		// null, is returned.
		if (leastShownIndex < 0 || firstMultiLoopIndex < leastShownIndex
				|| (leastShownCount > 0 && firstMultiLoopIndex - leastShownIndex == 1)) {
			if (firstMultiLoopAd != null) {
				return firstMultiLoopAd;
			}
		}
		return leastShownAd;
	}
	
	/**
	 * 记录广告显示次数
	 */
	public void recordAdShown(Advertisement.ScreenAd ad) {
		if (ad == null || TextUtils.isEmpty(ad.getCode())) return;
		int count = 0;
		try {
			if (showCounts.containsKey(ad.getCode())) {
				Integer integer = showCounts.get(ad.getCode());
				if (integer != null) {
					count = integer;
				}
			}
		} catch (Exception ignored) {
		}
		// Each call spends one unit of the quota and uploads one show event.
		count = count + 1;
		showCounts.put(ad.getCode(), count);
		uploadAdEvent(true, ad);
		log("recordAd:" + showCounts.toString());
	}
	
	public void uploadAdEvent(boolean isShow, Advertisement.ScreenAd ad) {
		if (ad == null) {
			return;
		}
		Map<String, Object> data = new HashMap<>();
		data.put("channelId", currentChannelId);
		Channel.PGroup pGroup = ChannelGroupHolder.currentGroup;
		// Empty string when no group is current.
		data.put("channelgroupId", pGroup == null ? "" : pGroup.getGId());
		data.put("adId", ad.getCode());
		DataUploader.uploadUm(AppContextHolder.appContext, isShow ? "screen_ad_show" : "screen_ad_click", data);
	}
	
	public final void log(String msg) {
	}
	
	/**
	 * 显示广告逻辑
	 *
	 * @param background 广告容器
	 * @param channel    频道信息
	 */
	public void showAdOnLayout(FrameLayout background, Channel.PinDao channel) {
		// The same non-empty channel id with an ad already chosen redisplays that ad without
		// reselecting, which still counts another show; any other case clears currentAd first, so
		// a failed selection leaves no stale ad.
		if (TextUtils.isEmpty(currentChannelId) || channel == null || !TextUtils.equals(channel.getPid(), currentChannelId) || currentAd == null) {
			currentAd = null;
			if (background == null || channel == null) {
				return;
			}
		} else {
			showScreenAd(background);
			return;
		}
		List<Advertisement.ScreenAd> ads = AdManager.getInstance().getScreenAds();
		if (ads == null || ads.isEmpty()) {
			log("广告数据为空");
			return;
		}
		List<Advertisement.ScreenAd> validAds = filterValidAds(channel, ads);
		Advertisement.ScreenAd selectedAd = selectAd(validAds);
		if (selectedAd == null) {
			log(String.format("命中%s条，%s条有效，最终无有效数据", ads.size(), validAds == null || validAds.isEmpty() ? 0 : validAds.size()));
			return;
		}
		currentAd = selectedAd;
		// 打印广告信息
		StringBuilder buffer = new StringBuilder();
		buffer.append(String.format("命中%s条，%s条有效", ads.size(), validAds.size()));
		buffer.append("\n");
		for (Advertisement.ScreenAd ad : ads) {
			buffer.append(ad.getName()).append(":").append(ad.getCode()).append("{").append("num=").append(ad.getNub()).append(",loop=").append(ad.getRepeatType() == 1 ? "单次循环" : "多次循环").append("}");
			buffer.append("\n");
		}
		buffer.append(showCounts.toString()).append("\n").append("showAaaad:").append(currentAd.getCode());
		log("show -> " + buffer.toString());
		// Set before showScreenAd so the show event uploaded from recordAdShown reports this
		// channel.
		currentChannelId = channel.getPid();
		showScreenAd(background);
	}
	
	/**
	 * Expects currentAd to be non-null, since its URL and code are read directly.
	 */
	public final void showScreenAd(FrameLayout background) {
		if (background == null) {
			return;
		}
		ImageView image = new ImageView(background.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Adds a new view filling the container on each call (-1 is MATCH_PARENT); existing
		// children are left in place.
		background.addView(image, new FrameLayout.LayoutParams(-1, -1));
		ImageOptions opts = new ImageOptions();
		// Phones use 70 scaled height units with the bottom-right anchor; TV and box devices use
		// 200 with the right anchor.
		if (!DeviceUtils.isTv() && !DeviceUtils.isBox()) {
			opts.addPosition(new ImagePosition(ScaleSizeUtil.getInstance().scaleHeight(70), 0, ImagePosition.Anchor.BOTTOM_RIGHT));
		} else {
			opts.addPosition(new ImagePosition(ScaleSizeUtil.getInstance().scaleHeight(200), 0, ImagePosition.Anchor.RIGHT));
		}
		ImageLoader.load(background.getContext(), currentAd.getAdtype().getUrl(), image, opts);
		SessionManager.getInstance().logEvent(currentAd.getCode(), "playbill");
		recordAdShown(currentAd);
	}
	
}
