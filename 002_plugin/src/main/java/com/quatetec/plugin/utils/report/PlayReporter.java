/*
 * Turns the controller's play events into StreamReporter calls, through a singleton that remembers
 * the last channel id it was given. Live and time-shift sources open records keyed "channel#index"
 * and "channel#tsindex". The first frame completes the record, a pause finishes it, switches and
 * errors stop it with a reason, and stop ends it for the channel. Start, buffering, resume and
 * source errors are only logged under Play_Flow_Tag.
 */
package com.quatetec.plugin.utils.report;

import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.plugin.utils.PluginLogger;
import com.quatetec.plugin.utils.v.StreamReporter;

import java.util.Map;

import api.live.Stream;

/** Play events of the controller, recorded per source by the StreamReporter. */
public class PlayReporter {
    private static final PlayReporter instance = new PlayReporter();
    /**
     * Starts as "", so events that arrive before onPlayChannel or onPlayTimeShift log and key with
     * an empty channel.
     */
    private String channelId = "";

    public static PlayReporter getInstance() {
        return instance;
    }

    /**
     * Looked up again on every call with the context AppUtils holds, so reporting depends on
     * AppUtils.setContext having run.
     */
    private StreamReporter streams() {
        return StreamReporter.getInstance(AppUtils.getContext());
    }

    /**
     * Remembering the id is all that happens here; the reporter is first touched when a source
     * starts.
     */
    public void onPlayChannel(String channelId) {
        this.channelId = channelId;
    }

    public void onPlayTimeShift(String channelId) {
        this.channelId = channelId;
    }

    public void onStartPlay() {
        PluginLogger.i("Play_Flow_Tag", "start play " + channelId);
    }

    public void onLiveSource(Stream.Source source, int index) {
        // Example: channel "c7" at index 2 opens the record "c7#2"; the time-shift form of the
        // same call would be "c7#ts2".
        streams().startStream(AppUtils.getContext(), channelId + "#" + index, source);
        streams().setStreamInfo(source.getSourceId());
    }

    public void onTsSource(Stream.Source source, int index) {
        streams().startStreamFrom(AppUtils.getContext(), channelId + "#ts" + index, source);
        streams().setStreamInfo(source.getSourceId());
    }

    public void reportDecoder(int decoder, int forced, int preferred, String url) {
        streams().setDecodeModes(decoder, forced, preferred);
    }

    public void onPlaying(Stream.Source tsSource, Stream.Source liveSource) {
        streams().completeRecord();
    }

    public void onBufferingStart() {
        PluginLogger.i("Play_Flow_Tag", "buffering " + channelId);
    }

    public void onBufferingEnd() {
        PluginLogger.i("Play_Flow_Tag", "buffered " + channelId);
    }

    public void onChangeStream() {
        streams().stopStream("切换源");
    }

    public void onSwitchStream(String reason) {
        streams().stopStream(reason);
    }

    public void onPause() {
        streams().finishRecord();
    }

    public void onResume() {
        PluginLogger.i("Play_Flow_Tag", "resume " + channelId);
    }

    public void onStop() {
        streams().endStream(channelId);
    }

    public void reportError(String message) {
        streams().stopStream(message);
    }

    public void reportStopped(String message) {
        streams().stopStream(message);
    }

    public void reportSourceError(String sourceId, String message) {
        PluginLogger.i("Play_Flow_Tag", "source " + sourceId + " error: " + message);
    }

    public void setExtras(Map<String, String> extras) {
        streams().setChannelInfo(extras);
    }
}
