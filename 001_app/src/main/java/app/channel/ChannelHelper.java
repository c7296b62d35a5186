/*
 * Creates self-built channel entries, compares channels, checks level flags and ad placement
 * types, and imports channel lines from a text stream. Self-built channels get a pid and buildId
 * of selfBuildPrefix plus the MD5 of their name, which isSelfBuildChannel later detects by the
 * prefix. readChannelFile feeds each line to parseChannelLine, which saves id and URL pairs into
 * ChannelStore.
 */
package app.channel;

import android.text.TextUtils;

import api.live.Advertisement;
import api.live.Channel;

import com.qy.kktv.R;

import ui.base.AppContextHolder;
import app.util.FeatureConfig;
import app.util.HttpUtils;
import app.util.Md5Util;
import core.store.ChannelStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class ChannelHelper {

	/**
	 * isSelfBuildChannel recognises self-built channels only by this prefix on the pid.
	 */
	public static String selfBuildPrefix = "ss_selfbuild_";

	public static Channel.PinDao createSelfBuildChannel() {
		// Hashing a fixed name makes every call return the same pid, so this is always the same
		// placeholder channel, numbered 0.
		String id = Md5Util.md5("添加自建频道");
		Channel.PinDao.Builder b = Channel.PinDao.newBuilder();
		b.setPName("添加自建频道");
		b.setPid(selfBuildPrefix + id);
		b.setPNumber(0);
		b.setBuildId(selfBuildPrefix + id);
		b.setSelfBuildIcon(R.drawable.ic_audio_selfbuildicon);
		return b.build();
	}

	/**
	 * 创建一个自建频道
	 * @param name 频道名称
	 */
	public static Channel.PinDao createChannel(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// The id depends only on the name, so two channels with the same name get the same pid and
		// buildId; the number, by contrast, is taken fresh from the store on each call.
		String id = Md5Util.md5(name);
		Channel.PinDao.Builder b = Channel.PinDao.newBuilder();
		b.setPName(name);
		b.setPid(selfBuildPrefix + id);
		b.setPNumber(ChannelStore.getInstance(AppContextHolder.appContext).nextChannelNumber());
		b.setBuildId(selfBuildPrefix + id);
		return b.build();
	}

	/**
	 * 比较两个频道为同一个频道
	 */
	public static boolean isSameChannel(Channel.PinDao src, Channel.PinDao dst) {
		if (src == null || dst == null) {
			return false;
		}
		// Compares buildId, pid and name; isSameChannelNumber below uses the number instead of
		// buildId.
		if (!TextUtils.equals(src.getBuildId(), dst.getBuildId())) {
			return false;
		}
		if (!TextUtils.equals(src.getPid(), dst.getPid())) {
			return false;
		}
		if (!TextUtils.equals(src.getPName(), dst.getPName())) {
			return false;
		}
		return true;
	}

	public static boolean isLevel1Enabled(Channel.PinDao channel) {
		if (channel == null) {
			return false;
		}
		return FeatureConfig.getInstance().level1Enabled && channel.getPLevel() == 1;
	}

	public static boolean isLevel2Enabled(Channel.PinDao dao) {
		if (dao == null) {
			return false;
		}
		boolean enabled = FeatureConfig.getInstance().level2Enabled && dao.getPLevel() == 2;
		return enabled;
	}

	/**
	 * 判断是否是自建频道
	 */
	public static boolean isSelfBuildChannel(Channel.PinDao pinDao) {
		if (pinDao == null) {
			return false;
		}
		String code = pinDao.getPid();
		if (!TextUtils.isEmpty(code) && code.startsWith(selfBuildPrefix)) {
			return true;
		}
		return false;
	}

	public static void parseChannelLine(String line) {
		if (TextUtils.isEmpty(line) || line.startsWith("#")) {
			return;
		}
		// Removes every byte-order mark in the line, not only a leading one.
		if (line.startsWith("\ufeff")) {
			line = line.replace("\ufeff", "");
		}
		// Only the first two comma fields are used and only the id is trimmed, e.g. "a , b" saves
		// id "a" with url " b"; further fields are ignored.
		String[] args = line.split(",");
		if (args == null || args.length < 2) {
			return;
		}
		String id = args[0].trim();
		String url = args[1];
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
			return;
		}
		ChannelStore.getInstance(AppContextHolder.appContext).saveChannel(id, url);
	}

	/** False when a read error stopped the import; lines read before it are already saved. */
	public static boolean readChannelFile(InputStreamReader reader) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(reader);
			String line = null;
			while ((line = br.readLine()) != null) {
				parseChannelLine(line);
			}
			// Any exception, including one thrown while saving a line, ends the loop and returns
			// false.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Both the passed reader and its wrapper are closed in every outcome, so the caller
			// cannot reuse the reader.
			HttpUtils.closeQuietly(reader);
			HttpUtils.closeQuietly(br);
		}
	}

	/**
	 * 判断这两个频道是否为同一个频道，使用的是频道号、频道名、频道 code
	 */
	public static boolean isSameChannelNumber(Channel.PinDao leftPindao, Channel.PinDao rightPindao) {
		if (leftPindao == null || rightPindao == null) {
			return false;
		}
		if (leftPindao.getPNumber() != rightPindao.getPNumber()) {
			return false;
		}
		if (!TextUtils.equals(leftPindao.getPid(), rightPindao.getPid())) {
			return false;
		}
		if(!TextUtils.equals(leftPindao.getPName(), rightPindao.getPName())){
			return false;
		}
		return true;
	}

	public static boolean isPosForChannel(Advertisement.Pos pos, Channel.PinDao channel) {
		if (pos == null || pos.getPtypeList() == null || channel == null) {
			return false;
		}
		List<Integer> posTypes = pos.getPtypeList();
		if (posTypes.isEmpty()) {
			return false;
		}
		boolean result = false;
		int ptype = -1;
		try {
			// ptype stays -1 if getPType throws, so such a channel matches no listed type; only
			// the channel type is compared, not pid or time.
			ptype = channel.getPType().getNumber();
		} catch (Exception e) {
		}

		for (int i : posTypes) {
			if (i == ptype) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 是否是广告类型的频道
	 */
	public static boolean isAdChannel(Channel.PinDao channel) {
		return channel != null && channel.getPType() != null && channel.getPType() == Channel.PType.PTypeAD;
	}
}
