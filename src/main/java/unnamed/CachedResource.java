package unnamed;

/**
 * A page fetched for the web view: its text, mime type and encoding, or failed when the web view should load it
 * itself.
 */
public class CachedResource {
    public String data;
    public String mimeType;
    public String encoding;
    public boolean failed;
}
