package unnamed;

/**
 * Build switches: DEBUG for a debug build, animationEnabled for the list item animations.
 */
public class AppConfig {
    public static final boolean DEBUG = false;
    public static final boolean animationEnabled = true;
}
