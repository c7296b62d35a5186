/*
 * Builds client-side channel groups (favourites, product, self-built, special, settings,
 * all-local) as PGroup values with fixed ids and type tags, and tells whether a given PGroup is
 * one of these kinds. Type predicates compare getTp against one PgType, and id predicates compare
 * getGId against one fixed string. Every predicate returns false for null, so callers can pass an
 * absent group directly.
 */
package app.channel;

import android.text.TextUtils;

import api.live.Channel;
import core.channel.GroupItem;

public class ChannelGroupFactory {

	/**
	 * Groups built here are told apart by their type tag, which the matching is*Group predicates
	 * test; the fixed id and name are carried along.
	 */
	public static GroupItem createFavGroup() {
		Channel.PGroup.Builder b = Channel.PGroup.newBuilder();
		b.setTp(Channel.PgType.PgTypeFav);
		b.setGId("ID_GROUP_FAV");
		b.setGName("收藏频道");
		GroupItem fav = new GroupItem(b.build(), "");
		return fav;
	}

	public static GroupItem createProductGroup() {
		Channel.PGroup.Builder b = Channel.PGroup.newBuilder();
		b.setTp(Channel.PgType.PgTypeProduct);
		b.setGId("ID_GROUP_PRODUCT");
		b.setGName("会员中心");
		GroupItem group = new GroupItem(b.build(), "");
		return group;
	}

	/**
	 * 自建频道分组
	 */
	public static GroupItem createSelfBuildGroup() {
		Channel.PGroup.Builder b = Channel.PGroup.newBuilder();
		b.setTp(Channel.PgType.PgTypeSelfBuild);
		b.setGId("ID_GROUP_SELFBUILD");
		b.setGName("自建频道");
		GroupItem group = new GroupItem(b.build(), "");
		return group;
	}

	public static GroupItem createSpecialGroup() {
		Channel.PGroup.Builder b = Channel.PGroup.newBuilder();
		b.setTp(Channel.PgType.PgTypeSpecial);
		b.setGId("ID_GROUP_SPECIAL");
		b.setGName("欧洲杯");
		return new GroupItem(b.build(), "");
	}

	/**
	 * 判断频道组是否为收藏组
	 */
	public static boolean isFavGroup(Channel.PGroup g) {
		// Only the type tag is checked, so a group with any id is accepted if its tag matches.
		return g != null && g.getTp() == Channel.PgType.PgTypeFav;
	}

	/**
	 * 判断频道组是否为本地组
	 */
	public static boolean isLocalGroup(Channel.PGroup g) {
		return g != null && g.getTp() == Channel.PgType.PgTypeLocal;
	}

	/**
	 * 设置频道组
	 */
	public static GroupItem createSetGroup() {
		Channel.PGroup.Builder b = Channel.PGroup.newBuilder();
		b.setTp(Channel.PgType.PgTypeSet);
		b.setGId("ID_GROUP_SET");
		b.setGName("设置中心");
		GroupItem group = new GroupItem(b.build(), "");
		// setGroup then hands the item a second PGroup with only the id set; the typed, named
		// group built above is used only as the constructor argument.
		Channel.PGroup.Builder setb = Channel.PGroup.newBuilder();
		setb.setGId("ID_GROUP_SET");
		group.setGroup(setb.build());
		return group;
	}

	/**
	 * Returns a bare PGroup, not a GroupItem like the other factories.
	 */
	public static Channel.PGroup createAllLocalGroup() {
		Channel.PGroup.Builder b = Channel.PGroup.newBuilder();
		b.setTp(Channel.PgType.PgTypeAlllocal);
		// isAllLocalGroup recognises this group by its type, not by this id.
		b.setGId("ID_GROUP_alllocal");
		b.setGName("地方频道");
		return b.build();
	}

	public static boolean isAllLocalGroup(Channel.PGroup g) {
		return g != null && g.getTp() == Channel.PgType.PgTypeAlllocal;
	}

	/**
	 * 是否是历史记录组
	 */
	public static boolean isHisGroup(Channel.PGroup g) {
		return g != null && g.getTp() == Channel.PgType.PgTypeHis;
	}

	/**
	 * 是否是产品频道（会员频道）组
	 */
	public static boolean isProductGroup(Channel.PGroup g) {
		return g != null && g.getTp() == Channel.PgType.PgTypeProduct;
	}

	/**
	 * 是否是特殊频道组
	 */
	public static boolean isSpecialGroup(Channel.PGroup g) {
		return g != null && g.getTp() == Channel.PgType.PgTypeSpecial;
	}

	/**
	 * 判断是否是自建频道组
	 */
	public static boolean isSelfBuildGroup(Channel.PGroup g) {
		return g != null && g.getTp() == Channel.PgType.PgTypeSelfBuild;
	}

	public static boolean isCctvGroup(Channel.PGroup group) {
		return group != null && group.getTp() == Channel.PgType.PgTypeCctv;
	}

	public static boolean isClassicGroup(Channel.PGroup group) {
		return group != null && group.getTp() == Channel.PgType.PgTypeClassic;
	}

	public static boolean isWsGroup(Channel.PGroup group) {
		return group != null && group.getTp() == Channel.PgType.PgTypeWs;
	}

	/**
	 * Same test as isAllLocalGroup.
	 */
	public static boolean isAllLocalTypeGroup(Channel.PGroup group) {
		return group != null && group.getTp() == Channel.PgType.PgTypeAlllocal;
	}

	/**
	 * The id predicates match getGId exactly and case-sensitively, so a group with the right type
	 * but another id is rejected.
	 */
	public static boolean isBxxjGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-bxxj");
	}

	public static boolean isHjndGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-hjnd");
	}
	
	public static boolean isDsjtGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-dsjt");
	}
	
	public static boolean isZzjlGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-zzjl");
	}
	
	public static boolean isEtlyGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-etly");
	}
	
	public static boolean isYylsGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-yyls");
	}
	
	public static boolean isYslbGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		// Unlike the other ids this one has no dash-separated prefix and must match as written.
		return TextUtils.equals(g.getGId(), "yslb");
	}
	
	public static boolean isXztaGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-xzta");
	}
	
	public static boolean isDsaqGroupId(Channel.PGroup g) {
		if (g == null) {
			return false;
		}
		return TextUtils.equals(g.getGId(), "lb-dsaq");
	}
}
