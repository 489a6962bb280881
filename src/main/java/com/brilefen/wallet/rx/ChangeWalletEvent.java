package com.brilefen.wallet.rx;

/**
 * Posted on EventBus when the current wallet or its address changed; the message is the address.
 */
public class ChangeWalletEvent {
    public final String message;

    public ChangeWalletEvent(String message) {
        this.message = message;
    }
}
