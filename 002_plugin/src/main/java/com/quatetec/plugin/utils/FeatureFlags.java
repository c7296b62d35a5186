/*
 * Exposes one static switch, and nothing in this class changes it from false.
 */
package com.quatetec.plugin.utils;

/** Plug-in feature switches. */
public class FeatureFlags {
    private static boolean selfBuildDisabled = false;

    public static boolean isSelfBuildDisabled() {
        return selfBuildDisabled;
    }
}
