/*
 * Lists four language codes, "auto" followed by en, zh and ko.
 */
package unnamed;

public class SupportedLanguages
{
    public static final String[] CODES = new String[]{
            "auto", "en", "zh", "ko"
    };
}
