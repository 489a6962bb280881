/*
 * Handles sign-up, login, password reset, logout and account lookup against the app's backend,
 * plus a country lookup by IP. Each public action cancels any running request under the same key,
 * runs a blocking OkHttp call on a new thread, and posts an Integer code, Boolean or String to its
 * LiveData on the main thread. Errors become -1, false or "" instead. Most calls build a client
 * whose cookie jar is backed by SharedPreferences, so cookies set by login survive across clients
 * and app restarts. A successful sign-up, login or reset stores a UserSession that copies the
 * first persistent cookie.
 */
package com.brilefen.wallet.model.main.viewmodel;

import android.content.Context;
import android.os.Build;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.viewmodel.BaseAndroidViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.Provider;
import java.security.Security;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.conscrypt.OpenSSLProvider;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.HttpClientProvider;
import android.arch.lifecycle.MutableLiveData;
import unnamed.NetworkConfig;
import unnamed.SingleLiveEvent;
import unnamed.UserSession;

public class LoginViewModel extends BaseAndroidViewModel {

    /**
     * Holds the country string from the IP lookup, or "" when the lookup failed.
     */
    private MutableLiveData<String> countryCode = new MutableLiveData<>();

    private SingleLiveEvent<Integer> verifyCodeResult = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> verifyChecked = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> signUpResult = new SingleLiveEvent<>();

    private SingleLiveEvent<Integer> loginResult = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> resetResult = new SingleLiveEvent<>();

    private SingleLiveEvent<Boolean> logoutResult = new SingleLiveEvent<>();

    private MutableLiveData<String> accountInfo = new MutableLiveData<>();

    /**
     * Builds a fresh client on each call. The cookies still carry over because every jar reads and
     * writes the same SharedPreferences store. On API levels below 21, a Conscrypt provider named
     * "Okhttp" is inserted at priority 1, but only if no provider with that name exists, so
     * repeated calls never install a duplicate.
     */
    static OkHttpClient createHttpClient(Context context) {

        if (Build.VERSION.SDK_INT < 21) {
            boolean hasOkhttpProvider = false;
            if (Security.getProvider("Okhttp") != null) {
                hasOkhttpProvider = true;
            }
            if (hasOkhttpProvider == false) {
                Provider provider = new OpenSSLProvider("Okhttp");
                Security.insertProviderAt(provider, 1);
            }
        }

        // 设置cookie管理器
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context.getApplicationContext()));

        return new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .build();
    }

    public LoginViewModel(MainApplication application) {
        super(application);

    }

    /**
     * Uses the shared client from HttpClientProvider rather than the cookie client, so this
     * request carries no login cookies.
     */
    public void fetchCountryByIp() {

        disposeByKey("getCountryByIp");
        addDisposable("getCountryByIp", Single.fromCallable(LoginViewModel::requestCountryCode)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postCountryCode, this::onCountryError));
    }

    /**
     * Returns the response body text as it is, without checking the HTTP status. It returns ""
     * when the body is null.
     */
    private static String requestCountryCode() throws IOException {

        Request request = new Request.Builder()
                .url(NetworkConfig.url("https://ipapi.co/country/"))
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if (response.body() != null) {
            return response.body().string();
        }

        return "";
    }

    private void onCountryError(Throwable throwable) {

        postEmptyCountry();
    }

    private void postCountryCode(String countryCode) {
        this.countryCode.postValue(countryCode);
    }

    private void postEmptyCountry() {
        this.countryCode.postValue("");
    }

    public MutableLiveData<String> getCountryCode() {
        return countryCode;
    }

    private Single<Integer> requestVerifyCode(String type
            , String telephone) {
        return Single.fromCallable(() -> sendVerifyCode(telephone, type));
    }

    /**
     * The number is put straight into the query string. A literal '+' there would be read as a
     * space, so it is prefixed with "%2B", its URL-encoded form. For example, "15551234" is sent
     * as "%2B15551234", and the server decodes it as "+15551234". The result is -1 when there is
     * no body, and a missing "code" throws and ends up as -1 through the error handler.
     */
    private Integer sendVerifyCode(String telephone, String type) throws IOException, JSONException {

        int code = -1;
        telephone = "%2B" + telephone;

        String urlApi = NetworkConfig.BASE_URL
                + "verify/?type=" + type + "&telephone=" + telephone;

        Request request = new Request.Builder()
                .url(urlApi)
                .build();

        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String result = response.body().string();
            JSONObject object = new JSONObject(result);
            code = object.getInt("code");
        }

        return code;
    }

    public void sendSignUpVerifyCode(String telephone) {
        // Shares the key "getSignVerifyCode" with sendForgotVerifyCode, so starting either request
        // cancels a running request of the other kind. Both post to verifyCodeResult.
        disposeByKey("getSignVerifyCode");
        addDisposable("getSignVerifyCode", requestVerifyCode("signup", telephone)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postVerifyCodeResult, this::onSignUpVerifyError));
    }

    private void onSignUpVerifyError(Throwable throwable) {
        postVerifyCodeError();
    }

    public void sendForgotVerifyCode(String telephone) {
        disposeByKey("getSignVerifyCode");
        addDisposable("getSignVerifyCode", requestVerifyCode("forgot", telephone)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postVerifyCodeResult, this::onForgotVerifyError));
    }

    private void onForgotVerifyError(Throwable throwable) {
        postVerifyCodeError();
    }

    private void postVerifyCodeResult(Integer code) {
        verifyCodeResult.postValue(code);
    }

    private void postVerifyCodeError() {
        verifyCodeResult.postValue(-1);
    }

    public SingleLiveEvent<Integer> getVerifyCodeResult() {
        return verifyCodeResult;
    }

    private Single<Boolean> checkVerifyCodeSingle(String code) {
        return Single.fromCallable(() -> requestCheckVerifyCode(code));
    }

    /**
     * Posts the code to the verify endpoint through the cookie client, so any session cookie from
     * an earlier call goes along with it. The result is true only when the JSON "code" is exactly
     * 200.
     */
    private Boolean requestCheckVerifyCode(String code) throws IOException, JSONException {

        boolean success = false;

        FormBody body = new FormBody.Builder()
                .add("verifyCode", code)
                .build();

        String urlApi = NetworkConfig.BASE_URL
                + "verify";

        Request request = new Request.Builder()
                .url(urlApi)
                .post(body)
                .build();

        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String result = response.body().string();
            JSONObject object = new JSONObject(result);
            if (object.getInt("code") == 200) {
                success = true;
            }


        }

        return success;
    }

    public void checkVerifyCode(String code) {
        disposeByKey("checkVerifyCode");
        addDisposable("checkVerifyCode", checkVerifyCodeSingle(code)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postVerifyChecked, this::onCheckVerifyError));
    }

    private void onCheckVerifyError(Throwable throwable) {

        postVerifyCheckFailed();
    }

    private void postVerifyChecked(boolean result) {
        verifyChecked.postValue(result);
    }

    private void postVerifyCheckFailed() {
        verifyChecked.postValue(false);
    }

    public SingleLiveEvent<Boolean> getVerifyChecked() {
        return verifyChecked;
    }

    /**
     * The arguments are reordered for requestSignUp. The account name is used only for the local
     * session and is not sent to the server.
     */
    public void signUp(String account
            , String telephone
            , String email
            , String password
            , String countryCode
            , String inviteCode) {
        disposeByKey("sign");
        addDisposable("sign", Single.fromCallable(() ->
                requestSignUp(telephone, email, password, countryCode, inviteCode, account))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postSignUpResult, this::onSignUpError));
    }

    private Integer requestSignUp(String telephone, String email, String password, String countryCode,
                                  String inviteCode, String account) throws IOException, JSONException {

        int result = -1;

        // A plain '+' is enough here because FormBody URL-encodes field values itself, unlike the
        // query string in sendVerifyCode.
        telephone = "+" + telephone;

        FormBody body = new FormBody.Builder()
                .add("telephone", telephone)
                .add("email", email)
                .add("password", password)
                .add("confirmPassword", password)
                .add("country", countryCode)
                .add("invitor", inviteCode)
                .build();

        String urlApi = NetworkConfig.BASE_URL
                + "signup";

        Request request = new Request.Builder()
                .url(urlApi)
                .post(body)
                .build();


        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);
            result = object.getInt("code");

            // On 200, "inviteCode" is read with getString, which throws if it is missing, so the
            // call ends as -1. A missing "pts" or "countdown" falls back to 0, and "status"
            // defaults to 0 through optInt.
            if (200 == result) {

                saveLoginSession(account, object.getString("inviteCode")
                        , object.has("pts") ? object.getInt("pts") : 0
                        , object.has("countdown") ? object.getLong("countdown") : 0
                        , object.optInt("status")
                );
            }
        }

        return result;
    }

    private void onSignUpError(Throwable throwable) {
        postSignUpError();
    }

    private void postSignUpResult(Integer code) {
        signUpResult.postValue(code);
    }

    private void postSignUpError() {
        signUpResult.postValue(-1);
    }

    public SingleLiveEvent<Integer> getSignUpResult() {
        return signUpResult;
    }

    public void login(String account
            , String telephone
            , String password) {
        disposeByKey("login");
        addDisposable("login", Single.fromCallable(() ->
                requestLogin(telephone, password, account))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postLoginResult, this::onLoginError));
    }

    /**
     * Posts the "+"-prefixed number as "mobile" to the login endpoint. On code 200 it saves the
     * session under the caller's account name, and it returns the server code, or -1 when there is
     * no body.
     */
    private Integer requestLogin(String telephone, String password, String account) throws IOException, JSONException {

        int result = -1;
        telephone = "+" + telephone;

        FormBody body = new FormBody.Builder()
                .add("mobile", telephone)
                .add("password", password)
                .build();

        String urlApi = NetworkConfig.BASE_URL
                + "login";

        Request request = new Request.Builder()
                .url(urlApi)
                .post(body)
                .build();


        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);
            result = object.getInt("code");

            if (200 == result) {

                saveLoginSession(account, object.getString("inviteCode")
                        , object.has("pts") ? object.getInt("pts") : 0
                        , object.has("countdown") ? object.getLong("countdown") : 0
                        , object.optInt("status")
                );
            }
        }

        return result;
    }

    private void onLoginError(Throwable throwable) {
        postLoginError();
    }

    private void postLoginResult(Integer code) {
        loginResult.postValue(code);
    }

    private void postLoginError() {
        loginResult.postValue(-1);
    }

    public SingleLiveEvent<Integer> getLoginResult() {
        return loginResult;
    }

    public void loginWithEmail(String email, String password) {
        disposeByKey("loginEmail");
        addDisposable("loginEmail", Single.fromCallable(() ->
                requestEmailLogin(email, password))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postLoginResult, this::onEmailLoginError));
    }

    /**
     * Uses the same login endpoint as requestLogin but sends "email" instead of "mobile", and
     * stores the session under the email.
     */
    private Integer requestEmailLogin(String email, String password) throws IOException, JSONException {
        int result = -1;

        FormBody body = new FormBody.Builder()
                .add("email", email)
                .add("password", password)
                .build();

        String urlApi = NetworkConfig.BASE_URL
                + "login";

        Request request = new Request.Builder()
                .url(urlApi)
                .post(body)
                .build();

        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {

            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);

            result = object.getInt("code");

            if (200 == result) {

                saveLoginSession(email, object.getString("inviteCode")
                        , object.has("pts") ? object.getInt("pts") : 0
                        , object.has("countdown") ? object.getLong("countdown") : 0
                        , object.optInt("status")
                );
            } else if (result == 21302) {
                // Only email logins rewrite server code 21302 to 91302, so loginResult observers
                // can tell this case apart from the same code after a phone login.
                result = 91302;
            }
        }

        return result;
    }

    private void onEmailLoginError(Throwable throwable) {
        postLoginError();
    }

    /**
     * Shares the key "resetPD" and the resetResult LiveData with forgotPassword, so one cancels
     * the other and both report through the same observer.
     */
    public void resetPassword(String email
            , String verifyCode
            , String password) {

        disposeByKey("resetPD");
        addDisposable("resetPD", Single.fromCallable(() ->
                requestResetPassword(verifyCode, password, email))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postResetResult, this::onResetPasswordError));
    }

    /**
     * The verify code is checked first. The inner Single has no scheduler, so blockingGet runs the
     * check synchronously on this worker thread, and the reset request starts only after it
     * returns true. A failed check returns 20402 without calling reset. The email is not sent and
     * is used only as the session account. Unlike login, "inviteCode" is optional here and
     * defaults to "".
     */
    private Integer requestResetPassword(String verifyCode, String password, String email) throws IOException, JSONException {

        int result = -1;

        boolean checkSuccess = checkVerifyCodeSingle(verifyCode).blockingGet();
        if (checkSuccess == false) {
            result = 20402;
            return result;
        }


        FormBody body = new FormBody.Builder()
                .add("password", password)
                .add("confirm", password)
                .build();

        String urlApi = NetworkConfig.BASE_URL
                + "reset";

        Request request = new Request.Builder()
                .url(urlApi)
                .post(body)
                .build();


        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);
            result = object.getInt("code");

            if (200 == result) {

                saveLoginSession(email, object.has("inviteCode") ? object.getString("inviteCode") : ""
                        , object.has("pts") ? object.getInt("pts") : 0
                        , object.has("countdown") ? object.getLong("countdown") : 0
                        , object.optInt("status")
                );
            }
        }

        return result;
    }

    private void onResetPasswordError(Throwable throwable) {
        postResetError();
    }

    public void forgotPassword(String email) {

        disposeByKey("resetPD");
        addDisposable("resetPD", Single.fromCallable(() ->
                requestForgotPassword(email))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postResetResult, this::onForgotPasswordError));
    }

    /**
     * Returns the server code for the forgot request, except that 20003 is rewritten to 90003. It
     * returns -1 when there is no body.
     */
    private Integer requestForgotPassword(String email) throws IOException, JSONException {
        int result = -1;

        FormBody body = new FormBody.Builder()
                .add("email", email)
                .build();

        String urlApi = NetworkConfig.BASE_URL
                + "forgot";

        Request request = new Request.Builder()
                .url(urlApi)
                .post(body)
                .build();


        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);
            result = object.getInt("code");

            if (result == 20003) {
                result = 90003;
            }
        }

        return result;
    }

    private void onForgotPasswordError(Throwable throwable) {
        postResetError();
    }

    private void postResetResult(Integer code) {
        resetResult.postValue(code);
    }

    private void postResetError() {
        resetResult.postValue(-1);
    }

    public SingleLiveEvent<Integer> getResetResult() {
        return resetResult;
    }


    /**
     * Each save gets a new random session id, and the nickname starts as the account name. The
     * cookie must already be in the persisted jar, which holds because the caller has finished its
     * response before this runs. Only the first persistent cookie is copied. If there is none,
     * cookieExpiry and cookie keep the builder's defaults.
     */
    private void saveLoginSession(String account, String inviteCode, int pts, long countdown, int status) {

        UserSession.SessionBuilder sessionBuilder = new UserSession.SessionBuilder();
        sessionBuilder.sessionId = UUID.randomUUID().toString();
        sessionBuilder.account = account;
        sessionBuilder.nickname = account;
        sessionBuilder.pts = pts;
        sessionBuilder.countdown = countdown;
        sessionBuilder.inviteCode = inviteCode;
        sessionBuilder.status = status;

        SharedPrefsCookiePersistor persistor = new SharedPrefsCookiePersistor(getApplication().getApplicationContext());
        List<Cookie> cookies = persistor.loadAll();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                sessionBuilder.cookieExpiry = cookie.expiresAt();
                sessionBuilder.cookie = cookie.toString();

                break;
            }
        }

        UserSession userSession = new UserSession(getApplication(), sessionBuilder);
        userSession.save();
    }

    public void logout() {

        disposeByKey("logout");
        addDisposable("logout", Single.fromCallable(this::requestLogout)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postLogoutResult, this::onLogoutError));
    }

    private Boolean requestLogout() throws InterruptedException, IOException, JSONException {

        // Waits 200 ms on the worker thread before sending the logout request.
        Thread.sleep(200);

        String urlApi = NetworkConfig.BASE_URL
                + "logout";

        Request request = new Request.Builder()
                .url(urlApi)
                .build();

        boolean success = false;

        // The result is true only for JSON code 200. A missing body gives false, and any exception
        // reaches onLogoutError, which also posts false.
        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);

            if (200 == object.getInt("code")) {

                success = true;
            }
        }

        return success;
    }

    private void onLogoutError(Throwable throwable) {
        postLogoutError();
    }

    private void postLogoutResult(boolean logout) {
        logoutResult.postValue(logout);
    }

    private void postLogoutError() {
        logoutResult.postValue(false);
    }

    public MutableLiveData<Boolean> getLogoutResult() {
        return logoutResult;
    }

    public void fetchUserAccount() {

        disposeByKey("userAccount");
        addDisposable("userAccount", Single.fromCallable(this::requestUserAccount)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::postAccountInfo, this::onAccountError));
    }

    /**
     * On code 200, the raw JSON and the current time are saved, which resets the staleness window
     * used by refreshAccountIfStale. The raw body is returned for any code, so observers also
     * receive non-200 responses. Only a null body or an exception yields "".
     */
    private String requestUserAccount() throws IOException, JSONException {

        String urlApi = NetworkConfig.BASE_URL
                + "account";

        Request request = new Request.Builder()
                .url(urlApi)
                .build();

        Response response = LoginViewModel.createHttpClient(getApplication()).newCall(request).execute();
        if (response.body() != null) {
            String responseResult = response.body().string();

            JSONObject object = new JSONObject(responseResult);

            if (200 == object.getInt("code")) {
                AppPrefs.saveAccountInfo(getApplication(), responseResult);
                AppPrefs.saveSyncTime(getApplication(), System.currentTimeMillis());
            }
            return responseResult;
        }

        return "";
    }

    private void onAccountError(Throwable throwable) {
        postEmptyAccount();
    }

    private void postAccountInfo(String data) {
        accountInfo.postValue(data);
    }

    private void postEmptyAccount() {
        accountInfo.postValue("");
    }

    public MutableLiveData<String> getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns early unless the user is logged in and the last sync is at least 24 hours old
     * (24*60*60*1000 = 86,400,000 ms, which fits in an int). For example, a sync 23 hours ago is
     * skipped, while one 25 hours ago triggers the request. The call is enqueued, so the callback
     * runs on OkHttp's own thread, not the caller's.
     */
    public static void refreshAccountIfStale(Context context) {
        if (!UserSession.get(context).isLoggedIn()) return;
        long syncTime = AppPrefs.getSyncTime(context);
        if (System.currentTimeMillis() - syncTime < 24 * 60 * 60 * 1000) return;

        String urlApi = NetworkConfig.BASE_URL + "account";
        Request request = new Request.Builder().url(urlApi).build();
        createHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String body = response.body().string();
                    try {
                        JSONObject object = new JSONObject(body);
                        // Unlike requestUserAccount, this path requires "pts" and "countdown". If
                        // either is missing, the JSONException is caught and printed, the session
                        // is not saved, and the sync time is left as it was, so the next call
                        // tries again.
                        if (object.getInt("code") == 200) {
                            UserSession userSession = UserSession.get(context);
                            userSession.getUserInfo().pts = object.getInt("pts");
                            userSession.getUserInfo().countdown = object.getLong("countdown");
                            userSession.save();
                            AppPrefs.saveAccountInfo(context, body);
                            AppPrefs.saveSyncTime(context, System.currentTimeMillis());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
}
