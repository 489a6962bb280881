package unnamed;

import com.dapp.wallet.Message;
import com.dapp.wallet.TypedData;

/** A page asked to sign typed data (eth_signTypedData). */
public interface SignTypedCallback {
    void onSignTypedMessage(Message<TypedData[]> message);
}
