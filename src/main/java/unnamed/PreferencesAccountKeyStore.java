/*
 * Keeps the current account key in the app's default SharedPreferences under
 * "current_account_key".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesAccountKeyStore implements AccountKeyStore {

    private final SharedPreferences preferences;

    public PreferencesAccountKeyStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public String getCurrentAccountKey() {
        // null until a key has been set.
        return preferences.getString("current_account_key", null);
    }

    @Override
    public void setCurrentAccountKey(String accountKey) {
        // apply() updates memory at once and writes to disk in the background; passing null
        // removes the entry.
        preferences.edit().putString("current_account_key", accountKey).apply();
    }
}
