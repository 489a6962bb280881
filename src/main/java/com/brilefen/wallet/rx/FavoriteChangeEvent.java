package com.brilefen.wallet.rx;

/**
 * Posted on EventBus when the favourite DApps changed.
 */
public class FavoriteChangeEvent {
    public final String message;

    public FavoriteChangeEvent(String message) {
        this.message = message;
    }
}
