package com.brilefen.wallet.jsonrpc.protocol.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.HttpService;

/**
 * One JSON-RPC 2.0 call (web3j's shape): serialized as {jsonrpc, method, params, id} and sent by
 * {@link #send()} through its service, which maps the reply into the response type.
 */
public class Request<T extends Response> {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String jsonrpc = "2.0";
    private final String method;
    private final List<?> params;
    private final long id = NEXT_ID.getAndIncrement();
    private final HttpService service;
    private final Class<T> responseType;

    public Request(String method, List<?> params, HttpService service, Class<T> responseType) {
        this.method = method;
        this.params = params;
        this.service = service;
        this.responseType = responseType;
    }

    public Request(String method, HttpService service, Class<T> responseType, Object... params) {
        this(method, Arrays.asList(params), service, responseType);
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getMethod() {
        return method;
    }

    public List<?> getParams() {
        return params;
    }

    public long getId() {
        return id;
    }

    @JsonIgnore
    public Class<T> getResponseType() {
        return responseType;
    }

    /** Blocks until the node answers; an error reply is returned in the response (hasError), not thrown. */
    public T send() throws IOException {
        return service.send(this, responseType);
    }
}
