/*
 * Stand-in for the kukan ad SDK (an ad service, not served). It has no ads: every container it
 * makes reports a failed fetch, so the app shows its own fallback picture.
 */
package com.kukan.advertsdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.kukan.advertsdk.core.external.AdPosition;
import com.kukan.advertsdk.core.external.IAdContainer;
import com.kukan.advertsdk.core.external.listener.OnAdStatusListener;

public class KkAdManager {
    private static final KkAdManager instance = new KkAdManager();

    public static KkAdManager getInstance() {
        return instance;
    }

    public IAdContainer createCornerAdContainer(Activity activity) {
        return new IAdContainer() {
            private OnAdStatusListener listener;

            @Override
            public void setAdPosition(AdPosition position) {
            }

            @Override
            public void setParentView(ViewGroup parent) {
            }

            @Override
            public void setAdStatusListener(OnAdStatusListener statusListener) {
                listener = statusListener;
            }

            @Override
            public void show() {
                if (listener != null) {
                    listener.onFetch();
                    listener.onFailed(new IllegalStateException("no ad"));
                }
            }
        };
    }
}
