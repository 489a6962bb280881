package com.brilefen.wallet.rx;

/**
 * Posted on EventBus when another wallet was chosen.
 */
public class ChooseWalletEvent {
    public final String message;

    public ChooseWalletEvent(String message) {
        this.message = message;
    }
}
