/*
 * Stand-in for the app's content server (music catalogue API with song files, notes, gallery and feedback, and the
 * video API), which cannot be had. It answers from stubs/server/data/music.json and video.json by the request.
 * Run (from the repo root): javac -cp <android-all jar> -d /tmp/srv stubs/server/src/standin/*.java &&
 *   java -cp /tmp/srv:<android-all jar> standin.ContentServer      (listens on http://localhost:18093)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every answer comes from music.json and video.json, which are read once when the server first
 * binds the port, so later edits to those files take effect only after a restart. Song and image
 * paths get bytes generated on each request, other paths are matched exactly in answer, and an
 * unmatched path gets 404. start reuses a server that is already bound to the port by keeping it
 * in the system properties, and stop removes it from both those properties and the running map.
 */
public class ContentServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18093;
    // running servers are also kept in the system properties, so a second class loader (another test sandbox)
    // finds the one already bound to the port
    private static final String KEY = "standin.ContentServer.";
    private static final Map<Integer, ContentServer> running = new HashMap<>();

    private final HttpServer server;
    private final String base;
    private JSONObject music, video;
    private final List<String[]> feedback = new ArrayList<>();

    private ContentServer(HttpServer server, int port) {
        this.server = server;
        this.base = "http://localhost:" + port;
    }

    public static ContentServer start(int port) {
        synchronized (System.getProperties()) {
            HttpServer http = (HttpServer) System.getProperties().get(KEY + port);
            ContentServer s = running.get(port);
            if (s != null && s.server == http) {
                return s;
            }
            if (http == null) {
                try {
                    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                    s = new ContentServer(http, port);
                    File dir = new File(System.getProperty("standin.data", "stubs/server/data"));
                    s.music = new JSONObject(new String(Files.readAllBytes(new File(dir, "music.json").toPath()), StandardCharsets.UTF_8));
                    s.video = new JSONObject(new String(Files.readAllBytes(new File(dir, "video.json").toPath()), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    if (http != null) {
                        http.stop(0);
                    }
                    throw new IllegalStateException("content server on port " + port + ": " + e, e);
                }
                http.createContext("/", s);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "content-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                System.getProperties().put(KEY + port, http);
            } else {
                s = new ContentServer(http, port);
            }
            running.put(port, s);
            return s;
        }
    }

    public void stop() {
        synchronized (System.getProperties()) {
            int port = server.getAddress().getPort();
            server.stop(0);
            if (server.getExecutor() instanceof ExecutorService) {
                ((ExecutorService) server.getExecutor()).shutdown();
            }
            System.getProperties().remove(KEY + port);
            running.remove(port);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(DEFAULT_PORT);
        System.out.println("content server on http://localhost:" + DEFAULT_PORT);
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/dayro_hd/")) {
                path = path.substring("/dayro_hd".length());
            }
            if (path.startsWith("/catalog/uploads/")) {
                sendSong(ex, path.substring("/catalog/uploads/".length()));
                return;
            }
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                // Images are not read from disk: png builds a single-colour 48x48 picture from the
                // path's name, so every image URL this server hands out resolves, and the same
                // name always gives the same colour.
                send(ex, 200, "image/png", png(path.substring("/images/".length(), path.length() - 4)));
                return;
            }
            Object reply = answer(path, params(ex));
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            // music
            case "/catalog/api/check_version.php":
                JSONObject version = music.getJSONObject("version");
                return new JSONArray().put(new JSONObject().put("version_number", version.getString("number"))
                        .put("version_url", version.getString("url")));
            case "/catalog/api/latest_songs.php": {
                List<JSONObject> list = select(music.getJSONArray("songs"), s -> s.optBoolean("latest"));
                list.sort((a, b) -> b.optString("uploaded").compareTo(a.optString("uploaded")));
                JSONArray root = new JSONArray();
                for (JSONObject s : list) {
                    root.put(song(s));
                }
                return new JSONObject().put("root", root);
            }
            case "/catalog/api/songs_by_artist.php": {
                JSONArray root = new JSONArray();
                for (JSONObject s : select(music.getJSONArray("songs"), s -> s.optBoolean("catalogue", true))) {
                    root.put(song(s));
                }
                JSONArray artists = new JSONArray();
                for (JSONObject a : select(music.getJSONArray("artists"), a -> true)) {
                    artists.put(new JSONObject().put("id", a.getString("id")).put("artist_name", a.getString("name"))
                            .put("category", a.getString("category")).put("photo_path", image(a.getString("image"))));
                }
                return new JSONObject().put("root", root).put("artist_data", artists);
            }
            case "/catalog/api/notes.php": {
                JSONArray notes = new JSONArray();
                for (JSONObject n : select(music.getJSONArray("notes"), n -> true)) {
                    notes.put(new JSONObject().put("title", n.getString("title")).put("desc", n.getString("desc"))
                            .put("date", n.getString("date")));
                }
                return new JSONObject().put("notes", notes);
            }
            case "/catalog/api/gallery.php": {
                JSONArray gallery = new JSONArray();
                JSONArray names = music.getJSONArray("gallery");
                for (int i = 0; i < names.length(); i++) {
                    gallery.put(new JSONObject().put("image", image(names.getString(i))));
                }
                return new JSONObject().put("gallery", gallery);
            }
            case "/catalog/api/feedback.php": {
                String message = p.getOrDefault("message", "");
                if (message.trim().isEmpty()) {
                    return new JSONObject().put("success", "0");
                }
                synchronized (feedback) {
                    // Feedback is kept only in this process's memory and is never written out, so
                    // the returned count starts at zero on each start and grows by one for each
                    // message that is not blank.
                    feedback.add(new String[]{p.getOrDefault("name", ""), p.getOrDefault("email", ""), message});
                    return new JSONObject().put("success", "1").put("count", String.valueOf(feedback.size()));
                }
            }

            // video
            case "/app_api/get_all_category.php": {
                JSONArray list = new JSONArray();
                for (JSONObject c : select(video.getJSONArray("categories"), c -> true)) {
                    list.put(new JSONObject().put("category_id", c.getString("id")).put("category_name", c.getString("name")));
                }
                return new JSONObject().put("categorylist", list);
            }
            case "/app_api/get_all_videos_name.php":
                return new JSONObject().put("videoslist", videos(v -> true));
            case "/app_api/get_all_videos.php":
            case "/app_api/get_category_videos.php":
                return new JSONObject().put("videoslist", videos(inCategory(p.get("categoryid"))));
            case "/app_api/get_favourit_video.php": {
                List<String> favourite = new ArrayList<>();
                JSONArray ids = video.getJSONArray("favourite");
                for (int i = 0; i < ids.length(); i++) {
                    favourite.add(ids.getString(i));
                }
                return new JSONObject().put("videoslist", videos(v -> favourite.contains(v.optString("id"))));
            }
            case "/app_api/get_singer_video.php":
                return new JSONObject().put("singervideo", videos(linkedTo("singer", p.get("singerid"))));
            case "/app_api/get_studio_video.php":
                return new JSONObject().put("studiovideo", videos(linkedTo("studio", p.get("studioid"))));
            case "/app_api/get_place_video.php":
                return new JSONObject().put("placevideo", videos(linkedTo("place", p.get("placeid"))));
            case "/app_api/get_all_singer.php":
                return new JSONObject().put("singerlist", people("singers", "singer", v -> true, true));
            case "/app_api/get_category_singer.php":
                return new JSONObject().put("singerlist", people("singers", "singer", inCategory(p.get("categoryid")), true));
            case "/app_api/get_all_place.php":
                return new JSONObject().put("placelist", people("places", "place", v -> true, true));
            case "/app_api/get_all_studio.php":
                return new JSONObject().put("studiolist", people("studios", "studio", v -> true, true));
            case "/app_api/get_home_data.php":
            case "/app_api/get_other_data.php":
            case "/app_api/get_place_data.php":
            case "/app_api/get_studio_data.php": {
                Predicate<JSONObject> cat = inCategory(p.get("categoryid"));
                JSONArray slider = new JSONArray();
                for (JSONObject v : sortedVideos(cat.and(v -> v.optBoolean("slider")))) {
                    String link = "https://www.youtube.com/watch?v=" + v.getString("youtube");
                    slider.put(new JSONObject().put("video_id", v.getString("id")).put("slider_image", image("slider_" + v.getString("id")))
                            .put("slider_link", link).put("video_name", v.getString("name")));
                }
                JSONObject data = new JSONObject().put("slider", slider)
                        .put("trendingvideo", videos(cat.and(v -> v.optBoolean("trending"))))
                        .put("newvideo", videos(cat));
                if (path.endsWith("get_home_data.php")) {
                    data.put("hitvideo", videos(cat.and(v -> v.optBoolean("hit"))));
                }
                if (path.endsWith("get_place_data.php")) {
                    data.put("place", people("places", "place", cat, false));
                } else if (path.endsWith("get_studio_data.php")) {
                    data.put("studio", people("studios", "studio", cat, false));
                } else {
                    data.put("singer", people("singers", "singer", cat, false));
                }
                return data;
            }
            default:
                return null;
        }
    }

    // ---- music helpers

    private JSONObject song(JSONObject s) throws JSONException {
        int seconds = s.getInt("seconds");
        return new JSONObject().put("id", s.getString("id")).put("song_name", s.getString("name"))
                .put("artist_name", s.getString("artist")).put("category", s.getString("category"))
                .put("filepath", base + "/catalog/uploads/" + s.getString("name"))
                .put("size", String.valueOf(mp3Frames(seconds) * FRAME_SIZE))
                .put("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .put("uploaded", s.getString("uploaded"));
    }

    // a silent MPEG-1 Layer III frame, 128 kbps, 44.1 kHz, joint stereo: 417 bytes, 1152 samples
    private static final int FRAME_SIZE = 417;

    private static int mp3Frames(int seconds) {
        return (seconds * 44100 + 1151) / 1152;
    }

    private void sendSong(HttpExchange ex, String file) throws IOException, JSONException {
        JSONObject found = null;
        for (JSONObject s : select(music.getJSONArray("songs"), s -> true)) {
            if (s.getString("name").equals(file)) {
                found = s;
            }
        }
        if (found == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + file).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The song body is built from the catalogue's seconds field on each request, not read from
        // a file, so a request for any listed name gets audio of the listed length.
        int frames = mp3Frames(found.getInt("seconds"));
        ByteBuffer mp3 = ByteBuffer.allocate(frames * FRAME_SIZE);
        for (int i = 0; i < frames; i++) {
            // Only the four header bytes of each frame are written, and the rest of the buffer
            // stays zero, so every frame is silent.
            mp3.put(i * FRAME_SIZE, (byte) 0xFF).put(i * FRAME_SIZE + 1, (byte) 0xFB)
                    .put(i * FRAME_SIZE + 2, (byte) 0x90).put(i * FRAME_SIZE + 3, (byte) 0x64);
        }
        byte[] bytes = mp3.array();
        int length = bytes.length, from = 0, to = length - 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the first range of a Range header is used. Any further ranges after a comma are
            // dropped, so the reply is always a single 206 part and never a multipart body.
            String r = range.substring("bytes=".length()).split(",")[0].trim();
            String first = r.substring(0, r.indexOf('-')).trim(), last = r.substring(r.indexOf('-') + 1).trim();
            if (first.isEmpty()) {
                from = Math.max(0, length - Integer.parseInt(last));
            } else {
                from = Integer.parseInt(first);
                if (!last.isEmpty()) {
                    to = Math.min(to, Integer.parseInt(last));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "audio/mpeg", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            send(ex, 206, "audio/mpeg", Arrays.copyOfRange(bytes, from, to + 1));
            return;
        }
        send(ex, 200, "audio/mpeg", bytes);
    }

    // ---- video helpers

    private static Predicate<JSONObject> inCategory(String id) {
        // category 1 (home), "null" or none stand for every category
        if (id == null || id.isEmpty() || id.equalsIgnoreCase("null") || id.equals("1")) {
            return v -> true;
        }
        return v -> id.equals(v.optString("category"));
    }

    private static Predicate<JSONObject> linkedTo(String key, String id) {
        return v -> id != null && id.equals(v.optString(key, null));
    }

    private List<JSONObject> sortedVideos(Predicate<JSONObject> which) throws JSONException {
        List<JSONObject> list = select(video.getJSONArray("videos"), which);
        list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return list;
    }

    private JSONArray videos(Predicate<JSONObject> which) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject v : sortedVideos(which)) {
            list.put(new JSONObject().put("video_id", v.getString("id")).put("video_name", v.getString("name"))
                    .put("video_link", "https://www.youtube.com/watch?v=" + v.getString("youtube"))
                    .put("video_singer", name("singers", v.optString("singer"))));
        }
        return list;
    }

    private String name(String table, String id) throws JSONException {
        for (JSONObject o : select(video.getJSONArray(table), o -> id.equals(o.optString("id")))) {
            return o.getString("name");
        }
        return "";
    }

    /**
     * Singers, places or studios (key = "singer", "place", "studio") that have a video matching which;
     * withCount adds "<key>_video" = the number of all their videos.
     */
    private JSONArray people(String table, String key, Predicate<JSONObject> which, boolean withCount) throws JSONException {
        JSONArray list = new JSONArray();
        List<JSONObject> matching = select(video.getJSONArray("videos"), which);
        for (JSONObject o : select(video.getJSONArray(table), o -> true)) {
            String id = o.getString("id");
            if (matching.stream().noneMatch(linkedTo(key, id))) {
                continue;
            }
            JSONObject one = new JSONObject().put(key + "_id", id).put(key + "_name", o.getString("name"));
            if (withCount) {
                one.put(key + "_video", String.valueOf(select(video.getJSONArray("videos"), linkedTo(key, id)).size()));
            }
            list.put(one.put(key + "_image", image(o.getString("image"))));
        }
        return list;
    }

    // ---- common helpers

    private String image(String name) {
        return base + "/images/" + name + ".png";
    }

    private static List<JSONObject> select(JSONArray array, Predicate<JSONObject> which) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (which.test(array.getJSONObject(i))) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    /** Query string and form-encoded body (POST), UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** A 48x48 PNG of one colour derived from the name. */
    private static byte[] png(String name) throws IOException {
        int n = 48, rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < n; y++) {
                z.write(0);
                for (int x = 0; x < n; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
