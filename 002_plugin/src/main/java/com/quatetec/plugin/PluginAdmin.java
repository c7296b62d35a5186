package com.quatetec.plugin;

/** Plug-in build switches. */
public class PluginAdmin {
    /** Non-VIP users are not started on VIP-only sources (they may only try them). */
    public static boolean trywatchVersion = true;
}
