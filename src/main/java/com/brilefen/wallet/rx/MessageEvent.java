package com.brilefen.wallet.rx;

/**
 * Posted on EventBus when a DApp was opened; the message is the recent DApp as JSON.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
