package com.quatetec.plugin.player.streams;

import java.util.List;

import api.Common;
import api.live.Stream;

/** Result of loading a channel's sources; runs on the main thread. */
public interface StreamLoadCallback {
    void onError(String channelId, Throwable th);

    void onSuccess(String channelId, Common.Respone respone, List<Stream.Source> live, List<Stream.Source> ts, int mode, int loadCount);
}
