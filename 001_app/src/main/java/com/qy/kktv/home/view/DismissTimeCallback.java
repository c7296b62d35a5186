package com.qy.kktv.home.view;

/** The user acted: the auto-hide countdown of the menu starts over. */
public interface DismissTimeCallback {
    void hideTime();
}
