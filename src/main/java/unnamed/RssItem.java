/*
 * Value holder built by RssFeedReader.parse. The constructor is package-private and there are no
 * setters.
 */
package unnamed;

/**
 * One item of an RSS 2.0 feed. The publish date is the feed's RFC-822 text.
 */
public class RssItem {
    private String id;
    private String title;
    private String link;
    private String author;
    private String image;
    private String pubDate;

    /**
     * Any field is null when the item lacks that element. image may also be empty when the last
     * element tried has no url.
     */
    RssItem(String id, String title, String link, String author, String image, String pubDate) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.author = author;
        this.image = image;
        this.pubDate = pubDate;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getPubDate() {
        return pubDate;
    }
}
