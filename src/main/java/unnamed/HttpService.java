/*
 * Sends each JSON-RPC request as an HTTP POST through its own OkHttpClient and gives web3j the
 * response text as a stream. The public constructors build that client from the parent's
 * getOkHttpClientBuilder and pass the same instance to super and to the field, so the parent and
 * performIO use one client. Headers are read from getHeaders on every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.web3j.protocol.exceptions.ClientConnectionException;

/**
 * web3j's HttpService (JSON-RPC over HTTP POST) on the app's OkHttp 3: web3j 4.8.7 posts with
 * OkHttp 4's RequestBody.create(String, MediaType), which OkHttp 3 does not have.
 */
public class HttpService extends org.web3j.protocol.http.HttpService {
    private final OkHttpClient client;

    public HttpService(String url) {
        this(url, false);
    }

    public HttpService(String url, boolean includeRawResponse) {
        this(url, getOkHttpClientBuilder().build(), includeRawResponse);
    }

    /**
     * The client is kept here because performIO needs it and the parent's own field is not used by
     * this override.
     */
    private HttpService(String url, OkHttpClient client, boolean includeRawResponse) {
        super(url, client, includeRawResponse);
        this.client = client;
    }

    @Override
    protected InputStream performIO(String request) throws IOException {
        Request httpRequest = new Request.Builder().url(getUrl()).headers(Headers.of(getHeaders()))
                .post(RequestBody.create(JSON_MEDIA_TYPE, request)).build();
        // The body is read fully into a string inside try-with-resources, so the stream returned
        // below does not depend on the response, which is closed on exit.
        try (Response response = client.newCall(httpRequest).execute()) {
            String body = response.body() == null ? null : response.body().string();
            // Any non-2xx status throws, with the status code and the body text in the message.
            if (!response.isSuccessful()) {
                throw new ClientConnectionException("Invalid response received: " + response.code() + "; " + body);
            }
            // A response with no body gives a null stream rather than an empty one.
            return body == null ? null : new ByteArrayInputStream(body.getBytes("UTF-8"));
        }
    }
}
