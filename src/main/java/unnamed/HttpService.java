package unnamed;

import com.brilefen.wallet.jsonrpc.protocol.core.Request;
import com.brilefen.wallet.jsonrpc.protocol.core.Response;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * JSON-RPC 2.0 over HTTP POST (web3j's HttpService): the request goes out as JSON and the reply is
 * mapped into the response type. A JSON-RPC error reply comes back in the response (hasError);
 * an HTTP failure is thrown.
 */
public class HttpService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String url;
    private final boolean includeRawResponse;

    public HttpService(String url) {
        this(url, false);
    }

    public HttpService(String url, boolean includeRawResponse) {
        this.url = url;
        this.includeRawResponse = includeRawResponse;
    }

    public <T extends Response> T send(Request<T> request, Class<T> responseType) throws IOException {
        okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, MAPPER.writeValueAsBytes(request)))
                .build();
        try (okhttp3.Response httpResponse = CLIENT.newCall(httpRequest).execute()) {
            String body = httpResponse.body() == null ? "" : httpResponse.body().string();
            if (!httpResponse.isSuccessful()) {
                throw new IOException("Invalid response received: " + httpResponse.code() + "; " + body);
            }
            T response = MAPPER.readValue(body, responseType);
            if (includeRawResponse) {
                response.setRawResponse(body);
            }
            return response;
        }
    }
}
