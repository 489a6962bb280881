package com.brilefen.wallet.wallet;

import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;

import java.util.function.BooleanSupplier;

/** Steps a user takes on the wallet screens: tap, type, wait for the next screen and open it. */
final class Screens {

    private Screens() {}

    /** Polls (idling the main looper) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(0, 800, done);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
