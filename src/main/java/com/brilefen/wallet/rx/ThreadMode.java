package com.brilefen.wallet.rx;

/**
 * The thread a RxBus subscriber method runs on.
 */
public enum ThreadMode {
    /** The sender's thread. */
    CURRENT_THREAD,
    /** The main thread. */
    MAIN,
    /** A background thread. */
    NEW_THREAD
}
