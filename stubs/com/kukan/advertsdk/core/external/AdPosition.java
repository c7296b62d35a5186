/* Stand-in for the kukan ad SDK (not served): where a corner ad sits. */
package com.kukan.advertsdk.core.external;

public enum AdPosition {
    DEFAULT
}
