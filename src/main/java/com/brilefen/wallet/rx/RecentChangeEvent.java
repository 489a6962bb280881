package com.brilefen.wallet.rx;

/**
 * Posted on EventBus when the recent DApps changed.
 */
public class RecentChangeEvent {
    public final String message;

    public RecentChangeEvent(String message) {
        this.message = message;
    }
}
