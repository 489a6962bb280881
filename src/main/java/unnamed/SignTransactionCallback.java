package unnamed;

import com.dapp.wallet.Transaction;

/** A page asked to send a transaction. */
public interface SignTransactionCallback {
    void onSignTransaction(Transaction transaction);
}
