package com.brilefen.wallet.chain;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;

import java.math.BigInteger;

import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.app;

/** The chain screens' test steps: a stored wallet made current, waiting, tapping and reading lists. */
final class Chain {

    static final BigInteger ONE = BigInteger.TEN.pow(18);

    private Chain() {}

    /**
     * A watch wallet of one account (1 QKC, 2 ETH, 3 TRX) stored as the import does and made
     * current; QKC gets the node's chain and shard sizes as the start stores them.
     */
    static QWWallet wallet(int type, String address) {
        QWWallet wallet = new QWWallet("chain-" + address);
        wallet.setType(type);
        wallet.setCurrentAddress(address);
        wallet.setIsBackup(1);
        wallet.setIsWatch(1);
        new WalletDao(app()).prepareWallet(app(), wallet);
        QWAccount account = new QWAccount(address);
        account.setKey(wallet.getKey());
        account.setType(type);
        new AccountDao(app()).add(account);
        new PreferencesAccountKeyStore(app()).setCurrentAccountKey(wallet.getKey());
        AppPrefs.setChainSize(app(), "0x8");
        AppPrefs.setShardSizes(app(), java.util.Collections.nCopies(8, "0x1"));
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(address));
        return wallet;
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

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }
}
