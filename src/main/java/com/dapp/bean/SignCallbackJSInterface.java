/*
 * Receives signing requests from page script through methods exposed on a web view. It turns their
 * text arguments into Transaction, Message or TypedData models and posts each model to one of four
 * callbacks through the web view. Number arguments go through toNumber, which reads hex with a 0x
 * prefix or decimal and maps empty, "undefined" and "null" to null. The callbackId is carried in
 * every model.
 */
package com.dapp.bean;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dapp.wallet.Message;
import com.dapp.wallet.Transaction;
import com.dapp.wallet.TypedData;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

import java.math.BigInteger;

import unnamed.SignMessageCallback;
import unnamed.SignPersonalCallback;
import unnamed.SignTransactionCallback;
import unnamed.SignTypedCallback;

/**
 * The object an Ethereum or QuarkChain page reaches as window.qpocket (see ScriptProvider). Each request becomes a
 * model handed to its callback on the web view's thread. Numbers come as hex ("0x...") or decimal text.
 */
public class SignCallbackJSInterface {
    private final AgentWeb agentWeb;
    private final SignTransactionCallback transactionCallback;
    private final SignMessageCallback messageCallback;
    private final SignPersonalCallback personalCallback;
    private final SignTypedCallback typedCallback;

    public SignCallbackJSInterface(AgentWeb agentWeb, SignTransactionCallback transactionCallback,
                                   SignMessageCallback messageCallback, SignPersonalCallback personalCallback,
                                   SignTypedCallback typedCallback) {
        this.agentWeb = agentWeb;
        this.transactionCallback = transactionCallback;
        this.messageCallback = messageCallback;
        this.personalCallback = personalCallback;
        this.typedCallback = typedCallback;
    }

    /**
     * Missing values become defaults: recipient "", gas limit 0, nonce −1, and an empty gasTokenId
     * becomes null; value and gas price may stay null.
     */
    @JavascriptInterface
    public void signTransaction(long callbackId, String recipient, String value, String nonce, String gasLimit,
                                String gasPrice, String payload, String gasTokenId) {
        BigInteger limit = toNumber(gasLimit);
        BigInteger count = toNumber(nonce);
        Transaction transaction = new Transaction(recipient == null ? "" : recipient, toNumber(value),
                toNumber(gasPrice), limit == null ? 0 : limit.longValue(), count == null ? -1 : count.longValue(),
                payload, TextUtils.isEmpty(gasTokenId) ? null : gasTokenId, callbackId);
        post(() -> transactionCallback.onSignTransaction(transaction));
    }

    @JavascriptInterface
    public void signMessage(long callbackId, String data) {
        // Same shape as signPersonalMessage; only the final flag passed to Message differs.
        post(() -> messageCallback.onSignMessage(new Message<>(data, callbackId, false)));
    }

    @JavascriptInterface
    public void signPersonalMessage(long callbackId, String data) {
        post(() -> personalCallback.onSignPersonalMessage(new Message<>(data, callbackId, true)));
    }

    /** data: the JSON array of {type, name, value}. */
    @JavascriptInterface
    public void signTypedMessage(long callbackId, String data) {
        // Parsed before posting, so malformed JSON throws here on the calling thread rather than
        // inside the callback.
        TypedData[] typedData = new Gson().fromJson(data, TypedData[].class);
        post(() -> typedCallback.onSignTypedMessage(new Message<>(typedData, callbackId, false)));
    }

    /**
     * Moves the callback onto the web view's thread, since JavascriptInterface methods are called
     * on a separate thread.
     */
    private void post(Runnable runnable) {
        agentWeb.getWebCreator().getWebView().post(runnable);
    }

    private static BigInteger toNumber(String text) {
        if (TextUtils.isEmpty(text) || "undefined".equals(text) || "null".equals(text)) {
            return null;
        }
        if (text.startsWith("0x") || text.startsWith("0X")) {
            // A bare "0x" counts as zero; "0x5208" and "21000" both give 21000, and text that
            // BigInteger cannot parse throws NumberFormatException.
            return text.length() == 2 ? BigInteger.ZERO : new BigInteger(text.substring(2), 16);
        }
        return new BigInteger(text);
    }
}
