// Part of the web page preloader stand-in (see WebLoaderFactory): global options (none are used).
package unnamed;

public class WebLoaderOptions {
    public static class Builder {
        public WebLoaderOptions build() {
            return new WebLoaderOptions();
        }
    }
}
