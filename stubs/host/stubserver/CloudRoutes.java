/*
 * Keeps each class as an in-memory list that put, POST and PUT change in place, under one
 * class-wide lock, so objects seeded here or added by other areas show up in every later query
 * until the process ends.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Routes of the server stand-in for this area's hosts (see StubServer): the cloud data service's REST API
 * (api.leancloud.cn, /1.1/classes/CLASS[/OBJECT_ID]) over a generic store of classes of JSON objects (queries with
 * equality, $in, $regex, $or; "order" with "-" for descending; limit; skip; updates with Increment), the IP
 * country lookup (ipapi.co), and the DApp sites of the catalogue (a page with a title and an icon link).
 * The DApp classes are seeded below; other areas add theirs with put(...).
 */
public final class CloudRoutes {

    private static final Map<String, List<JsonObject>> CLASSES = new LinkedHashMap<>();
    /** The hosts the DApp site route answers, with the page title of each. */
    private static final Map<String, String> SITES = new LinkedHashMap<>();
    private static String country = "US";

    static {
        seed();
    }

    private CloudRoutes() {
    }

    static void register(StubServer server) {
        server.route("api.leancloud.cn", CloudRoutes::classes);
        // Answers the stored code as plain text whatever the path, where ipapi.co gives plain text
        // only on its country path and JSON on others such as /json/.
        server.route("ipapi.co", request -> StubServer.Response.text(country));
        for (String host : SITES.keySet()) {
            server.route(host, CloudRoutes::site);
        }
    }

    /**
     * Adds an object to a class (made when missing), or replaces the one with the same objectId; returns its
     * objectId (given, or a new one).
     */
    public static synchronized String put(String className, Map<String, Object> object) {
        JsonObject json = StubServer.GSON.toJsonTree(object).getAsJsonObject();
        if (!json.has("objectId")) {
            json.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        }
        String id = json.get("objectId").getAsString();
        List<JsonObject> objects = CLASSES.computeIfAbsent(className, k -> new ArrayList<>());
        objects.removeIf(o -> id.equals(o.get("objectId").getAsString()));
        objects.add(json);
        return id;
    }

    /** The object with this id, as the service holds it, or null. */
    public static synchronized JsonObject get(String className, String objectId) {
        for (JsonObject object : CLASSES.getOrDefault(className, new ArrayList<>())) {
            if (objectId.equals(object.get("objectId").getAsString())) {
                return object.deepCopy();
            }
        }
        return null;
    }

    /** The country code the IP lookup answers. */
    public static synchronized void setCountry(String code) {
        country = code;
    }

    private static synchronized StubServer.Response classes(StubServer.Request request) {
        String[] path = request.path.replaceFirst("^/1\\.1/classes/", "").split("/");
        List<JsonObject> objects = CLASSES.computeIfAbsent(path[0], k -> new ArrayList<>());
        if ("GET".equals(request.method) && path.length == 1) {
            JsonObject where = request.param("where") == null ? new JsonObject()
                    : new JsonParser().parse(request.param("where")).getAsJsonObject();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject object : objects) {
                if (matches(object, where)) found.add(object);
            }
            if (request.param("order") != null) found.sort(order(request.param("order")));
            int skip = request.param("skip") == null ? 0 : Integer.parseInt(request.param("skip"));
            // No upper bound is put on limit here, where LeanCloud allows at most 1000 objects per
            // query.
            int limit = request.param("limit") == null ? 100 : Integer.parseInt(request.param("limit"));
            JsonArray results = new JsonArray();
            found.stream().skip(skip).limit(limit).forEach(results::add);
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            return StubServer.Response.json(answer.toString());
        }
        JsonObject body = new JsonParser().parse(request.body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        if ("POST".equals(request.method) && path.length == 1) {
            Map<String, Object> fields = StubServer.GSON.fromJson(body, Map.class);
            answer.addProperty("objectId", put(path[0], fields));
            // LeanCloud answers createdAt as an ISO 8601 date string, while this stub gives epoch
            // milliseconds as text; updatedAt below is given the same way.
            answer.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
            return StubServer.Response.json(answer.toString());
        }
        if ("PUT".equals(request.method) && path.length == 2) {
            JsonObject object = objects.stream().filter(o -> path[1].equals(o.get("objectId").getAsString()))
                    .findFirst().orElse(null);
            if (object == null) return new StubServer.Response(404, "application/json", "{\"code\":101}");
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                JsonElement value = field.getValue();
                // Only Increment is applied, and the sum is cut to a whole number, unlike
                // LeanCloud, which keeps fractional amounts; other operation objects such as
                // Delete or Add are stored as literal field values rather than carried out.
                if (value.isJsonObject() && "Increment".equals(value.getAsJsonObject().get("__op").getAsString())) {
                    double old = object.has(field.getKey()) ? object.get(field.getKey()).getAsDouble() : 0;
                    value = new JsonPrimitive((long) (old + value.getAsJsonObject().get("amount").getAsDouble()));
                }
                object.add(field.getKey(), value);
                answer.add(field.getKey(), value);
            }
            answer.addProperty("objectId", path[1]);
            answer.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
            return StubServer.Response.json(answer.toString());
        }
        return StubServer.Response.notFound();
    }

    private static boolean matches(JsonObject object, JsonObject where) {
        for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
            if ("$or".equals(condition.getKey())) {
                boolean any = false;
                for (JsonElement sub : condition.getValue().getAsJsonArray()) {
                    any |= matches(object, sub.getAsJsonObject());
                }
                if (!any) return false;
                continue;
            }
            JsonElement field = object.get(condition.getKey());
            JsonElement wanted = condition.getValue();
            if (wanted.isJsonObject()) {
                JsonObject ops = wanted.getAsJsonObject();
                // Only $in and $regex are checked, so any other operator in the object, such as
                // $gt or $ne, is ignored and the condition passes, while LeanCloud applies it.
                if (ops.has("$in")) {
                    boolean in = false;
                    for (JsonElement candidate : ops.getAsJsonArray("$in")) in |= equal(field, candidate);
                    if (!in) return false;
                }
                if (ops.has("$regex")) {
                    String options = ops.has("$options") ? ops.get("$options").getAsString() : "";
                    Pattern pattern = Pattern.compile(ops.get("$regex").getAsString(),
                            options.contains("i") ? Pattern.CASE_INSENSITIVE : 0);
                    if (field == null || !field.isJsonPrimitive() || !pattern.matcher(field.getAsString()).find()) {
                        return false;
                    }
                }
            } else if (!equal(field, wanted)) {
                return false;
            }
        }
        return true;
    }

    /** A field equals a value; an array field equals a value it holds. */
    private static boolean equal(JsonElement field, JsonElement value) {
        if (field == null || field.isJsonNull()) return value == null || value.isJsonNull();
        if (field.isJsonArray()) {
            for (JsonElement element : field.getAsJsonArray()) {
                if (equal(element, value)) return true;
            }
            return false;
        }
        if (field.isJsonPrimitive() && value.isJsonPrimitive() && field.getAsJsonPrimitive().isNumber()
                && value.getAsJsonPrimitive().isNumber()) {
            return field.getAsDouble() == value.getAsDouble();
        }
        return field.equals(value);
    }

    private static Comparator<JsonObject> order(String keys) {
        Comparator<JsonObject> comparator = (a, b) -> 0;
        for (String key : keys.split(",")) {
            boolean descending = key.startsWith("-");
            String name = descending ? key.substring(1) : key;
            Comparator<JsonObject> byKey = (a, b) -> compare(a.get(name), b.get(name));
            comparator = comparator.thenComparing(descending ? byKey.reversed() : byKey);
        }
        return comparator;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    private static StubServer.Response site(StubServer.Request request) {
        String title = SITES.get(request.host);
        if (!"/".equals(request.path) && !request.path.isEmpty()) return StubServer.Response.notFound();
        String html = "<html><head><title>" + title + "</title><link rel=\"icon\" href=\"/icon.png\"></head>"
                + "<body><h1>" + title + "</h1></body></html>";
        return new StubServer.Response(200, "text/html", html);
    }

    // The catalogue: ETH (60) in English has twelve games (two pages), the other categories and hot DApps; TRON
    // (195) and QuarkChain (99999999, network 1) a few; one Chinese game; banners for ETH.
    private static void seed() {
        for (int i = 1; i <= 12; i++) dApp("DAppS3", 60, "Game", "Game " + i, i, "en", 13 - i);
        dApp("DAppS3", 60, "Game", "Chinese Game", 1, "zh-Hans", 0);
        dApp("DAppS3", 60, "Exchange", "Swap Exchange", 1, "en", 30);
        dApp("DAppS3", 60, "High-risk", "Risky Dice", 1, "en", 2);
        dApp("DAppS3", 60, "Finance", "Lend Finance", 1, "en", 5);
        dApp("DAppS3", 60, "Utility", "Name Utility", 1, "en", 1);
        dApp("DAppS3Hot", 60, null, "Hot Market", 1, "en", 0);
        dApp("DAppS3Hot", 60, null, "Hot Pets", 2, "en", 0);
        dApp("DAppS3", 195, "Game", "Tron Game", 1, "en", 3);
        dApp("DAppS3Hot", 195, null, "Tron Hot", 1, "en", 0);
        dApp("DAppS3", 99999999, "Utility", "QKC Utility", 1, "en", 0);
        banner(60, "https://hot-market.dapp.example/", "https://hot-market.dapp.example/banner.png", 1);
        banner(60, "https://swap-exchange.dapp.example/", "https://swap-exchange.dapp.example/banner.png", 2);
        SITES.put("typed.dapp.example", "Typed Site");
    }

    private static void dApp(String cls, int coinType, String category, String name, int order, String language,
                             int visits) {
        String host = name.toLowerCase().replace(' ', '-') + ".dapp.example";
        Map<String, Object> dApp = new LinkedHashMap<>();
        dApp.put("URL", "https://" + host + "/");
        dApp.put("name", name);
        dApp.put("iconURL", "https://" + host + "/icon.png");
        dApp.put("description", name + " on chain " + coinType);
        dApp.put("localization", language);
        dApp.put("coinType", coinType);
        dApp.put("order", order);
        dApp.put("region", "NONE");
        dApp.put("isGP", true);
        dApp.put("visitCount", visits);
        if (category != null) dApp.put("categoriesNew", Arrays.asList(category));
        if (coinType == 99999999) dApp.put("networkId", 1);
        put(cls, dApp);
        SITES.put(host, name);
    }

    private static void banner(int coinType, String url, String background, int order) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("URL", url);
        banner.put("backgroundURL", background);
        banner.put("category", "dapp");
        banner.put("coinType", coinType);
        banner.put("localization", "en");
        banner.put("order", order);
        put("DAppBanner", banner);
    }
}
