// Part of the web page preloader stand-in (see WebLoaderFactory): per-page settings.
package unnamed;

public class WebLoaderConfig {
    final boolean interceptEnabled;

    WebLoaderConfig(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    public static class Builder {
        private boolean interceptEnabled;

        public Builder setInterceptEnabled(boolean enabled) {
            interceptEnabled = enabled;
            return this;
        }

        public WebLoaderConfig build() {
            return new WebLoaderConfig(interceptEnabled);
        }
    }
}
