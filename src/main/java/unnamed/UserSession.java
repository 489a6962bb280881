/*
 * Keeps the signed-in user's record as Gson JSON under one key in a private preferences file; an
 * instance reads it at most once, and changes reach disk only through save().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The signed-in user of the account server, kept in its own preferences file. */
public class UserSession {

    private static final String PREFS = "user_session";
    private static final String KEY = "session";

    private final SharedPreferences prefs;
    private final SessionBuilder builder;

    /** The session's record: what the account server told about the user. */
    public static class SessionBuilder {
        public String sessionId;
        public String account;
        public String nickname;
        public int pts;
        public long countdown;
        public String inviteCode;
        public String cookie;
        public long cookieExpiry;
        public int status;
    }

    public UserSession(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no saved entry getString gives null and Gson returns null, so an empty record is
        // used and isLoggedIn is false.
        SessionBuilder saved = new Gson().fromJson(prefs.getString(KEY, null), SessionBuilder.class);
        builder = saved == null ? new SessionBuilder() : saved;
    }

    /**
     * Uses the record as given and ignores what is stored; it reaches disk only if save() is
     * called.
     */
    public UserSession(Context context, SessionBuilder builder) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.builder = builder;
    }

    public static UserSession get(Context context) {
        return new UserSession(context);
    }

    public boolean isLoggedIn() {
        return builder.sessionId != null;
    }

    /**
     * The live record: edits show in isLoggedIn and getAvatarUrl at once but are stored only by
     * save().
     */
    public SessionBuilder getUserInfo() {
        return builder;
    }

    public void save() {
        prefs.edit().putString(KEY, new Gson().toJson(builder)).apply();
    }

    /**
     * Deletes the stored copy only; this instance keeps its record, so isLoggedIn here is
     * unchanged until a new instance is read.
     */
    public void clear() {
        prefs.edit().remove(KEY).apply();
    }

    public String getAvatarUrl() {
        return NetworkConfig.BASE_URL + "avatar?account=" + builder.account;
    }

    /** The account (phone number or e-mail) of the last session, or null. */
    public static String getPhone(Context context) {
        return get(context).builder.account;
    }
}
