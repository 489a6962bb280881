package unnamed;

import com.dapp.wallet.Message;

/** A page asked to sign a personal message (personal_sign). */
public interface SignPersonalCallback {
    void onSignPersonalMessage(Message<String> message);
}
