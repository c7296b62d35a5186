package core.util;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;

import api.live.Channel;
import api.live.ProgramOuterClass;
import app.core.live.channel.ChannelGroupManager;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;
import app.util.FeatureConfig;
import com.qy.kktv.home.KkApplication;
import core.config.AppConfig;

/** The programme guide of a channel for a day (/api/live/programs), times in seconds. */
public class EpgManager {
    private static final EpgManager instance = new EpgManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EpgManager getInstance() {
        return instance;
    }

    /** dayMs is any time of the wanted day (0: today); the callback runs on the main thread, null on failure. */
    public void requestPrograms(final Channel.PinDao channel, final long dayMs, final ProgramCallback callback) {
        if (channel == null) {
            mainHandler.post(() -> callback.onPrograms(null));
            return;
        }
        final String date = new SimpleDateFormat("yyyyMMdd").format(new Date(dayMs > 0 ? dayMs : AppConfig.getInstance().getServerTime()));
        KkApplication.get().getExecutorService().execute(() -> {
            ProgramOuterClass.Programs programs = null;
            try {
                programs = JsonUtil.fromJson(ProgramOuterClass.Programs.class,
                        HttpHelper.send(ApiClient.getApi().get("/api/live/programs?pid=" + channel.getPid() + "&date=" + date)));
            } catch (Exception ignored) {
            }
            final ProgramOuterClass.Programs result = programs;
            mainHandler.post(() -> callback.onPrograms(result));
        });
    }

    /**
     * What watching the programme needs: 0 for the live or a coming programme; for a past one, 1 on
     * a VIP (level 2) channel, -1 when replay needs a login, 2 when it is free.
     */
    public int getPlayState(ProgramOuterClass.Program program, String pid) {
        long now = AppConfig.getInstance().getServerTime();
        if (program.getEnd() * 1000L > now) {
            return 0;
        }
        Channel.PinDao channel = ChannelGroupManager.getInstance().findChannel(pid);
        if (channel != null && channel.getPLevel() == 2) {
            return 1;
        }
        return FeatureConfig.getInstance().loginOnly ? -1 : 2;
    }

    public static boolean isPlaying(ProgramOuterClass.Program program) {
        long now = AppConfig.getInstance().getServerTime();
        return program.getStart() * 1000L <= now && now < program.getEnd() * 1000L;
    }

    public interface ProgramCallback {
        void onPrograms(ProgramOuterClass.Programs programs);
    }
}
