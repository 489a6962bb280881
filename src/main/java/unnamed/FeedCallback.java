package unnamed;

import java.util.List;

/**
 * The result of one RssFeedReader.read: exactly one of the two is called.
 */
public interface FeedCallback {
    void onFeedLoaded(List<RssItem> items);

    void onFeedError(Exception e);
}
