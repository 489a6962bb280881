package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language (AppPrefs.getLanguage: "auto" or a language code) to contexts.
 */
public class LocaleHelper {

    /**
     * Puts the system's locale back on the context's resources.
     */
    public static void applySystemLocale(Context context) {
        update(context.getResources(), Resources.getSystem().getConfiguration().locale);
    }

    /**
     * A context whose resources load in the language.
     */
    public static Context wrapWithLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Applies the stored language to the application's resources.
     */
    public static void apply(Application application) {
        String language = AppPrefs.getLanguage(application);
        update(application.getResources(), "auto".equals(language)
                ? Resources.getSystem().getConfiguration().locale : new Locale(language));
    }

    private static void update(Resources resources, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
