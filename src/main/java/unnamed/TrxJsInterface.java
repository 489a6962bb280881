package unnamed;

import android.webkit.JavascriptInterface;

import com.dapp.wallet.Message;
import com.just.agentweb.AgentWeb;

/**
 * The object a TRON page reaches as window.qpocket (see ScriptProvider): trx.sign and trx.signMessageV2. The
 * request is handed to the callback on the web view's thread.
 */
public class TrxJsInterface {
    private final AgentWeb agentWeb;
    private final TrxSignCallback callback;

    public TrxJsInterface(AgentWeb agentWeb, TrxSignCallback callback) {
        this.agentWeb = agentWeb;
        this.callback = callback;
    }

    /** data: a transaction's JSON, or a message as hex. */
    @JavascriptInterface
    public void sign(long callbackId, String data) {
        post(new Message<>(data, callbackId, false));
    }

    @JavascriptInterface
    public void signMessageV2(long callbackId, String message) {
        post(new Message<>(message, callbackId, true));
    }

    private void post(Message<String> message) {
        agentWeb.getWebCreator().getWebView().post(() -> callback.onSign(message));
    }
}
