package ui.base.player;

import com.quatetec.plugin.player.streams.StreamSorter;
import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.live.Stream;
import app.listener.OnStateChangeListener;
import core.account.UserSession;

/** Source switching of the MENU dialog, through the plug-in. */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private int selectedSource = -1;

    public static PlayerManager getInstance() {
        return instance;
    }

    /** A VIP-only source is refused to non-VIP users; any other source may be switched to. */
    public void switchSource(String url, OnStateChangeListener callback) {
        List<Stream.Source> sources = currentSources();
        for (Stream.Source source : sources) {
            if (source.getUrl().equals(url)) {
                callback.onStateChanged(source.getLevel() != 2 || UserSession.getInstance().isVip());
                return;
            }
        }
        callback.onStateChanged(false);
    }

    /** Plays the source at this index of the source list (the plug-in plays its own in sorted order). */
    public void setStreamIndex(int index) {
        List<Stream.Source> sources = currentSources();
        if (index < 0 || index >= sources.size()) {
            return;
        }
        selectedSource = index;
        List<Stream.Source> playOrder = PluginManager.listener().isStopped() ? sources : new StreamSorter().sort(sources);
        PluginManager.changeStreamByIndex(playOrder.indexOf(sources.get(index)));
    }

    /** Non-VIP users have no trial of VIP sources left. */
    public boolean isTrialAvailable() {
        return false;
    }

    public void setSelectedSource(int index) {
        selectedSource = index;
    }

    /** The plug-in's current sources in list order. */
    private static List<Stream.Source> currentSources() {
        List<Stream.Source> sources = new ArrayList<>();
        Map<String, List<String>> streams = PluginManager.getCurrentStreams();
        if (streams == null) {
            return sources;
        }
        List<String> ids = streams.get("ids");
        List<String> urls = streams.get("urls");
        List<String> levels = streams.get("levels");
        List<String> definitions = streams.get("dLevel");
        List<String> rates = streams.get("rates");
        List<String> names = streams.get("name");
        for (int i = 0; i < urls.size(); i++) {
            sources.add(Stream.Source.newBuilder().setSourceId(ids.get(i)).setUrl(urls.get(i)).setName(names.get(i) == null ? "" : names.get(i))
                    .setLevel(Integer.parseInt(levels.get(i))).setDefinition(Integer.parseInt(definitions.get(i)))
                    .setRate(Float.parseFloat(rates.get(i))).build());
        }
        return sources;
    }
}
