/*
 * Stand-in for the music API server the app talks to, not the real server: a small HTTP server
 * (JDK com.sun.net.httpserver plus Gson) answering the paths of app.network.ApiService from its
 * own data file musicapi/data.json on the class path, with the JSON shapes the app's beans read.
 * It serves the media it hands out itself: songs as WAV, MVs as MP4, covers and avatars as PNG
 * (see MediaFiles). Every JSON answer carries its result in its "code" field, on HTTP 200, except
 * "needs login" (code 301), which also has HTTP status 301.
 *
 * Run (after the build put stubs/src and stubs/resources into target/classes):
 *   java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar musicapi.MusicApiServer 3000
 * Tests: int port = MusicApiServer.start(0); ... MusicApiServer.stop();
 */
package musicapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start must run before any request: it loads data.json into the static data, clears sessions and
 * binds a loopback server whose cached thread pool runs handle. handle sends paths matching MEDIA
 * to sendMedia and all others, stripped of outer slashes, to answer, which reads its parameters
 * from the query or a POST body and the session from the MUSIC_U cookie. answer is synchronized
 * because it reads the shared data lists and, for like, changes them. Media bytes are made once
 * per kind and id in the media cache, so the size and md5 that song/url and mv/url report match
 * what sendMedia serves later. A Range of the form bytes=from-to that starts inside the file gets
 * a 206 with that slice.
 */
public class MusicApiServer {
    static final int SEARCH_PAGE = 15;
    static final int COMMENT_PAGE = 20;
    static final String LOGIN_COOKIE = "MUSIC_U";
    private static final int COOKIE_MAX_AGE = 15 * 24 * 3600;
    private static final Pattern MEDIA = Pattern.compile("/(img/(\\w+)|media/song|media/mv)/(\\d+)\\.(png|wav|mp4)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Data data;
    /** Login cookie value to user id. */
    private static final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> media = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("Music API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh data and no sessions; returns the port. */
    public static synchronized int start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (Reader reader = new InputStreamReader(
                MusicApiServer.class.getResourceAsStream("/musicapi/data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        sessions.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", MusicApiServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher file = MEDIA.matcher(path);
            if (file.matches()) {
                sendMedia(exchange, file.group(1).startsWith("img") ? file.group(2) : file.group(1), Long.parseLong(file.group(3)));
                return;
            }
            // a POST's form body takes the place of the address's query
            String form = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : exchange.getRequestURI().getRawQuery();
            Map<String, Object> answer = answer(path.replaceAll("^/+|/+$", ""), query(form), exchange);
            if (answer == null) {
                send(exchange, 404, "application/json;charset=utf-8", GSON.toJson(map("code", 404, "msg", "Not Found")).getBytes(StandardCharsets.UTF_8));
            } else {
                // "needs login" also goes out as HTTP 301, so the app's observers take it as an error, not as data
                int status = Integer.valueOf(301).equals(answer.get("code")) ? 301 : 200;
                send(exchange, status, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json;charset=utf-8", GSON.toJson(map("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an API path, or null for an unknown path. */
    private static synchronized Map<String, Object> answer(String path, Map<String, String> q, HttpExchange exchange) {
        String base = "http://" + host(exchange);
        Long uid = sessions.get(cookie(exchange));
        switch (path) {
            case "login/cellphone":
            case "login": {
                // the account and password come only in a POST form body, never in the address
                if (!"POST".equals(exchange.getRequestMethod())) return map("code", 400, "msg", "账号和密码须以 POST 表单提交");
                boolean phone = path.equals("login/cellphone");
                String name = phone ? q.get("phone") : q.get("email");
                User user = null;
                for (User u : data.users) {
                    if (name != null && name.equals(phone ? u.phone : u.email)) user = u;
                }
                if (user == null) return map("code", 501, "msg", "账号不存在");
                if (!user.password.equals(q.get("password"))) return map("code", 502, "msg", "密码错误", "message", "密码错误");
                String token = new BigInteger(130, new SecureRandom()).toString(16);
                sessions.put(token, user.id);
                exchange.getResponseHeaders().add("Set-Cookie",
                        LOGIN_COOKIE + "=" + token + "; Max-Age=" + COOKIE_MAX_AGE + "; Path=/; HttpOnly");
                List<Object> bindings = new ArrayList<>();
                bindings.add(binding(user, 1, "{\"cellphone\":\"" + user.phone + "\",\"hasPassword\":true}"));
                bindings.add(binding(user, 0, "{\"email\":\"" + user.email + "\"}"));
                return map("loginType", phone ? 1 : 0, "code", 200, "account", account(user, phone), "token", token,
                        "profile", profile(user, base), "bindings", bindings, "cookie", LOGIN_COOKIE + "=" + token);
            }
            case "logout":
                sessions.remove(cookie(exchange));
                exchange.getResponseHeaders().add("Set-Cookie", LOGIN_COOKIE + "=; Max-Age=0; Path=/");
                return map("code", 200);
            case "user/playlist": {
                if (q.get("uid") == null) return map("code", 400, "msg", "缺少参数 uid");
                long owner = Long.parseLong(q.get("uid"));
                List<Object> lists = new ArrayList<>();
                for (Playlist p : data.playlists) if (p.creator == owner) lists.add(playlist(p, owner, base, false));
                for (Playlist p : data.playlists) if (p.subscribers.contains(owner)) lists.add(playlist(p, owner, base, false));
                return map("version", "0", "more", false, "playlist", lists, "code", 200);
            }
            case "playlist/detail": {
                Playlist p = find(data.playlists, q.get("id"));
                if (p == null) return map("code", 404, "msg", "歌单不存在");
                List<Object> privileges = new ArrayList<>();
                for (long id : p.tracks) privileges.add(privilege(find(data.songs, String.valueOf(id))));
                return map("code", 200, "relatedVideos", null, "playlist", playlist(p, uid == null ? 0 : uid, base, true),
                        "urls", null, "privileges", privileges);
            }
            case "song/detail": {
                if (q.get("ids") == null) return map("code", 400, "msg", "缺少参数 ids");
                List<Object> songs = new ArrayList<>();
                List<Object> privileges = new ArrayList<>();
                for (String id : q.get("ids").split(",")) {
                    Song s = find(data.songs, id.trim());
                    if (s != null) {
                        songs.add(track(s, base));
                        privileges.add(privilege(s));
                    }
                }
                return map("songs", songs, "privileges", privileges, "code", 200);
            }
            case "song/url": {
                if (q.get("id") == null) return map("code", 400, "msg", "缺少参数 id");
                List<Object> urls = new ArrayList<>();
                for (String id : q.get("id").split(",")) {
                    Song s = find(data.songs, id.trim());
                    if (s == null || s.unavailable) {
                        urls.add(map("id", Long.parseLong(id.trim()), "url", null, "br", 0, "size", 0, "md5", null,
                                "code", 404, "expi", 1200, "type", null, "gain", 0, "fee", 0, "payed", 0));
                    } else {
                        byte[] wav = bytes("song", s.id);
                        urls.add(map("id", s.id, "url", base + "/media/song/" + s.id + ".wav", "br", MediaFiles.SAMPLE_RATE * 16,
                                "size", wav.length, "md5", md5(wav), "code", 200, "expi", 1200, "type", "wav", "gain", 0,
                                "fee", 0, "payed", 0));
                    }
                }
                return map("data", urls, "code", 200);
            }
            case "recommend/songs": {
                if (uid == null) return map("code", 301, "msg", "需要登录");
                List<Long> liked = likedList(uid).tracks;
                List<Object> daily = new ArrayList<>();
                List<Song> candidates = new ArrayList<>();
                for (Song s : data.songs) if (!liked.contains(s.id) && !s.unavailable) candidates.add(s);
                Collections.shuffle(candidates, new Random(uid * 100000 + LocalDate.now().toEpochDay()));
                // a day's list of up to 30 songs, the size DailyNewSongActivity's cover pick is written for
                for (Song s : candidates.subList(0, Math.min(30, candidates.size()))) {
                    daily.add(map("id", s.id, "name", s.name, "mvid", s.mv, "duration", MediaFiles.SONG_SECONDS * 1000,
                            "album", map("id", s.album, "name", album(s).name, "picUrl", base + "/img/album/" + s.album + ".png"),
                            "artists", artists(s, base), "reason", "根据你收藏的单曲推荐"));
                }
                return map("code", 200, "data", map("dailySongs", daily, "orderSongs", new ArrayList<>()));
            }
            case "search": {
                String keywords = q.get("keywords");
                if (keywords == null) return map("code", 400, "msg", "缺少参数 keywords");
                String key = keywords.toLowerCase();
                int offset = q.get("offset") == null ? 0 : Integer.parseInt(q.get("offset"));
                String type = q.get("type") == null ? "1" : q.get("type");
                List<Object> found = new ArrayList<>();
                if (type.equals("1")) {
                    for (Song s : data.songs) {
                        boolean match = s.name.toLowerCase().contains(key) || album(s).name.toLowerCase().contains(key);
                        for (long a : s.artists) match |= find(data.artists, String.valueOf(a)).name.toLowerCase().contains(key);
                        if (match) found.add(searchSong(s, base));
                    }
                    return map("result", map("songs", page(found, offset, SEARCH_PAGE), "hasMore", offset + SEARCH_PAGE < found.size(),
                            "songCount", found.size()), "code", 200);
                }
                if (type.equals("1004")) {
                    for (Mv mv : data.mvs) {
                        Artist artist = find(data.artists, String.valueOf(mv.artist));
                        if (mv.name.toLowerCase().contains(key) || artist.name.toLowerCase().contains(key)) {
                            found.add(map("id", mv.id, "cover", base + "/img/mv/" + mv.id + ".png", "name", mv.name,
                                    "playCount", mv.playCount, "briefDesc", mv.briefDesc, "desc", null, "artistName", artist.name,
                                    "artistId", artist.id, "duration", MediaFiles.MV_FRAMES * 1000 / MediaFiles.MV_FPS, "mark", 0,
                                    "artists", Collections.singletonList(map("id", artist.id, "name", artist.name,
                                            "alias", new ArrayList<>(), "transNames", null)),
                                    "alg", "alg_search_basic", "arTransName", null, "transNames", null, "alias", null));
                        }
                    }
                    return map("result", map("mvCount", found.size(), "mvs", page(found, offset, SEARCH_PAGE)), "code", 200);
                }
                return map("code", 400, "msg", "不支持的搜索类型 " + type);
            }
            case "comment/music": {
                if (q.get("id") == null) return map("code", 400, "msg", "缺少参数 id");
                int offset = q.get("offset") == null ? 0 : Integer.parseInt(q.get("offset"));
                List<CommentData> all = new ArrayList<>(data.comments.getOrDefault(q.get("id"), new ArrayList<>()));
                all.sort(Comparator.comparingLong((CommentData c) -> c.time).reversed());
                List<Object> latest = new ArrayList<>();
                List<Object> hot = new ArrayList<>();
                for (CommentData c : all) latest.add(comment(c, base));
                all.sort(Comparator.comparingLong((CommentData c) -> c.likedCount).reversed());
                for (CommentData c : all) if (c.hot) hot.add(comment(c, base));
                Map<String, Object> result = map("isMusician", false, "userId", -1, "topComments", new ArrayList<>(),
                        "moreHot", false, "code", 200);
                if (offset == 0) result.put("hotComments", hot);
                result.put("comments", page(latest, offset, COMMENT_PAGE));
                result.put("total", latest.size());
                result.put("more", offset + COMMENT_PAGE < latest.size());
                return result;
            }
            case "mv/url": {
                Mv mv = find(data.mvs, q.get("id"));
                if (mv == null) {
                    return map("code", 200, "data", map("id", q.get("id") == null ? 0 : Long.parseLong(q.get("id")), "url", null,
                            "r", 0, "size", 0, "md5", null, "code", 404, "expi", 3600, "fee", 0, "mvFee", 0, "st", -1, "msg", "MV不存在"));
                }
                byte[] mp4 = bytes("mv", mv.id);
                return map("code", 200, "data", map("id", mv.id, "url", base + "/media/mv/" + mv.id + ".mp4", "r", 240,
                        "size", mp4.length, "md5", md5(mp4), "code", 200, "expi", 3600, "fee", 0, "mvFee", 0, "st", 0, "msg", ""));
            }
            case "lyric": {
                Song s = find(data.songs, q.get("id"));
                if (s == null) return map("code", 404, "msg", "歌曲不存在");
                Lyric lyric = data.lyrics.get(String.valueOf(s.id));
                if (lyric == null) return map("sgc", true, "sfy", false, "qfy", false, "nolyric", true, "code", 200);
                Map<String, Object> result = map("sgc", false, "sfy", false, "qfy", false, "lrc", map("version", 1, "lyric", lyric.lrc));
                if (lyric.tlyric != null) result.put("tlyric", map("version", 1, "lyric", lyric.tlyric));
                result.put("code", 200);
                return result;
            }
            case "like": {
                if (uid == null) return map("code", 301, "msg", "需要登录");
                Song s = find(data.songs, q.get("id"));
                if (s == null) return map("code", 404, "msg", "歌曲不存在");
                Playlist liked = likedList(uid);
                liked.tracks.remove(s.id);
                if (!"false".equals(q.get("like"))) liked.tracks.add(0, s.id);
                return map("songs", new ArrayList<>(), "playlistId", liked.id, "code", 200);
            }
            default:
                return null;
        }
    }

    // ---- JSON shapes, as the app's beans read them ----

    private static Map<String, Object> account(User u, boolean phone) {
        return map("id", u.id, "userName", (phone ? "1_" + u.phone : "0_" + u.email), "type", phone ? 1 : 0, "status", 0,
                "whitelistAuthority", 0, "createTime", u.createTime, "salt", "[B@" + Long.toHexString(u.createTime),
                "tokenVersion", 0, "ban", 0, "baoyueVersion", 0, "donateVersion", 0, "vipType", 0, "viptypeVersion", 0,
                "anonimousUser", false);
    }

    /** The user fields shared by a login profile and a playlist creator. */
    private static Map<String, Object> creator(User u, String base) {
        return map("userId", u.id, "nickname", u.nickname, "avatarUrl", base + "/img/avatar/" + u.id + ".png",
                "backgroundUrl", base + "/img/bg/" + u.id + ".png", "signature", u.signature, "gender", u.gender,
                "birthday", u.birthday, "city", u.city, "province", u.province, "userType", 0, "vipType", 0,
                "accountStatus", 0, "authStatus", 0, "authority", 0, "defaultAvatar", false, "description", "",
                "detailDescription", "", "djStatus", 0, "followed", false, "mutual", false, "remarkName", null,
                "expertTags", null, "avatarImgId", 10000 + u.id, "avatarImgIdStr", String.valueOf(10000 + u.id),
                "avatarImgId_str", String.valueOf(10000 + u.id), "backgroundImgId", 20000 + u.id,
                "backgroundImgIdStr", String.valueOf(20000 + u.id));
    }

    private static Map<String, Object> profile(User u, String base) {
        Map<String, Object> profile = creator(u, base);
        int playlists = 0;
        int subscribed = 0;
        for (Playlist p : data.playlists) {
            if (p.creator == u.id) {
                playlists++;
                subscribed += p.subscribers.size();
            }
        }
        profile.put("experts", new HashMap<>());
        profile.put("followeds", u.followeds);
        profile.put("follows", u.follows);
        profile.put("eventCount", 0);
        profile.put("playlistCount", playlists);
        profile.put("playlistBeSubscribedCount", subscribed);
        return profile;
    }

    private static Map<String, Object> binding(User u, int type, String token) {
        return map("userId", u.id, "url", "", "expired", false, "bindingTime", u.createTime, "tokenJsonStr", token,
                "expiresIn", Integer.MAX_VALUE, "refreshTime", (int) (u.createTime / 1000), "id", u.id * 10 + type, "type", type);
    }

    private static Map<String, Object> playlist(Playlist p, long viewer, String base, boolean withTracks) {
        User creator = find(data.users, String.valueOf(p.creator));
        Map<String, Object> json = map("id", p.id, "name", p.name, "coverImgUrl", base + "/img/playlist/" + p.id + ".png",
                "coverImgId", 30000 + p.id, "coverImgId_str", String.valueOf(30000 + p.id), "creator", creator(creator, base),
                "userId", p.creator, "description", p.description, "playCount", p.playCount, "trackCount", p.tracks.size(),
                "subscribed", p.subscribers.contains(viewer), "subscribedCount", p.subscribers.size(), "subscribers", new ArrayList<>(),
                "tags", p.tags, "specialType", p.specialType, "createTime", p.createTime, "updateTime", p.createTime,
                "trackUpdateTime", p.createTime, "trackNumberUpdateTime", p.createTime, "privacy", 0, "status", 0,
                "highQuality", false, "ordered", true, "anonimous", false, "newImported", false, "adType", 0,
                "cloudTrackCount", 0, "totalDuration", 0, "commentThreadId", "A_PL_0_" + p.id, "titleImage", 0,
                "titleImageUrl", null, "englishTitle", null, "opRecommend", false, "recommendInfo", null,
                "backgroundCoverId", 0, "backgroundCoverUrl", null, "updateFrequency", null, "artists", null, "tracks", null);
        if (withTracks) {
            List<Object> tracks = new ArrayList<>();
            List<Object> ids = new ArrayList<>();
            for (long id : p.tracks) {
                tracks.add(track(find(data.songs, String.valueOf(id)), base));
                ids.add(map("id", id, "v", 1, "t", 0, "at", p.createTime));
            }
            json.put("tracks", tracks);
            json.put("trackIds", ids);
        }
        return json;
    }

    /** A song as a Tracks bean (song/detail, playlist/detail). */
    private static Map<String, Object> track(Song s, String base) {
        Album album = album(s);
        List<Object> ar = new ArrayList<>();
        for (long a : s.artists) {
            ar.add(map("id", a, "name", find(data.artists, String.valueOf(a)).name, "tns", new ArrayList<>(), "alias", new ArrayList<>()));
        }
        int size = s.unavailable ? 0 : bytes("song", s.id).length;
        Map<String, Object> quality = map("br", MediaFiles.SAMPLE_RATE * 16, "fid", 0, "size", size, "vd", 0.0);
        return map("name", s.name, "id", s.id, "pst", 0, "t", 0, "ar", ar, "alia", new ArrayList<>(), "pop", 100, "st", 0,
                "rt", "", "fee", 0, "v", 1, "crbt", null, "cf", "",
                "al", map("id", album.id, "name", album.name, "picUrl", base + "/img/album/" + album.id + ".png", "tns", new ArrayList<>()),
                "dt", MediaFiles.SONG_SECONDS * 1000, "h", quality, "m", quality, "l", quality, "a", null, "cd", "01",
                "no", album.trackNumber(s), "rtUrl", null, "ftype", 0, "rtUrls", new ArrayList<>(), "djId", 0, "copyright", 1,
                "s_id", 0, "mark", 0, "mst", 9, "cp", 0, "mv", s.mv, "rtype", 0, "rurl", null, "publishTime", album.publishTime);
    }

    private static Map<String, Object> privilege(Song s) {
        return map("id", s.id, "fee", 0, "payed", 0, "st", s.unavailable ? -200 : 0, "pl", s.unavailable ? 0 : MediaFiles.SAMPLE_RATE * 16,
                "dl", 0, "maxbr", MediaFiles.SAMPLE_RATE * 16);
    }

    /** A song as a SearchResult song. */
    private static Map<String, Object> searchSong(Song s, String base) {
        Album album = album(s);
        List<Object> artists = new ArrayList<>();
        for (long a : s.artists) artists.add(searchArtist(find(data.artists, String.valueOf(a)), base));
        return map("id", s.id, "name", s.name, "artists", artists,
                "album", map("id", album.id, "name", album.name, "artist", searchArtist(find(data.artists, String.valueOf(album.artist)), base),
                        "publishTime", album.publishTime, "size", album.trackCount(), "copyrightId", 0, "status", 0,
                        "picId", 40000 + album.id, "mark", 0),
                "duration", MediaFiles.SONG_SECONDS * 1000, "copyrightId", 0, "status", s.unavailable ? -1 : 0,
                "alias", new ArrayList<>(), "rtype", 0, "ftype", 0, "mvid", s.mv, "fee", 0, "rUrl", null, "mark", 0);
    }

    private static Map<String, Object> searchArtist(Artist a, String base) {
        return map("id", a.id, "name", a.name, "picUrl", null, "alias", new ArrayList<>(), "albumSize", 0, "picId", 0,
                "img1v1Url", base + "/img/artist/" + a.id + ".png", "img1v1", 0, "trans", null);
    }

    private static List<Object> artists(Song s, String base) {
        List<Object> artists = new ArrayList<>();
        for (long a : s.artists) {
            Artist artist = find(data.artists, String.valueOf(a));
            artists.add(map("id", artist.id, "name", artist.name, "picUrl", base + "/img/artist/" + artist.id + ".png"));
        }
        return artists;
    }

    private static Map<String, Object> comment(CommentData c, String base) {
        Commenter user = find(data.commenters, String.valueOf(c.user));
        return map("user", map("userId", user.id, "nickname", user.nickname, "avatarUrl", base + "/img/avatar/" + user.id + ".png",
                        "userType", 0, "vipType", 0, "authStatus", 0, "remarkName", null, "expertTags", null),
                "beReplied", new ArrayList<>(), "commentId", c.id, "content", c.content, "time", c.time,
                "likedCount", c.likedCount, "liked", false, "status", 0, "parentCommentId", 0);
    }

    // ---- helpers ----

    private static Playlist likedList(long uid) {
        for (Playlist p : data.playlists) if (p.creator == uid && p.specialType == 5) return p;
        throw new IllegalStateException("no liked playlist for user " + uid);
    }

    private static Album album(Song s) {
        return find(data.albums, String.valueOf(s.album));
    }

    /** The item of items whose id is the given text, or null. */
    private static <T extends Item> T find(List<T> items, String id) {
        if (id == null) return null;
        for (T item : items) if (String.valueOf(item.id).equals(id.trim())) return item;
        return null;
    }

    private static List<Object> page(List<Object> items, int offset, int size) {
        return new ArrayList<>(items.subList(Math.min(offset, items.size()), Math.min(offset + size, items.size())));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2 && parts[0].equals(LOGIN_COOKIE)) return parts[1];
                }
            }
        }
        return "";
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        try {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media file of a kind ("song", "mv", or an image kind such as "album") and id, made once. */
    private static byte[] bytes(String kind, long id) {
        return media.computeIfAbsent(kind + "/" + id, key -> kind.equals("song") ? MediaFiles.wav(id)
                : kind.equals("mv") ? MediaFiles.mp4(id) : MediaFiles.png(key.hashCode(), kind.equals("bg")));
    }

    private static void sendMedia(HttpExchange exchange, String kind, long id) throws IOException {
        String type;
        if (kind.equals("media/song")) {
            Song s = find(data.songs, String.valueOf(id));
            if (s == null || s.unavailable) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            kind = "song";
            type = "audio/wav";
        } else if (kind.equals("media/mv")) {
            if (find(data.mvs, String.valueOf(id)) == null) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            kind = "mv";
            type = "video/mp4";
        } else {
            type = "image/png";
        }
        byte[] bytes = bytes(kind, id);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) < bytes.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(exchange, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the data file ----

    private static class Data {
        List<User> users;
        List<Artist> artists;
        List<Album> albums;
        List<Song> songs;
        List<Mv> mvs;
        List<Playlist> playlists;
        List<Commenter> commenters;
        Map<String, List<CommentData>> comments;
        Map<String, Lyric> lyrics;
    }

    private static class Item {
        long id;
    }

    private static class User extends Item {
        String phone;
        String email;
        String password;
        String nickname;
        String signature;
        int gender;
        long birthday;
        int province;
        int city;
        long createTime;
        int follows;
        int followeds;
    }

    private static class Artist extends Item {
        String name;
    }

    private static class Album extends Item {
        String name;
        long artist;
        long publishTime;

        int trackCount() {
            int count = 0;
            for (Song s : data.songs) if (s.album == id) count++;
            return count;
        }

        int trackNumber(Song song) {
            int number = 0;
            for (Song s : data.songs) {
                if (s.album == id) number++;
                if (s == song) break;
            }
            return number;
        }
    }

    private static class Song extends Item {
        String name;
        List<Long> artists;
        long album;
        long mv;
        boolean unavailable;
    }

    private static class Mv extends Item {
        String name;
        long artist;
        long playCount;
        String briefDesc;
    }

    private static class Playlist extends Item {
        String name;
        long creator;
        int specialType;
        String description;
        long playCount;
        List<String> tags;
        List<Long> subscribers;
        long createTime;
        List<Long> tracks;
    }

    private static class Commenter extends Item {
        String nickname;
    }

    private static class CommentData extends Item {
        long user;
        long time;
        long likedCount;
        boolean hot;
        String content;
    }

    private static class Lyric {
        String lrc;
        String tlyric;
    }
}
