// Part of the LeanCloud stand-in (com.avos.avoscloud, not served here): sends the SDK's requests to the cloud data
// service's REST API (/1.1/classes/...). The host goes through NetworkConfig.url, so the system property
// wallet.server points it at the server stand-in.
package com.avos.avoscloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.NetworkConfig;

final class AVCloud {
    static final String HOST = "https://api.leancloud.cn/1.1/classes/";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build();

    private AVCloud() {
    }

    static HttpUrl.Builder url(String path) {
        return HttpUrl.get(NetworkConfig.url(HOST + path)).newBuilder();
    }

    static JsonObject call(Request.Builder request) throws AVException {
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new AVException(response.code(), body);
            }
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (AVException e) {
            throw e;
        } catch (Exception e) {
            throw new AVException(100, String.valueOf(e));
        }
    }

    static RequestBody json(JsonObject body) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
    }
}
