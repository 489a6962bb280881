package unnamed;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.URL;

/**
 * The icon a site declares on its home page (apple-touch-icon, icon or shortcut icon link), as an absolute url,
 * or its /favicon.ico when it declares none. The page is read through NetworkConfig.url.
 */
public class IconFetcher {
    public static String fetchIconUrl(String hostUrl) throws IOException {
        Document document = Jsoup.connect(NetworkConfig.url(hostUrl)).timeout(5000).get();
        for (String rel : new String[]{"apple-touch-icon", "icon", "shortcut icon"}) {
            Element link = document.head().selectFirst("link[rel=" + rel + "][href]");
            if (link != null) {
                return new URL(new URL(hostUrl), link.attr("href")).toString();
            }
        }
        return new URL(new URL(hostUrl), "/favicon.ico").toString();
    }
}
