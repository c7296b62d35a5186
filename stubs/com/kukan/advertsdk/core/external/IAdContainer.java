/* Stand-in for the kukan ad SDK (not served): a place that can show an ad. */
package com.kukan.advertsdk.core.external;

import android.view.ViewGroup;

import com.kukan.advertsdk.core.external.listener.OnAdStatusListener;

public interface IAdContainer {
    void setAdPosition(AdPosition position);

    void setParentView(ViewGroup parent);

    void setAdStatusListener(OnAdStatusListener listener);

    void show();
}
