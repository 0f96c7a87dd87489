/*
 * Stands in for the servers the app talks to: the tourism REST API (http://tourism.example/api/,
 * every UrlEnum template), the images its content names (/images/.../<file>.png from stubs/data),
 * the offline map packages (/maps/<name>.zip), the city weather RSS feed (weather_url) and the
 * 5-day JSON forecast (http://api.openweathermap.org/data/2.5/forecast?q=...). Answers are computed
 * from the request and stubs/data/api.json, weather.json. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort (absolute-form requests); DefaultHttpClient ignores that setting,
 * so weather_url carries this server's own 127.0.0.1:port address.
 */
package tors.derventa.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final String IMAGES = "http://tourism.example/images/";

    /** When true, every object response of the API says the application is locked. */
    public static volatile boolean locked;

    static HttpServer server;
    static ExecutorService pool;
    static File dir;
    static JSONObject api, weather;

    /** Starts the server once, on 127.0.0.1:${stub.port} (8089) with the data of ${stub.dir}. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            dir = new File(System.getProperty("stub.dir", "stubs/data"));
            api = new JSONObject(Files.readString(new File(dir, "api.json").toPath()));
            weather = new JSONObject(Files.readString(new File(dir, "weather.json").toPath()));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 8089)), 0);
            server.setExecutor(pool = Executors.newCachedThreadPool());
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (IOException | JSONException e) {
            server = null;
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public static int port() {
        return server != null ? server.getAddress().getPort() : Integer.getInteger("stub.port", 8089);
    }

    // Routes on the path only: proxied requests carry the absolute URI, DefaultHttpClient's don't.
    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String[] p = uri.getPath().split("/");
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            switch (p.length > 2 ? p[1] : "") {
                case "api": body = api(p, query(uri.getRawQuery())).toString().getBytes(UTF_8); break;
                case "images": type = "image/png"; body = Files.readAllBytes(new File(dir, p[p.length - 1]).toPath()); break;
                case "maps": type = "application/zip"; body = zip(p[2].replace(".zip", "")); break;
                case "weather": type = "application/rss+xml; charset=utf-8"; body = rss(p[2]).getBytes(UTF_8); break;
                case "data": body = forecast(query(uri.getRawQuery()).get("q")).getBytes(UTF_8); break;
                default: throw new NoSuchElementException();
            }
        } catch (Exception e) {
            System.err.println("stub: " + uri + " -> " + e);
            status = 404;
            type = "application/json";
            body = "{\"cod\":\"404\",\"message\":\"not found\"}".getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // The raw query arrives as Latin-1 when the app sends unencoded UTF-8.
    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : new String(raw.getBytes(ISO_8859_1), UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    /** /api/<what>/<langId>/<id>: the {langId} picks the text, the id the item. */
    static Object api(String[] p, Map<String, String> q) throws JSONException {
        if (p[2].equals("map-files")) {
            JSONArray r = new JSONArray();
            for (JSONObject m : all("maps")) r.put(new JSONObject(m.toString()).put("url", "http://tourism.example/maps/" + m.get("name") + ".zip"));
            return r;
        }
        String lang = all("languages").get(0).getString("lang_code");
        for (JSONObject l : all("languages")) {
            if (String.valueOf(l.get("id")).equals(p[3])) lang = l.getString("lang_code");
        }
        int id = Integer.parseInt(p[4]);
        JSONArray r = new JSONArray();
        switch (p[2]) {
            case "config":
                for (JSONObject c : all("cities")) {
                    r.put(out(c, lang).put("weather_url", "http://127.0.0.1:" + port() + "/weather/" + c.get("id")));
                }
                JSONArray languages = new JSONArray();
                for (JSONObject l : all("languages")) languages.put(out(l, lang));
                // The session id is always the fixed "stub-session".
                return lock(new JSONObject(), lang).put("config", new JSONObject().put("languages", languages).put("cities", r).put("session_id", "stub-session"));
            case "city":
                JSONObject city = lock(new JSONObject(), lang).put("main_image_url", out(find("cities", id), lang).opt("main_image_url"));
                for (JSONObject c : all("categories")) {
                    if (c.getString("city_id").equals(p[4])) r.put(out(c, lang));
                }
                JSONArray sliders = new JSONArray();
                for (JSONObject s : all("sliders")) {
                    if (s.getInt("city_id") != id) continue;
                    JSONObject o = find("objects", s.getInt("object_id")), slider = out(s, lang);
                    sliders.put(slider.put("objectName", text(o.get("name"), lang)).put("thumbs", thumbs(slider.getString("image_url")))
                            .put("categoryName", text(find("categories", o.getInt("category_id")).get("name"), lang)));
                }
                return city.put("categories", r).put("sliders", sliders);
            case "category":
                for (JSONObject s : all("subcategories")) {
                    if (s.getInt("category_id") != id) continue;
                    int count = 0;
                    for (JSONObject o : all("objects")) if (o.optString("subcategory_id").equals(s.get("id").toString())) count++;
                    r.put(out(s, lang).put("objects_count", count));
                }
                return content(lock(new JSONObject(), lang).put("subcategories", r), lang, x -> x.optInt("category_id") == id && !x.has("subcategory_id"));
            case "subcategory":
                return content(lock(new JSONObject(), lang), lang, x -> x.optString("subcategory_id").equals(p[4]));
            case "object":
                return lock(object(find("objects", id), lang), lang);
            case "schedule":
                return lock(schedule(find("schedules", id), lang), lang);
            case "photo-album":
                JSONArray photos = find("albums", id).getJSONArray("photos");
                for (int i = 0; i < photos.length(); i++) {
                    r.put(new JSONObject().put("url", IMAGES + photos.get(i)).put("thumbs", thumbs(IMAGES + photos.get(i))));
                }
                return r;
            case "search":
                String words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                for (JSONObject o : all("objects")) {
                    if (o.getInt("city_id") == id && String.valueOf(text(o.get("name"), lang)).toLowerCase(Locale.ROOT).contains(words)) r.put(object(o, lang));
                }
                return r;
            case "city-map":
                for (JSONObject c : all("categories")) {
                    JSONObject category = out(c, lang);
                    JSONArray points = new JSONArray();
                    for (JSONObject o : all("objects")) {
                        if (o.getInt("city_id") != id || o.getInt("category_id") != c.getInt("id") || !o.has("geo_lat")) continue;
                        points.put(new JSONObject().put("objectId", o.get("id")).put("name", text(o.get("name"), lang)).put("latitude", o.get("geo_lat"))
                                .put("longitude", o.get("geo_lng")).put("categoryName", category.get("name")).put("address", o.opt("address")).put("phone", o.opt("phone")));
                    }
                    if (points.length() > 0) r.put(new JSONObject().put("categoryName", category.get("name"))
                            .put("map_icon_url", category.get("map_icon_url")).put("iconUrl", category.get("icon_url")).put("coordinates", points));
                }
                return r;
            default:
                throw new NoSuchElementException(p[2]);
        }
    }

    // Objects, then schedules, that pass the filter.
    static JSONObject content(JSONObject into, String lang, Predicate<JSONObject> filter) throws JSONException {
        JSONArray objects = new JSONArray(), schedules = new JSONArray();
        for (JSONObject o : all("objects")) if (filter.test(o)) objects.put(object(o, lang));
        for (JSONObject s : all("schedules")) if (filter.test(s)) schedules.put(schedule(s, lang));
        return into.put("objects", objects).put("schedules", schedules);
    }

    static JSONObject object(JSONObject o, String lang) throws JSONException {
        JSONObject r = out(o, lang);
        JSONArray albums = new JSONArray();
        for (JSONObject a : all("albums")) {
            if (a.getInt("object_id") != o.getInt("id")) continue;
            JSONObject album = out(a, lang);
            album.remove("photos");
            albums.put(album.put("city_id", o.get("city_id")).put("photo_count", a.getJSONArray("photos").length())
                    .put("cover_thumbs", new JSONArray().put(thumbs(album.getString("cover_url")))));
        }
        return r.put("main_image_thumbs", thumbs(r.getString("main_image_url"))).put("photo_albums", albums);
    }

    // Thumbnail URLs: the image URL with a size folder before the file name.
    static JSONObject thumbs(String url) throws JSONException {
        int i = url.lastIndexOf('/') + 1;
        JSONObject t = new JSONObject();
        for (String size : new String[]{"very_small", "small", "medium"}) {
            t.put(size + "_url", url.substring(0, i) + size + "/" + url.substring(i));
        }
        return t;
    }

    // The lines' space-separated times become {"time": ...} entries.
    static JSONObject schedule(JSONObject data, String lang) throws JSONException {
        JSONObject r = out(data, lang);
        for (String key : new String[]{"departures", "arrivals"}) {
            JSONArray lines = new JSONArray(data.getJSONArray(key).toString());
            for (int i = 0; i < lines.length(); i++) {
                JSONArray times = new JSONArray();
                for (String time : lines.getJSONObject(i).getString("times").split(" ")) times.put(new JSONObject().put("time", time));
                lines.getJSONObject(i).put("times", times);
            }
            r.put(key, lines);
        }
        return r;
    }

    static JSONObject lock(JSONObject into, String lang) throws JSONException {
        JSONObject lock = api.getJSONObject("lock");
        return into.put("lockStatus", locked || lock.getBoolean("lockStatus"))
                .put("lockTitle", text(lock.get("lockTitle"), lang)).put("lockMessage", text(lock.get("lockMessage"), lang));
    }

    // A copy with texts in the language and image names made into URLs.
    static JSONObject out(JSONObject data, String lang) throws JSONException {
        JSONObject r = new JSONObject();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.get(key);
            if (key.endsWith("_url") && !value.toString().startsWith("http")) value = IMAGES + value;
            r.put(key, text(value, lang));
        }
        return r;
    }

    // A text is either a string or an object of texts by language code (sr_lat when one is missing).
    static Object text(Object value, String lang) throws JSONException {
        if (value instanceof JSONObject && ((JSONObject) value).has("sr_lat")) {
            JSONObject texts = (JSONObject) value;
            return texts.has(lang) ? texts.getString(lang) : texts.getString("sr_lat");
        }
        return value;
    }

    static List<JSONObject> all(String key) throws JSONException {
        JSONArray array = api.getJSONArray(key);
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) r.add(array.getJSONObject(i));
        return r;
    }

    static JSONObject find(String key, int id) throws JSONException {
        for (JSONObject item : all(key)) if (item.getInt("id") == id) return item;
        throw new NoSuchElementException(key + " " + id);
    }

    /** The package: MapQuest/<z>/<x>/<y>.jpg tiles, 3 x 3 around the city at zoom 12 to 14. */
    static byte[] zip(String name) throws IOException, JSONException {
        JSONObject city = null;
        for (JSONObject m : all("maps")) if (m.getString("name").equals(name)) city = find("cities", m.getInt("city_id"));
        double lat = Math.toRadians(city.getDouble("geo_lat")), lon = city.getDouble("geo_lng");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int z = 12; z <= 14; z++) {
                BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                // Every tile is a flat colour square with a grey border, not map imagery: red is
                // 230, 210 and 190 at zoom 12, 13 and 14, and all nine tiles of a zoom share one
                // picture.
                g.setColor(new Color(230 - 20 * (z - 12), 225, 200));
                g.fillRect(0, 0, 256, 256);
                g.setColor(Color.GRAY);
                g.drawRect(0, 0, 255, 255);
                g.dispose();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                int n = 1 << z, x = (int) ((lon + 180) / 360 * n);
                int y = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        zip.putNextEntry(new ZipEntry("MapQuest/" + z + "/" + (x + dx) + "/" + (y + dy) + ".jpg"));
                        zip.write(jpeg.toByteArray());
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** Yahoo-style RSS: ForecastActivity reads child 16 of <item>, the description, so no whitespace in it. */
    static String rss(String cityId) throws JSONException {
        JSONObject feeds = weather.getJSONObject("rss"), w = feeds.optJSONObject(cityId);
        // An unknown city id falls back to the first feed instead of failing.
        if (w == null) w = feeds.getJSONObject(feeds.keys().next());
        JSONObject city = find("cities", Integer.parseInt(cityId));
        String name = city.getString("name"), now = DateTimeFormatter.ofPattern("EEE, d MMM yyyy hh:mm a z", Locale.ENGLISH).format(ZonedDateTime.now());
        StringBuilder item = new StringBuilder("<item><title>Conditions for " + name + "</title><geo:lat>" + city.opt("geo_lat") + "</geo:lat><geo:long>"
                + city.opt("geo_lng") + "</geo:long><link>http://tourism.example/</link><pubDate>" + now + "</pubDate><yweather:condition code=\""
                + w.get("code") + "\" date=\"" + now + "\" temp=\"" + w.get("temp") + "\" text=\"" + w.get("text") + "\"/>");
        JSONArray days = w.getJSONArray("days");
        // Always gives ten forecast days, repeating the city's listed days when it has fewer: with
        // three entries, day 3 reuses entry 0.
        for (int i = 0; i < 10; i++) {
            JSONArray d = days.getJSONArray(i % days.length());
            LocalDate at = LocalDate.now().plusDays(i);
            item.append("<yweather:forecast code=\"" + d.get(0) + "\" date=\"" + DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH).format(at)
                    + "\" day=\"" + DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH).format(at) + "\" high=\"" + d.get(2) + "\" low=\"" + d.get(1)
                    + "\" text=\"" + d.get(3) + "\"/>");
        }
        // Pressure is always 1015, and both the publication and condition times are always the
        // moment of the request.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\""
                + " xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">\n<channel>\n<title>Weather - " + name + "</title>\n"
                + "<yweather:location city=\"" + name + "\" country=\"" + w.get("country") + "\" region=\"" + w.get("region") + "\"/>\n"
                + "<yweather:units distance=\"km\" pressure=\"mb\" speed=\"km/h\" temperature=\"C\"/>\n"
                + "<yweather:wind direction=\"" + w.get("direction") + "\" speed=\"" + w.get("wind") + "\"/>\n"
                + "<yweather:atmosphere humidity=\"" + w.get("humidity") + "\" pressure=\"1015\"/>\n" + item
                + "<description><![CDATA[<img src=\"" + IMAGES + "w" + w.get("code") + "/blue.png\"/><br />\n<b>Current Conditions:</b><br />\n"
                + w.get("text") + "<br />\n]]></description><guid isPermaLink=\"false\">" + cityId + "</guid></item>\n</channel>\n</rss>\n";
    }

    /** OpenWeatherMap-style 5-day forecast for ?q=<place>: today and the next 4 days at 12:00. */
    static String forecast(String place) throws JSONException {
        JSONObject places = weather.getJSONObject("forecast");
        for (Iterator<String> names = places.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!name.equalsIgnoreCase(place)) continue;
            JSONArray days = places.getJSONArray(name), list = new JSONArray();
            for (int i = 0; i < days.length(); i++) {
                JSONArray d = days.getJSONArray(i);
                // One entry per day at 12:00, whereas OpenWeatherMap's 5-day forecast lists every
                // 3 hours, 40 entries; main holds only the temperatures.
                LocalDateTime at = LocalDate.now().plusDays(i).atTime(12, 0);
                list.put(new JSONObject().put("dt", at.toEpochSecond(ZoneOffset.UTC)).put("dt_txt", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                        .put("main", new JSONObject().put("temp", d.get(0)).put("temp_min", d.get(1)).put("temp_max", d.get(2)))
                        .put("weather", new JSONArray().put(new JSONObject().put("description", d.get(4)).put("icon", d.get(3)))));
            }
            // The city object carries only the name; OpenWeatherMap also sends its id, coordinates
            // and country.
            return new JSONObject().put("cod", "200").put("cnt", list.length()).put("list", list).put("city", new JSONObject().put("name", name)).toString();
        }
        throw new NoSuchElementException(place);
    }
}
