package com.qy.kktv.home.utils;

import com.qy.kktv.home.d.DataType;

public class CategoryUtil {
    /** The favourites category wraps within itself when zapping. */
    public static boolean isFavoriteCategory(DataType type) {
        return type != null && ("fav".equals(type.getType()) || (type.getCateName() != null && type.getCateName().contains("收藏")));
    }
}
