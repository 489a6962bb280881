// Part of the web page preloader stand-in (see WebLoaderFactory): the application context it runs in.
package unnamed;

import android.content.Context;

public class AppWebContext {
    public final Context context;

    public AppWebContext(Context context) {
        this.context = context;
    }
}
