package com.qy.kktv.home.view;

/** Focus leaves a home-version panel at its edge. */
public interface DisFocusListener {
    void onDisFocus();
}
