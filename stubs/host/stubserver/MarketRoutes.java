/*
 * Answers CoinGecko-shaped requests from market-data.json rather than live data: every price comes
 * from priceAt, a fixed function of coin id and time, so repeated requests at the same time agree,
 * and the cloud classes are seeded once during register with dates counted back from the server's
 * start.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes of the server stand-in for this area's hosts (see StubServer): the market data API (api.coingecko.com) from
 * the coins of market-data.json, each priced by a deterministic series over time, the three RSS feeds from the
 * items held there, and the cloud data service's MarketSearch, Flash and News classes (seeded into CloudRoutes).
 */
public final class MarketRoutes {
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final Map<String, Double> RATES = new LinkedHashMap<>();
    private static final Pattern COIN_PATH = Pattern.compile("/api/v3/coins/([^/]+)(/market_chart(/range)?|/status_updates)?");
    private static final long START = System.currentTimeMillis();
    private static final Set<String> DOWN = new HashSet<>();
    private static JsonObject data;

    static {
        RATES.put("usd", 1.0);
        RATES.put("cny", 7.1);
        RATES.put("krw", 1310.0);
        RATES.put("jpy", 148.0);
        RATES.put("eur", 0.92);
        RATES.put("gbp", 0.79);
    }

    private MarketRoutes() {
    }

    static void register(StubServer server) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/host/stubserver/market-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server.route("api.coingecko.com", MarketRoutes::coinGecko);
        for (String host : data.getAsJsonObject("feeds").keySet()) {
            server.route(host, MarketRoutes::feed);
        }
        seedCloud(server.baseUrl());
    }

    /** The cloud data service's market classes: MarketSearch (every coin), Flash and News, dated from now. */
    private static void seedCloud(String base) {
        for (JsonElement element : data.getAsJsonArray("coins")) {
            JsonObject coin = element.getAsJsonObject();
            Map<String, Object> search = new LinkedHashMap<>();
            search.put("id", text(coin, "id"));
            search.put("symbol", text(coin, "symbol"));
            search.put("name", text(coin, "name"));
            CloudRoutes.put("MarketSearch", search);
        }
        for (JsonElement element : data.getAsJsonArray("flashes")) {
            JsonObject item = element.getAsJsonObject();
            Map<String, Object> flash = new LinkedHashMap<>();
            flash.put("id", text(item, "id"));
            flash.put("title", text(item, "title"));
            flash.put("text", text(item, "text"));
            flash.put("publishTime", START - (long) (item.get("hoursAgo").getAsDouble() * HOUR));
            flash.put("important", item.get("important").getAsBoolean());
            CloudRoutes.put("Flash", flash);
        }
        for (JsonElement element : data.getAsJsonArray("cloudNews")) {
            JsonObject item = element.getAsJsonObject();
            Map<String, Object> news = new LinkedHashMap<>();
            news.put("id", text(item, "id"));
            news.put("title", text(item, "title"));
            news.put("cover", base + "/" + text(item, "cover").replaceFirst("^https?://", ""));
            news.put("publishTime", START - (long) (item.get("hoursAgo").getAsDouble() * HOUR));
            news.put("link", text(item, "link"));
            CloudRoutes.put("News", news);
        }
    }

    /** Takes a feed host off line (503 for every request) or brings it back. */
    public static synchronized void setFeedDown(String host, boolean down) {
        if (down) DOWN.add(host);
        else DOWN.remove(host);
    }

    /** The coin's price in USD at a time (ms): its base price moved by three slow waves. */
    public static double priceAt(String id, long time) {
        JsonObject coin = coin(id);
        double phase = (id.hashCode() & 0xffff) / 65536.0 * 2 * Math.PI;
        double volatility = coin.has("volatility") ? coin.get("volatility").getAsDouble() : 1.0;
        double wave = 0.06 * Math.sin(2 * Math.PI * time / (11 * DAY) + phase)
                + 0.025 * Math.sin(2 * Math.PI * time / (37 * HOUR) + 2 * phase)
                + 0.01 * Math.sin(2 * Math.PI * time / (3.3 * HOUR) + 3 * phase);
        return coin.get("price").getAsDouble() * (1 + volatility * wave);
    }

    /** The time the quotes are taken at: the start of the current hour. */
    public static long quoteTime() {
        return System.currentTimeMillis() / HOUR * HOUR;
    }

    private static JsonObject coin(String id) {
        for (JsonElement coin : data.getAsJsonArray("coins")) {
            if (coin.getAsJsonObject().get("id").getAsString().equals(id)) return coin.getAsJsonObject();
        }
        return null;
    }

    private static long since(JsonObject coin) {
        if (coin.has("listedMinutesAgo")) {
            // a listing that is always new: minutes before the request
            return System.currentTimeMillis() - coin.get("listedMinutesAgo").getAsLong() * MINUTE;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(coin.get("since").getAsString()).getTime();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    private static String textOrEmpty(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static StubServer.Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new StubServer.Response(status, "application/json", body.toString());
    }

    /** An outside URL as fetched through this server. */
    private static String local(StubServer.Request request, String url) {
        // Image links point back at this server's host with the outside host as the first path
        // part, where CoinGecko links to its own asset host.
        return url == null ? null : "http://" + request.headers.get("host") + "/" + url.replaceFirst("^https?://", "");
    }

    private static StubServer.Response coinGecko(StubServer.Request request) {
        String currency = request.param("vs_currency");
        // Only the six currencies in RATES are known, each at a fixed rate against the dollar,
        // while CoinGecko accepts many more and its rates move.
        if (currency != null && !RATES.containsKey(currency)) return error(400, "invalid vs_currency parameter");
        if (request.path.equals("/api/v3/coins/markets")) return markets(request, currency);
        Matcher matcher = COIN_PATH.matcher(request.path);
        if (!matcher.matches()) return error(404, "not found");
        JsonObject coin = coin(matcher.group(1));
        if (coin == null) return error(404, "coin not found");
        if (matcher.group(2) == null) return detail(coin);
        if (matcher.group(2).equals("/status_updates")) return updates(request, coin);
        if (currency == null) return error(400, "missing vs_currency parameter");
        long from, to = System.currentTimeMillis();
        if (matcher.group(3) != null) {
            from = Long.parseLong(request.param("from")) * 1000;
            to = Long.parseLong(request.param("to")) * 1000;
        } else {
            String days = request.param("days");
            from = "max".equals(days) ? since(coin) : to - (long) (Double.parseDouble(days) * DAY);
        }
        return StubServer.Response.json(chart(coin, currency, from, to));
    }

    /** The coins by market cap, one page, optionally only the given ids. */
    private static StubServer.Response markets(StubServer.Request request, String currency) {
        if (currency == null) return error(400, "missing vs_currency parameter");
        long now = quoteTime();
        List<JsonObject> coins = new ArrayList<>();
        for (JsonElement coin : data.getAsJsonArray("coins")) coins.add(coin.getAsJsonObject());
        coins.sort(Comparator.comparingDouble((JsonObject c) -> -marketCap(c, now)));
        String ids = request.param("ids");
        Set<String> wanted = ids == null ? null : new HashSet<>(Arrays.asList(ids.split(",")));
        // No cap is put on per_page here, where CoinGecko allows at most 250 coins per page.
        int perPage = request.param("per_page") == null ? 100 : Integer.parseInt(request.param("per_page"));
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        JsonArray result = new JsonArray();
        int rank = 0, index = 0;
        for (JsonObject coin : coins) {
            rank++;
            String id = coin.get("id").getAsString();
            if (wanted != null && !wanted.contains(id)) continue;
            if (index++ < (page - 1) * perPage || result.size() >= perPage) continue;
            Quote quote = new Quote(coin, currency, now);
            JsonObject market = new JsonObject();
            market.addProperty("id", id);
            market.addProperty("symbol", text(coin, "symbol"));
            market.addProperty("name", text(coin, "name"));
            market.addProperty("image", local(request, "https://assets.coingecko.com/coins/images/" + id + "/large.png"));
            market.addProperty("current_price", quote.price);
            market.addProperty("market_cap", quote.marketCap);
            market.addProperty("market_cap_rank", rank);
            market.addProperty("total_volume", quote.volume);
            market.addProperty("high_24h", quote.high);
            market.addProperty("low_24h", quote.low);
            market.addProperty("price_change_24h", quote.change);
            market.addProperty("price_change_percentage_24h", quote.changePercent);
            market.add("circulating_supply", coin.get("circulating"));
            market.add("total_supply", coin.get("total"));
            result.add(market);
        }
        return StubServer.Response.json(result.toString());
    }

    /** The market cap in USD at a time (a coin listed after the time counts at its listing). */
    private static double marketCap(JsonObject coin, long time) {
        return priceAt(coin.get("id").getAsString(), Math.max(time, since(coin))) * coin.get("circulating").getAsDouble();
    }

    /** A coin's quote in a currency: price, 24h range and change (null without a price a day before). */
    private static final class Quote {
        final Double price, marketCap, volume, high, low, change, changePercent;

        Quote(JsonObject coin, String currency, long time) {
            String id = coin.get("id").getAsString();
            long since = since(coin), now = Math.max(time, since);
            double rate = RATES.get(currency);
            price = priceAt(id, now) * rate;
            marketCap = price * coin.get("circulating").getAsDouble();
            // Volume is the coin's fixed figure times the rate, the same at every time, unlike
            // CoinGecko's 24 hour volume, which changes; the chart's total_volumes are flat for
            // the same reason.
            volume = coin.get("volume").getAsDouble() * rate;
            double high = price, low = price;
            for (long t = Math.max(now - DAY, since); t < now; t += 5 * MINUTE) {
                high = Math.max(high, priceAt(id, t) * rate);
                low = Math.min(low, priceAt(id, t) * rate);
            }
            this.high = high;
            this.low = low;
            double before = priceAt(id, now - DAY) * rate;
            change = now - DAY < since ? null : price - before;
            changePercent = now - DAY < since ? null : (price / before - 1) * 100;
        }

    }

    /** Sets marketData[key][currency]; a missing value leaves the currency out. */
    private static void put(JsonObject marketData, String key, Double value, String currency) {
        JsonObject byCurrency = marketData.has(key) ? marketData.getAsJsonObject(key) : new JsonObject();
        if (value != null) byCurrency.addProperty(currency, value);
        marketData.add(key, byCurrency);
    }

    private static StubServer.Response detail(JsonObject coin) {
        long now = quoteTime();
        String id = coin.get("id").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("symbol", text(coin, "symbol"));
        body.addProperty("name", text(coin, "name"));
        int rank = 1;
        for (JsonElement other : data.getAsJsonArray("coins")) {
            if (marketCap(other.getAsJsonObject(), now) > marketCap(coin, now)) rank++;
        }
        body.addProperty("market_cap_rank", rank);
        body.add("description", coin.get("description"));
        JsonObject links = new JsonObject();
        JsonArray homepage = new JsonArray();
        homepage.add(textOrEmpty(coin, "homepage"));
        homepage.add("");
        homepage.add("");
        links.add("homepage", homepage);
        links.addProperty("twitter_screen_name", textOrEmpty(coin, "twitter"));
        links.addProperty("facebook_username", textOrEmpty(coin, "facebook"));
        links.addProperty("telegram_channel_identifier", textOrEmpty(coin, "telegram"));
        body.add("links", links);
        JsonObject marketData = new JsonObject();
        for (String currency : RATES.keySet()) {
            Quote quote = new Quote(coin, currency, now);
            put(marketData, "current_price", quote.price, currency);
            put(marketData, "market_cap", quote.marketCap, currency);
            put(marketData, "total_volume", quote.volume, currency);
            put(marketData, "high_24h", quote.high, currency);
            put(marketData, "low_24h", quote.low, currency);
            put(marketData, "price_change_24h_in_currency", quote.change, currency);
            put(marketData, "price_change_percentage_24h_in_currency", quote.changePercent, currency);
        }
        marketData.addProperty("market_cap_rank", rank);
        marketData.add("circulating_supply", coin.get("circulating"));
        marketData.add("total_supply", coin.get("total"));
        body.add("market_data", marketData);
        return StubServer.Response.json(body.toString());
    }

    /**
     * Prices, market caps and volumes between two times (ms), sampled every 5 minutes up to a day, hourly up to 90
     * days, daily beyond, and only from the coin's listing on.
     */
    private static JsonObject chart(JsonObject coin, String currency, long from, long to) {
        String id = coin.get("id").getAsString();
        long span = to - from, step = span <= DAY ? 5 * MINUTE : span <= 90 * DAY ? HOUR : DAY, since = since(coin);
        double rate = RATES.get(currency);
        JsonArray prices = new JsonArray(), caps = new JsonArray(), volumes = new JsonArray();
        for (long t = Math.max(from, since) / step * step; t <= to; t += step) {
            if (t < from || t < since) continue;
            double price = priceAt(id, t);
            prices.add(pair(t, price * rate));
            caps.add(pair(t, price * rate * coin.get("circulating").getAsDouble()));
            volumes.add(pair(t, coin.get("volume").getAsDouble() * rate));
        }
        JsonObject body = new JsonObject();
        body.add("prices", prices);
        body.add("market_caps", caps);
        body.add("total_volumes", volumes);
        return body;
    }

    private static JsonArray pair(long time, double value) {
        JsonArray pair = new JsonArray();
        pair.add(time);
        pair.add(value);
        return pair;
    }

    /** The coin's status updates, newest first, one page. */
    private static StubServer.Response updates(StubServer.Request request, JsonObject coin) {
        JsonArray all = coin.has("updates") ? coin.getAsJsonArray("updates") : new JsonArray();
        int perPage = request.param("per_page") == null ? 20 : Integer.parseInt(request.param("per_page"));
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < all.size() && result.size() < perPage; i++) {
            JsonObject update = all.get(i).getAsJsonObject().deepCopy();
            update.addProperty("coinId", coin.get("id").getAsString());
            update.addProperty("name", text(coin, "name"));
            JsonObject project = new JsonObject(), logo = new JsonObject();
            project.addProperty("name", text(coin, "name"));
            logo.addProperty("url", local(request, "https://assets.coingecko.com/coins/images/" + coin.get("id").getAsString() + "/small.png"));
            project.add("logo", logo);
            update.add("project", project);
            result.add(update);
        }
        JsonObject body = new JsonObject();
        body.add("status_updates", result);
        return StubServer.Response.json(body.toString());
    }

    /** A feed host's RSS 2.0 document, items newest first, dated minutes before the request. */
    private static StubServer.Response feed(StubServer.Request request) {
        synchronized (MarketRoutes.class) {
            if (DOWN.contains(request.host)) return new StubServer.Response(503, "text/plain", "service unavailable");
        }
        JsonObject feed = data.getAsJsonObject("feeds").getAsJsonObject(request.host);
        long now = System.currentTimeMillis();
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<channel><title>").append(escape(text(feed, "title"))).append("</title><link>https://")
                .append(request.host).append("/</link>");
        for (JsonElement element : feed.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            String guid = text(item, "guid");
            String link = guid.startsWith("http") ? guid : "https://" + request.host + "/markets/" + guid;
            xml.append("<item><title>").append(escape(text(item, "title"))).append("</title><link>").append(escape(link))
                    .append("</link><guid isPermaLink=\"false\">").append(escape(guid)).append("</guid><dc:creator>")
                    .append(escape(text(item, "author"))).append("</dc:creator><pubDate>")
                    .append(rfc822.format(new Date(now - item.get("minutesAgo").getAsLong() * MINUTE))).append("</pubDate>");
            if (item.has("image")) {
                xml.append("<media:content medium=\"image\" url=\"").append(escape(local(request, text(item, "image")))).append("\"/>");
            }
            xml.append("</item>");
        }
        xml.append("</channel></rss>");
        return new StubServer.Response(200, "application/rss+xml", xml.toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
