package com.dapp.wallet;

/**
 * A signing request of a page: the data to sign, the page's callback id, and whether it is a personal message.
 */
public class Message<T> {
    public final T value;
    public final long callbackId;
    public final boolean isPersonal;

    public Message(T value, long callbackId, boolean isPersonal) {
        this.value = value;
        this.callbackId = callbackId;
        this.isPersonal = isPersonal;
    }
}
