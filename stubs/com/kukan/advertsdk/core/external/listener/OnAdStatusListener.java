/* Stand-in for the kukan ad SDK (not served): the ad's life-cycle callbacks. */
package com.kukan.advertsdk.core.external.listener;

public interface OnAdStatusListener {
    void onFetch();

    void onDisplaying();

    void onFinished();

    void onFailed(Throwable e);

    void onClosed();

    void onTerminated();

    void onSkipped();
}
