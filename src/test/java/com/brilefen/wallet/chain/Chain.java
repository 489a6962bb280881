package com.brilefen.wallet.chain;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;

import static com.brilefen.wallet.TestUi.qkcShards;
import static com.brilefen.wallet.TestUi.watchWallet;

/** The chain screens' test steps: a stored wallet made current, and the transaction list of a detail screen. */
final class Chain {

    private Chain() {}

    /**
     * A watch wallet of one account (1 QKC, 2 ETH, 3 TRX) stored as the import does and made
     * current; QKC gets the node's chain and shard sizes as the start stores them.
     */
    static QWWallet wallet(int type, String address) {
        qkcShards();
        return watchWallet(type, address);
    }

    /** The list of the first transaction page (tab "All") of a detail screen. */
    static RecyclerView allTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("key_index") == 0 && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.transaction_recycler_view);
            }
        }
        throw new AssertionError("no transaction page");
    }
}
