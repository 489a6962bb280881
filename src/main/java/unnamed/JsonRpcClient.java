package unnamed;

import com.brilefen.wallet.jsonrpc.protocol.methods.request.GasLimitRequest;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactionCount;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactionReceipt;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactions;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCNetworkInfo;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCSendRawTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QuarkCall;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.web3j.protocol.Web3jService;
import org.web3j.protocol.core.JsonRpc2_0Web3j;
import org.web3j.protocol.core.Request;
import org.web3j.protocol.core.Response;

/**
 * A node's client: web3j's eth_ calls and the QKC node's own methods (networkInfo, getAccountData,
 * getTransactionsByAddress, getTransactionById, getTransactionReceipt, getTransactionCount,
 * gasPrice, estimateGas, sendRawTransaction). Each returns a Request that is sent with send().
 */
public class JsonRpcClient extends JsonRpc2_0Web3j {
    /** web3j's polling scheduler, shared: the app builds a client per request and never polls. */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();

    public JsonRpcClient(Web3jService service) {
        super(service, DEFAULT_BLOCK_TIME, SCHEDULER);
    }

    private <T extends Response<?>> Request<Object, T> call(String method, Class<T> type, Object... params) {
        return new Request<>(method, Arrays.asList(params), web3jService, type);
    }

    public Request<Object, QKCNetworkInfo> getNetworkInfo() {
        return call("networkInfo", QKCNetworkInfo.class);
    }

    /** The account on the address's shard (primary) and on every shard (shards). */
    public Request<Object, QKCGetAccountData> getAccountData(String address) {
        return call("getAccountData", QKCGetAccountData.class, address, "latest", true);
    }

    /** Newest first, from the start cursor ("0x" = the beginning), at most limit records; next is the following cursor. */
    public Request<Object, QKCGetTransactions> getTransactions(String address, String start, String limit) {
        return call("getTransactionsByAddress", QKCGetTransactions.class, address, start, limit);
    }

    /** As above, only transfers of one token. */
    public Request<Object, QKCGetTransactions> getTransactions(String address, String transferTokenId, String start, String limit) {
        return call("getTransactionsByAddress", QKCGetTransactions.class, address, start, limit, transferTokenId);
    }

    public Request<Object, QKCGetTransaction> getTransactionByHash(String txId) {
        return call("getTransactionById", QKCGetTransaction.class, txId);
    }

    public Request<Object, QKCGetTransactionReceipt> getTransactionReceiptByHash(String txId) {
        return call("getTransactionReceipt", QKCGetTransactionReceipt.class, txId);
    }

    public Request<Object, QKCGetTransactionCount> getTransactionCount(String address) {
        return call("getTransactionCount", QKCGetTransactionCount.class, address);
    }

    public Request<Object, QKCSendRawTransaction> sendRawTransaction(String signedTransactionData) {
        return call("sendRawTransaction", QKCSendRawTransaction.class, signedTransactionData);
    }

    /** The gas price of the shard the full shard key names. */
    public Request<Object, QuarkCall> getGasPrice(String fullShardKey) {
        return call("gasPrice", QuarkCall.class, fullShardKey);
    }

    public Request<Object, QuarkCall> estimateGas(GasLimitRequest request) {
        return call("estimateGas", QuarkCall.class, request);
    }
}
