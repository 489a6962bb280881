package unnamed;

import com.dapp.wallet.Message;

/** A TRON page asked to sign a transaction (its JSON) or a message. */
public interface TrxSignCallback {
    void onSign(Message<String> message);
}
