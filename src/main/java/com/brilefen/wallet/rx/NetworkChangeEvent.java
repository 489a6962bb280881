package com.brilefen.wallet.rx;

/**
 * Posted on EventBus when the network or the token list changed.
 */
public class NetworkChangeEvent {
    public final String message;

    public NetworkChangeEvent(String message) {
        this.message = message;
    }
}
