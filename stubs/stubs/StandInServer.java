/*
 * Parses a tab-separated data file into in-memory channel, group, ad, match and product lists plus
 * a key/value config map, then serves them over HTTP from a four-thread daemon pool that sends
 * each request to handle. Paths under /media/ get HLS playlists and paths under /img/ get
 * generated pictures; other paths go through route's switch, whose returned maps and lists a
 * hand-written JSON writer serialises. A NotFound becomes a 404 and any other runtime error a 500.
 * Programme guides, specials and playlist windows are worked out from the clock and each channel's
 * slot length. Sign-in tickets, users, orders and uploaded events live in concurrent collections
 * that a restart clears, and one shared counter numbers tickets, users and orders.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which cannot be had (JDK only; see README). Local stand-in of
 * the app's backend. Binds to loopback. Every answer is computed from
 * the data file (channels.tsv) and the request; sign-in, orders and uploaded events live in memory.
 *
 *   java stubs/StandInServer.java stubs/channels.tsv 8089
 *
 * Two families of paths:
 *  /api/...  JSON in the protobuf JSON mapping of the api.* messages (the app parses each object
 *            with JsonFormat into Channel.PGroup, Channel.PinDao, Stream.Source, Programs, Ads,
 *            Special.SubjectMatchRel, Product.MemberPage, Upgrade.UpgradeInfo), plus boot config
 *            and event upload;
 *  /kk/...   the Gson/org.json shapes of the com.qy.kktv.home classes (DataType/DataChannel/
 *            KkVideoStream, Program/YhContent, WeixinModel, UserInfoModel, PayBean, PayCodeModel).
 * Billing always answers "unpaid"; sign-in is a QR ticket that GET /kk/login/scan confirms.
 */
public class StandInServer {
    static final long DAY = 86_400_000L;

    static final class Group { String gid, name, pgType; int kkId; }
    static final class Chan { String pid, name, gid, area; int number, level, ptype, slotMin; String[] titles; }
    static final class AdRow { String cat, code, name, arg, target; int nub, repeat; }
    static final class Match { String pid, name, left, right, channel, hhmm; }
    static final class Prod { String id, name; int price; }
    static final class NotFound extends RuntimeException { NotFound(String m) { super(m); } }

    final List<Group> groups = new ArrayList<>();
    final List<Chan> chans = new ArrayList<>();
    final List<AdRow> adRows = new ArrayList<>();
    final List<Match> matches = new ArrayList<>();
    final List<Prod> prods = new ArrayList<>();
    final Map<String, String> conf = new LinkedHashMap<>();

    final Map<String, String> ticketUser = new ConcurrentHashMap<>();  // ticket -> userId ("" = not scanned)
    final Set<String> users = ConcurrentHashMap.newKeySet();
    final Map<String, String> orders = new ConcurrentHashMap<>();      // out_trade_no -> productId
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final AtomicLong seq = new AtomicLong(1000);

    public StandInServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "G": { Group g = new Group(); g.gid = f[1]; g.name = f[2]; g.pgType = f[3]; g.kkId = Integer.parseInt(f[4]); groups.add(g); break; }
                case "C": { Chan c = new Chan(); c.pid = f[1]; c.number = Integer.parseInt(f[2]); c.name = f[3]; c.gid = f[4];
                    c.level = Integer.parseInt(f[5]); c.ptype = Integer.parseInt(f[6]); c.area = f[7];
                    c.slotMin = Integer.parseInt(f[8]); c.titles = f[9].split("\\|"); chans.add(c); break; }
                case "A": { AdRow a = new AdRow(); a.cat = f[1]; a.code = f[2]; a.name = f[3]; a.nub = Integer.parseInt(f[4]);
                    a.repeat = Integer.parseInt(f[5]); a.arg = f[6]; a.target = f[7]; adRows.add(a); break; }
                case "S": { Match m = new Match(); m.pid = f[1]; m.name = f[2]; m.left = f[3]; m.right = f[4]; m.channel = f[5]; m.hhmm = f[6]; matches.add(m); break; }
                case "P": { Prod p = new Prod(); p.id = f[1]; p.name = f[2]; p.price = Integer.parseInt(f[3]); prods.add(p); break; }
                case "K": conf.put(f[1], f.length > 2 ? f[2] : ""); break;
                default: throw new IOException("bad record: " + line);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/channels.tsv");
        HttpServer s = new StandInServer(data).start(args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("stand-in listening on http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Port 0 picks a free port (tests). Threads are daemons, so a test JVM can exit. */
    public HttpServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", this::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
        s.start();
        return s;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        try {
            if (path.startsWith("/media/")) { media(ex, path, q, base); return; }
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", png(path)); return; }
            Object body = route(path, q, ex, base);
            send(ex, 200, "application/json; charset=utf-8", json(body).getBytes(StandardCharsets.UTF_8));
        } catch (NotFound e) {
            send(ex, 404, "application/json; charset=utf-8", json(map("code", 404, "msg", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(String path, Map<String, String> q, HttpExchange ex, String base) throws IOException {
        switch (path) {
            // ---- /api: protobuf JSON mapping of the api.* messages -------------------------------
            case "/api/live/groups": {                         // JSON array of Channel.PGroup
                List<Object> out = new ArrayList<>();
                for (Group g : groups) out.add(map("gId", g.gid, "gName", g.name, "tp", g.pgType));
                return out;
            }
            case "/api/live/channels": {                       // JSON array of Channel.PinDao
                List<Object> out = new ArrayList<>();
                for (Chan c : chans) {
                    if (q.containsKey("gid") && !c.gid.equals(q.get("gid"))) continue;
                    out.add(map("pid", c.pid, "pName", c.name, "pNumber", c.number, "pLevel", c.level, "pType", c.ptype, "area", c.area,
                            "replay", !Arrays.asList(conf.getOrDefault("noReplay", "").split(",")).contains(c.pid)));
                }
                return out;
            }
            case "/api/live/streams": {                        // {"live":[Stream.Source],"ts":[Stream.Source]}
                Chan c = chan(q.get("pid"));
                return map("live", sources(c, "live", base), "ts", sources(c, "ts", base));
            }
            case "/api/live/programs": {                       // ProgramOuterClass.Programs
                Chan c = chan(q.get("pid"));
                List<Object> out = new ArrayList<>();
                List<long[]> s = slots(c, day(q.get("date")));
                for (int i = 0; i < s.size(); i++)
                    out.add(map("start", s.get(i)[0] / 1000, "end", s.get(i)[1] / 1000, "title", c.titles[i % c.titles.length]));
                return map("programs", out);
            }
            case "/api/live/ads": return ads(q.getOrDefault("types", "start,pop,screen,right"), base);   // Advertisement.Ads
            case "/api/live/specials": return specials(day(q.get("date")), base);                        // [Special.SubjectMatchRel]
            case "/api/market/member": return map("bgImg", base + "/img/member-bg.png");                  // Product.MemberPage
            case "/api/app/upgrade": {                         // Upgrade.UpgradeInfo ({} when nothing newer)
                int latest = Integer.parseInt(conf.getOrDefault("upgrade.versionCode", "0"));
                int mine = Integer.parseInt(q.getOrDefault("versionCode", "0"));
                return latest > mine ? map("versionCode", latest) : map();
            }
            case "/api/config": return config(base);
            case "/api/event/upload": {
                if ("POST".equals(ex.getRequestMethod())) {
                    String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                    int n = body.startsWith("[") ? countTopLevel(body) : (body.isEmpty() ? 0 : 1);
                    events.add(body);
                    return map("code", 200, "received", n);
                }
                synchronized (events) {
                    return map("count", events.size(), "last", new ArrayList<>(events.subList(Math.max(0, events.size() - 20), events.size())));
                }
            }
            // ---- /kk: com.qy.kktv.home shapes (Gson beans) --------------------------------------------
            case "/kk/channels": return kkTypes("1".equals(q.get("hot")));
            case "/kk/streams": {                              // [KkVideoStream]
                Chan c = chan(q.get("id"));
                String cdn = "bak".equals(q.get("cdn")) ? "&cdn=bak" : "";
                String u = base + "/media/" + c.pid + "/";
                return Arrays.asList(
                        map("id", c.pid + "-hd", "url", u + "live-2.m3u8?src=kk" + cdn, "hd", "高清", "back", false),
                        map("id", c.pid + "-sd", "url", u + "live-1.m3u8?src=kk" + cdn, "hd", "标清", "back", false),
                        map("id", c.pid + "-back", "url", u + "ts-2.m3u8?src=kk" + cdn, "hd", "回看", "back", true));
            }
            case "/kk/epg": {                                  // Program{content:[YhContent]}
                Chan c = chan(q.get("id"));
                List<Object> out = new ArrayList<>();
                SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
                List<long[]> s = slots(c, day(q.get("date")));
                for (int i = 0; i < s.size(); i++)
                    out.add(map("startTime", s.get(i)[0], "endTime", s.get(i)[1], "playTime", hm.format(s.get(i)[0]), "title", c.titles[i % c.titles.length], "channelId", c.pid));
                return map("content", out);
            }
            case "/kk/config": return map("code", 200, "data", map(
                    "bpContactCode", base + "/img/contact.png", "userCenterImg", base + "/img/user-center.png",
                    "feedBackPic", base + "/kk/feedback", "showHot", flag("showHot"), "exitAdUrl", base + "/img/exit-ad.png",
                    "streamCdn", flag("streamCdn"), "logoPathRight", base + "/img/logo-right.png",
                    "ui", map("bgRightMenuImg", base + "/img/menu-right.png", "centerLoginBg", base + "/img/center-login.png",
                            "vpLoginBg", base + "/img/vp-login.png", "displayPy", flag("ui.displayPy"), "openLogin", flag("ui.openLogin")),
                    "mobile", map("isOpen", flag("mobile.isOpen"), "blockUseTV", false, "apkUrl", base + "/kk/mobile.apk",
                            "urlPic", base + "/img/mobile.png", "isLaunchMobile", false)));
            case "/kk/banner": {                               // BannerManager.showBannerRight(channelName)
                for (Chan c : chans)
                    if (c.name.equals(q.get("channel")))
                        for (AdRow a : adRows) if (a.cat.equals("right") && targets(a, c)) return map("url", base + "/img/" + a.code + ".png");
                return map("url", "");
            }
            // ---- sign-in (QR ticket) ---------------------------------------------------------------
            case "/kk/login/code": {                           // WeixinModel{url,ticket}, flat so the body parses as-is
                String t = "t" + seq.incrementAndGet();
                ticketUser.put(t, "");
                return map("code", 200, "ticket", t, "url", base + "/kk/login/scan?ticket=" + t);
            }
            case "/kk/login/scan": {                           // what the phone opens; confirms the ticket
                String t = q.get("ticket");
                if (t == null || !ticketUser.containsKey(t)) throw new NotFound("ticket");
                String u = ticketUser.get(t).isEmpty() ? "u" + seq.incrementAndGet() : ticketUser.get(t);
                users.add(u);
                ticketUser.put(t, u);
                return map("code", 200, "userId", u);
            }
            case "/kk/login/check": {                          // LoginChecker polling
                String u = ticketUser.get(q.getOrDefault("ticket", ""));
                if (u == null) throw new NotFound("ticket");
                return u.isEmpty() ? map("code", 201, "msg", "waiting") : map("code", 200, "data", map("userId", u, "authorization", "stand-in-" + u));
            }
            case "/kk/user/me": {                              // UserManager.getUserInfo (GET_ME_URL + userId)
                String u = q.containsKey("userId") ? q.get("userId") : ex.getRequestHeaders().getFirst("userid");
                if (u == null || !users.contains(u)) return map("code", 506, "msg", "not logged in");
                return map("code", 200, "data", map("userId", u, "status", 0, "userVip", false, "expire", 0, "userName", "用户" + u, "expireDate", ""));
            }
            // ---- billing: orders can be made, never paid ----------------------------------------
            case "/kk/pay/products": {
                List<Object> out = new ArrayList<>();
                for (Prod p : prods) out.add(map("productId", p.id, "productName", p.name, "price", p.price));
                return map("code", 200, "data", out);
            }
            case "/kk/pay/code": {                             // ApiConfig.payCodeUrl + userId=&productId=&from=
                String pid = q.get("productId");
                if (prods.stream().noneMatch(p -> p.id.equals(pid))) throw new NotFound("product");
                String o = "o" + seq.incrementAndGet();
                orders.put(o, pid);
                return map("code", 200, "data", map("out_trade_no", o, "code_url", base + "/kk/pay/page?out_trade_no=" + o));
            }
            case "/kk/pay/check": {
                String o = q.getOrDefault("out_trade_no", "");
                if (!orders.containsKey(o)) throw new NotFound("order");
                return map("code", 200, "data", map("out_trade_no", o, "paid", false));
            }
            case "/kk/pay/page": return map("code", 200, "msg", "stand-in: payment is not available");
            default: throw new NotFound(path);
        }
    }

    // ---- computations ------------------------------------------------------------------------------

    Chan chan(String pid) {
        for (Chan c : chans) if (c.pid.equals(pid)) return c;
        throw new NotFound("channel " + pid);
    }

    /** Local midnight of yyyyMMdd (today when absent), in the server's (= the device's) time zone. */
    static long day(String yyyyMMdd) {
        try {
            if (yyyyMMdd != null && !yyyyMMdd.isEmpty()) return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime();
        } catch (java.text.ParseException e) {
            throw new NotFound("date " + yyyyMMdd);
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The channel's EPG grid for one day: back-to-back slots of slotMin minutes, in ms. */
    static List<long[]> slots(Chan c, long dayStart) {
        List<long[]> out = new ArrayList<>();
        long len = c.slotMin * 60_000L;
        for (long t = dayStart; t < dayStart + DAY; t += len) out.add(new long[] {t, Math.min(t + len, dayStart + DAY)});
        return out;
    }

    static List<Object> sources(Chan c, String kind, String base) {
        String u = base + "/media/" + c.pid + "/" + kind + "-";
        int vip = c.level == 2 ? 2 : 0;
        return Arrays.asList(
                map("sourceId", c.pid + "-" + kind + "-3", "url", u + "3.m3u8?src=p", "name", "超清", "rate", 4.0, "definition", 3, "level", 2),
                map("sourceId", c.pid + "-" + kind + "-2", "url", u + "2.m3u8?src=p", "name", "高清", "rate", 2.0, "definition", 2, "level", vip),
                map("sourceId", c.pid + "-" + kind + "-1", "url", u + "1.m3u8?src=p", "name", "标清", "rate", 1.0, "definition", 1, "level", vip));
    }

    boolean targets(AdRow a, Chan c) {
        return a.target.equals("*") || Arrays.asList(a.target.split(",")).contains(c.pid);
    }

    Object ads(String types, String base) {
        long from = day(null) / 1000 - 86_400, to = day(null) / 1000 + 7 * 86_400;   // valid yesterday .. +7 days
        Set<Integer> allTypes = new LinkedHashSet<>();
        for (Chan c : chans) allTypes.add(c.ptype);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String cat : types.split(",")) {
            if (!Arrays.asList("start", "pop", "screen", "right").contains(cat)) continue;
            List<Object> list = new ArrayList<>();
            for (AdRow a : adRows) {
                if (!a.cat.equals(cat)) continue;
                boolean all = a.target.equals("*");
                Map<String, Object> pos = map("times", Collections.singletonList("00:00-23:59"),
                        "ptype", all ? new ArrayList<>(allTypes) : Collections.emptyList(),
                        "pindaos", all ? Collections.emptyList() : Arrays.asList(a.target.split(",")), "isRev", false);
                String img = base + "/img/" + a.code + ".png";
                if (cat.equals("start") || cat.equals("pop")) {
                    list.add(map("code", a.code, "jump", map("type", a.arg.isEmpty() ? "TypeNone" : "TypeProduct"), "qr", map("pcode", a.arg)));
                } else if (cat.equals("screen")) {
                    Object jump = a.arg.startsWith("http") ? map("type", 3, "url", a.arg) : map("type", 0);
                    list.add(map("code", a.code, "name", a.name, "nub", a.nub, "start", from, "end", to, "repeatType", a.repeat,
                            "adtype", map("url", img), "pos", pos, "jump", jump));
                } else {
                    list.add(map("code", a.code, "name", a.name, "nub", a.nub, "start", from, "end", to, "repeatType", a.repeat,
                            "adtype", map("url", img, "type", 2, "pcode", a.arg), "pos", pos));
                }
            }
            out.put(cat, map("list", list));
        }
        return out;
    }

    /** Each match airs daily at HH:mm; program = the EPG slot holding that time, seconds = offset into it. */
    Object specials(long dayStart, String base) {
        List<Object> out = new ArrayList<>();
        for (Match m : matches) {
            Chan c = chan(m.channel);
            String[] hm = m.hhmm.split(":");
            long at = dayStart + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60_000L;
            long slot = dayStart;
            for (long[] s : slots(c, dayStart)) if (s[0] <= at && at < s[1]) slot = s[0];
            out.add(map("pid", m.pid, "name", m.name,
                    "left", map("name", m.left, "logo", base + "/img/" + m.pid + "-left.png"),
                    "right", map("name", m.right, "logo", base + "/img/" + m.pid + "-right.png"),
                    "program", map("pid", c.pid, "startTime", slot / 1000), "seconds", (at - slot) / 1000, "startTime", at / 1000));
        }
        return out;
    }

    Object config(String base) {
        List<Object> regions = new ArrayList<>();
        regions.add(map("code", "CN", "name", conf.getOrDefault("area.CN", "全国"), "parentCode", "CN"));
        Set<String> seen = new LinkedHashSet<>();
        for (Chan c : chans)
            if (!c.area.equals("CN") && seen.add(c.area))
                regions.add(map("code", c.area, "name", conf.getOrDefault("area." + c.area, c.area), "parentCode", "CN"));
        return map("serverTime", System.currentTimeMillis(), "areaCode", conf.getOrDefault("areaCode", ""),
                "level1Enabled", flag("level1Enabled"), "level2Enabled", flag("level2Enabled"),
                "productEnabled", flag("productEnabled"), "personalEnabled", flag("personalEnabled"),
                "vipReplay", flag("vipReplay"), "replayVipOnly", flag("replayVipOnly"), "replayLoginOnly", flag("replayLoginOnly"),
                "specialIndex", Integer.parseInt(conf.getOrDefault("specialIndex", "-1")),
                "specialBg", base + "/img/special-bg.png", "regions", regions);
    }

    Object kkTypes(boolean hotOnly) {
        List<Object> out = new ArrayList<>();
        for (Group g : groups) {
            if (hotOnly && !Arrays.asList("PgTypeCctv", "PgTypeWs", "PgTypeLocal").contains(g.pgType)) continue;
            List<Object> list = new ArrayList<>();
            for (Chan c : chans)
                if (c.gid.equals(g.gid))
                    list.add(map("id", c.pid, "channelName", c.name, "channelNum", c.number, "epgId", c.pid, "categoryID", g.kkId,
                            "mediaType", 1, "vip", c.level == 2, "alwaysChannel", false, "shop", c.ptype == 1, "needBar", false,
                            "streams", Collections.emptyList()));
            out.add(map("id", g.kkId, "type", g.gid, "cateName", g.name, "channels", list));
        }
        return out;
    }

    /** HLS playlist over 6 s segments (the host's player fetches none): live slides with the clock, ts starts at seekTo/playTime (ms). */
    void media(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        String[] p = path.split("/");                       // "", "media", pid, file
        if (p.length != 4 || !p[3].endsWith(".m3u8")) throw new NotFound(path);
        chan(p[2]);
        // K broken: playlists (pid-kind-definition) that do not play, e.g. cctv2-live-3
        if (Arrays.asList(conf.getOrDefault("broken", "").split(",")).contains(p[2] + "-" + p[3].replace(".m3u8", "")))
            throw new NotFound("broken source " + path);
        String at = q.containsKey("seekTo") ? q.get("seekTo") : q.get("playTime");
        long first = (at != null ? Long.parseLong(at) : System.currentTimeMillis() - 18_000) / 6_000;
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long i = first; i < first + 3; i++)
            m.append("#EXTINF:6.0,\n").append(base).append("/media/seg/").append(p[2]).append('-').append(p[3].replace(".m3u8", "")).append('-').append(i).append(".ts\n");
        send(ex, 200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A small solid picture whose colour comes from its name. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < 36; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- plumbing ----------------------------------------------------------------------------------

    boolean flag(String key) { return Boolean.parseBoolean(conf.getOrDefault(key, "false")); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static int countTopLevel(String s) {                    // elements of a JSON array, without a parser
        String inner = s.substring(1, Math.max(1, s.lastIndexOf(']'))).trim();
        if (inner.isEmpty()) return 0;
        int depth = 0, n = 1;
        boolean str = false;
        for (int i = 0; i < inner.length(); i++) {
            char ch = inner.charAt(i);
            if (str) { if (ch == '\\') i++; else if (ch == '"') str = false; }
            else if (ch == '"') str = true;
            else if (ch == '[' || ch == '{') depth++;
            else if (ch == ']' || ch == '}') depth--;
            else if (ch == ',' && depth == 0) n++;
        }
        return n;
    }

    static String json(Object o) { StringBuilder sb = new StringBuilder(); json(sb, o); return sb.toString(); }

    static void json(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else if (o instanceof Map) {
            sb.append('{'); boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(','); first = false;
                json(sb, String.valueOf(e.getKey())); sb.append(':'); json(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('['); boolean first = true;
            for (Object e : (List<?>) o) { if (!first) sb.append(','); first = false; json(sb, e); }
            sb.append(']');
        } else sb.append(o);                                  // Number, Boolean
    }

    static byte[] readAll(InputStream in) throws IOException { return in.readAllBytes(); }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
