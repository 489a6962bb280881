package unnamed;

import com.dapp.wallet.Message;

/** A page asked to sign a message (eth_sign). */
public interface SignMessageCallback {
    void onSignMessage(Message<String> message);
}
