/*
 * Returns a country code from the AppPrefs cache, and only when the cached value is empty asks
 * ipapi.co over the shared OkHttp client, caching the response body text for later calls.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CountryFetcher
{
    public static String getCountryCode(Context context)
    {
        String countryCode = AppPrefs.getCountry(context);
        if (TextUtils.isEmpty(countryCode)) {
            Request request = new Request.Builder().url(NetworkConfig.url("https://ipapi.co/country/")).build();
            Call call = HttpClientProvider.getClient().newCall(request);
            try {
                // execute() blocks until the reply arrives, so callers must stay off the Android
                // main thread.
                Response response = call.execute();
                if (response.body() != null) {
                    countryCode = response.body().string();
                    AppPrefs.setCountry(context, countryCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                countryCode = "";
            }
        }
        return countryCode;
    }
}
