/*
 * Stands in for the Renbow API and its stream host, for tests and the start command.
 * A small HTTP server on 127.0.0.1 that answers every mode the app asks for, in the shape
 * its caller parses, from the catalogue in stubs/renbowapi/catalogue.json. The licence modes
 * (active, login, restore) always refuse. It also serves stream bytes (/live/..., /movie/...)
 * and icons (/img/...). "{host}" in the catalogue becomes baseUrl() in every answer.
 */
package renbowapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    private static final String CATALOGUE = "stubs/renbowapi/catalogue.json";
    private static final String[] CATEGORY_KEYS = {"id", "category_name", "category_icon", "parent_id", "cat_order"};
    private static final String[] ITEM_KEYS = {"id", "category_id", "stream_display_name", "stream_icon", "stream_url", "view_order"};
    private static final String[] QUALITIES = {"480p", "720p", "1080p", "4k"};
    private static final int LATEST = 5;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JSONObject catalogue;
    private final HttpServer server;
    private final ExecutorService threads;
    private final List<String> replies = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean messageRead;

    private ApiServer(JSONObject catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        threads = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "renbow-api");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port with the catalogue from stubs/renbowapi/catalogue.json. */
    public static ApiServer start() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8);
        try {
            return new ApiServer(new JSONObject(text));
        } catch (Exception e) {
            throw new IOException("Unreadable catalogue " + CATALOGUE, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return baseUrl() + "/Renbow.php";
    }

    /** The replies sent to the on-screen message, oldest first. */
    public List<String> replies() {
        synchronized (replies) {
            return new ArrayList<>(replies);
        }
    }

    public void stop() {
        server.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/Renbow.php")) {
                answer(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/live/") && path.endsWith(".ts")) {
                send(exchange, 200, "video/mp2t", streamBytes());
            } else if (path.startsWith("/movie/") && path.endsWith(".mp4")) {
                send(exchange, 200, "video/mp4", streamBytes());
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", PNG);
            } else {
                sendText(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            sendText(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, Map<String, String> q) throws Exception {
        String mode = q.containsKey("mode") ? q.get("mode") : "";
        Object reply;
        switch (mode) {
            case "active":
                reply = refusal("Invalid activation code");
                break;
            case "login":
                reply = refusal("Invalid username or password");
                break;
            case "restore":
                reply = new JSONObject().put("status", 2).put("message", "No activation code found for this device");
                break;
            case "packages":
                reply = pick(list("packages"), CATEGORY_KEYS);
                break;
            case "channels":
                reply = pick(list("channels"), ITEM_KEYS);
                break;
            case "movies_cat": {
                // ApiRequests sends ip= and reads {"cats": [...]}; MovieLoader reads a bare array
                List<JSONObject> cats = list("movie_categories");
                if (q.containsKey("parent")) cats = children(cats, number(q, "parent"));
                JSONArray array = pick(cats, CATEGORY_KEYS);
                reply = q.containsKey("ip") ? new JSONObject().put("cats", array) : array;
                break;
            }
            case "movies_list":
                reply = pick(moviesList(q), ITEM_KEYS);
                break;
            case "movies_latest":
                reply = pick(latest(list("movies")), ITEM_KEYS);
                break;
            case "movies_filters": {
                TreeSet<String> genres = new TreeSet<>();
                TreeSet<String> years = new TreeSet<>(Collections.reverseOrder());
                for (JSONObject movie : inCategory(number(q, "catid"))) {
                    genres.add(movie.getString("genre"));
                    years.add(movie.getString("year"));
                }
                reply = new JSONObject().put("genres", new JSONArray(genres)).put("years", new JSONArray(years));
                break;
            }
            case "movies_info":
                reply = movieInfo(find(list("movies"), number(q, "movie_id")));
                break;
            case "series":
                reply = pick(series(q), CATEGORY_KEYS);
                break;
            case "series_latest":
                reply = pick(latest(seriesOnly()), CATEGORY_KEYS);
                break;
            case "series_details":
                reply = seriesDetails(find(seriesOnly(), number(q, "catid")));
                break;
            case "series_episodes":
                reply = seriesEpisodes(find(seriesOnly(), number(q, "catid")));
                break;
            case "episode_info":
                reply = episodeInfo(findEpisode(number(q, "movie_id")));
                break;
            case "epg":
                sendText(exchange, 200, "text/html; charset=utf-8", epgPage(number(q, "ch_id")));
                return;
            case "osd":
                if ("1".equals(q.get("read"))) {
                    messageRead = true;
                    replies.add(q.containsKey("reply") ? q.get("reply") : "");
                }
                reply = new JSONObject().put("message", messageRead ? "" : catalogue.getString("message"));
                break;
            default:
                sendJson(exchange, 404, new JSONObject().put("status", 0).put("message", "Unknown mode"));
                return;
        }
        if (reply == null) {
            sendJson(exchange, 404, new JSONObject().put("status", 0).put("message", "Not found"));
        } else {
            sendJson(exchange, 200, reply);
        }
    }

    private static JSONObject refusal(String message) throws Exception {
        return new JSONObject().put("status", 2).put("message", message)
                .put("username", "").put("password", "").put("expire", "").put("code_id", "");
    }

    // movies_list: by search= (title contains, any case), by catid=all, or by catid with genre/year filters
    private List<JSONObject> moviesList(Map<String, String> q) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        if (q.containsKey("search")) {
            String search = q.get("search").toLowerCase();
            for (JSONObject movie : list("movies")) {
                if (movie.getString("stream_display_name").toLowerCase().contains(search)) found.add(movie);
            }
            return found;
        }
        if ("all".equals(q.get("catid"))) return list("movies");
        for (JSONObject movie : inCategory(number(q, "catid"))) {
            if (matches(q.get("genre"), movie.getString("genre")) && matches(q.get("year"), movie.getString("year"))) {
                found.add(movie);
            }
        }
        return found;
    }

    // "all" (any case), no parameter, and the spinners' prompts "Genre" and "Year" mean no filter
    private static boolean matches(String wanted, String value) {
        if (wanted == null) return true;
        for (String any : new String[] {"all", "genre", "year"}) {
            if (wanted.equalsIgnoreCase(any)) return true;
        }
        return wanted.equalsIgnoreCase(value);
    }

    // The movies of a category and of its child categories
    private List<JSONObject> inCategory(int categoryId) throws Exception {
        List<Integer> ids = new ArrayList<>();
        ids.add(categoryId);
        for (JSONObject child : children(list("movie_categories"), categoryId)) ids.add(child.getInt("id"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject movie : list("movies")) {
            if (ids.contains(movie.getInt("category_id"))) found.add(movie);
        }
        return found;
    }

    private JSONArray movieInfo(JSONObject movie) throws Exception {
        if (movie == null) return new JSONArray();
        JSONObject info = new JSONObject();
        for (String key : new String[] {"plot", "release_date", "duration", "rating", "MPAA", "cast", "genre", "trailer"}) {
            info.put(key, movie.getString(key));
        }
        info.put("stream_url", qualities(movie));
        info.put("subtitle", "");
        return new JSONArray().put(info);
    }

    // series: catid=all gives the series categories, parent=N the series in category N,
    // parent=0 (SeriesListActivity's value when none was chosen) every series
    private List<JSONObject> series(Map<String, String> q) throws Exception {
        if ("all".equals(q.get("catid"))) return children(list("series"), 0);
        int parent = number(q, "parent");
        return parent == 0 ? seriesOnly() : children(list("series"), parent);
    }

    // The entries of "series" that are shows (they have seasons), not categories of shows
    private List<JSONObject> seriesOnly() throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : list("series")) {
            if (entry.has("seasons")) found.add(entry);
        }
        return found;
    }

    private JSONObject seriesDetails(JSONObject show) throws Exception {
        if (show == null) return null;
        JSONArray seasons = new JSONArray();
        for (JSONObject season : objects(show.getJSONArray("seasons"))) {
            JSONArray episodes = new JSONArray();
            for (JSONObject episode : objects(season.getJSONArray("episodes"))) {
                episodes.put(new JSONObject().put("id", episode.getInt("id")).put("title", episode.getString("title")));
            }
            seasons.put(new JSONObject().put("id", season.getInt("id")).put("title", season.getString("title"))
                    .put("episodes", episodes));
        }
        return new JSONObject().put("id", show.getInt("id")).put("title", show.getString("category_name"))
                .put("icon", show.getString("category_icon")).put("plot", show.getString("plot"))
                .put("cast", show.getString("cast")).put("date", show.getString("date"))
                .put("trailer", show.getString("trailer")).put("rate", show.getDouble("rate"))
                .put("seasons", seasons);
    }

    private JSONArray seriesEpisodes(JSONObject show) throws Exception {
        JSONArray array = new JSONArray();
        if (show == null) return array;
        for (JSONObject season : objects(show.getJSONArray("seasons"))) {
            for (JSONObject episode : objects(season.getJSONArray("episodes"))) {
                array.put(new JSONObject().put("stream_id", episode.getInt("id"))
                        .put("title", episode.getString("title")).put("stream_url", episode.getString("stream_url")));
            }
        }
        return array;
    }

    private JSONObject findEpisode(int id) throws Exception {
        for (JSONObject show : seriesOnly()) {
            for (JSONObject season : objects(show.getJSONArray("seasons"))) {
                JSONObject episode = find(objects(season.getJSONArray("episodes")), id);
                if (episode != null) return episode;
            }
        }
        return null;
    }

    private JSONArray episodeInfo(JSONObject episode) throws Exception {
        if (episode == null) return new JSONArray();
        return new JSONArray().put(new JSONObject().put("episode_name", episode.getString("title"))
                .put("stream_url", qualities(episode)).put("subtitle", ""));
    }

    // {"480p": url, "720p": url, "1080p": "", "4k": ""}: "" for the qualities the item does not have
    private static JSONObject qualities(JSONObject item) throws Exception {
        JSONObject urls = new JSONObject();
        for (String quality : QUALITIES) urls.put(quality, "");
        JSONArray has = item.getJSONArray("qualities");
        for (int i = 0; i < has.length(); i++) {
            urls.put(has.getString(i), item.getString("stream_url") + "?quality=" + has.getString(i));
        }
        return urls;
    }

    // The app always asks for a stored channel by its ch_id
    private String epgPage(int channelId) throws Exception {
        JSONObject channel = find(list("channels"), channelId);
        StringBuilder html = new StringBuilder("<html><body><h3>");
        html.append(channel.getString("stream_display_name")).append("</h3><table>");
        for (JSONObject programme : objects(channel.getJSONArray("programmes"))) {
            html.append("<tr><td>").append(programme.getString("time")).append("</td><td>")
                    .append(programme.getString("title")).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    // 65424 bytes of stream: nothing here decodes them
    private static byte[] streamBytes() {
        return new byte[188 * 348];
    }

    private List<JSONObject> list(String key) throws Exception {
        return objects(catalogue.getJSONArray(key));
    }

    private static List<JSONObject> objects(JSONArray array) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) found.add(array.getJSONObject(i));
        return found;
    }

    private static List<JSONObject> children(List<JSONObject> entries, int parent) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : entries) {
            if (entry.getInt("parent_id") == parent) found.add(entry);
        }
        return found;
    }

    private static JSONObject find(List<JSONObject> entries, int id) throws Exception {
        for (JSONObject entry : entries) {
            if (entry.getInt("id") == id) return entry;
        }
        return null;
    }

    // The last few entries of the catalogue, newest (last added) first
    private static List<JSONObject> latest(List<JSONObject> entries) {
        List<JSONObject> found = new ArrayList<>(entries);
        Collections.reverse(found);
        return found.subList(0, Math.min(LATEST, found.size()));
    }

    private static JSONArray pick(List<JSONObject> entries, String[] keys) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject entry : entries) {
            JSONObject picked = new JSONObject();
            for (String key : keys) picked.put(key, entry.get(key));
            array.put(picked);
        }
        return array;
    }

    private static int number(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            q.put(key, URLDecoder.decode(equals < 0 ? "" : pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        sendText(exchange, status, "application/json; charset=utf-8", json.toString());
    }

    private void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.replace("{host}", baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
