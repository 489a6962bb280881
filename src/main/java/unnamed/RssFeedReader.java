/*
 * Downloads an RSS 2.0 document, parses it with jsoup's XML parser into RssItem objects and hands
 * either the list or the error to a FeedCallback. setCallback() must come before read(), which
 * captures the callback. Parsing runs on OkHttp's callback thread, not on the caller's thread.
 */
package unnamed;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads an RSS 2.0 feed in the background and reports its items, or the failure, to the callback:
 * exactly once per read.
 */
public class RssFeedReader {
    private FeedCallback callback;

    public void setCallback(FeedCallback callback) {
        this.callback = callback;
    }

    public void read(String url) {
        // Captured once, so a later setCallback() does not redirect this read.
        final FeedCallback feedCallback = callback;
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            feedCallback.onFeedError(e);
            return;
        }
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                feedCallback.onFeedError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<RssItem> items;
                try {
                    // A non-2xx status or a missing body is turned into an IOException, so it
                    // takes the same error path as a parse failure.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    items = parse(response.body().string());
                } catch (Exception e) {
                    feedCallback.onFeedError(e);
                    return;
                } finally {
                    // Runs before either callback, so the response is closed on both paths.
                    response.close();
                }
                feedCallback.onFeedLoaded(items);
            }
        });
    }

    private static List<RssItem> parse(String xml) throws IOException {
        Document document = Jsoup.parse(xml, "", Parser.xmlParser());
        // A document with no channel under an rss root is rejected instead of yielding an empty
        // list.
        if (document.selectFirst("rss > channel") == null) {
            throw new IOException("not an RSS 2.0 feed");
        }
        List<RssItem> items = new ArrayList<>();
        for (Element item : document.select("channel > item")) {
            String author = text(item, "author");
            // isEmpty catches both a missing element (null) and empty text. jsoup's | is the
            // namespace colon, so this matches dc:creator.
            if (TextUtils.isEmpty(author)) {
                author = text(item, "dc|creator");
            }
            // The first non-empty url wins: an image-typed enclosure, then media:content, then
            // media:thumbnail.
            String image = attr(item, "enclosure[type^=image]", "url");
            if (TextUtils.isEmpty(image)) {
                image = attr(item, "media|content", "url");
            }
            if (TextUtils.isEmpty(image)) {
                image = attr(item, "media|thumbnail", "url");
            }
            items.add(new RssItem(text(item, "guid"), text(item, "title"), text(item, "link"), author, image,
                    text(item, "pubDate")));
        }
        return items;
    }

    private static String text(Element item, String query) {
        Element element = item.selectFirst(query);
        return element == null ? null : element.text();
    }

    /**
     * A present element without the attribute gives an empty string, not null.
     */
    private static String attr(Element item, String query, String name) {
        Element element = item.selectFirst(query);
        return element == null ? null : element.attr(name);
    }
}
