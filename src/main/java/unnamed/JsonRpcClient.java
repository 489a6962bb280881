package unnamed;

import com.brilefen.wallet.jsonrpc.protocol.core.Request;
import com.brilefen.wallet.jsonrpc.protocol.methods.request.GasLimitRequest;
import com.brilefen.wallet.jsonrpc.protocol.methods.request.Transaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthEstimateGas;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthGasPrice;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthGetBalance;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthSendTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactionCount;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactionReceipt;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactions;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCNetworkInfo;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCSendRawTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QuarkCall;

/**
 * The calls of one node (web3j's Web3j): the QKC node's own methods and the eth_ methods. Each
 * returns a Request that is sent with send().
 */
public class JsonRpcClient {
    private final HttpService service;

    public JsonRpcClient(HttpService service) {
        this.service = service;
    }

    // QKC node

    public Request<QKCNetworkInfo> getNetworkInfo() {
        return new Request<>("networkInfo", service, QKCNetworkInfo.class);
    }

    /** The account on the address's shard (primary) and on every shard (shards). */
    public Request<QKCGetAccountData> getAccountData(String address) {
        return new Request<>("getAccountData", service, QKCGetAccountData.class, address, "latest", true);
    }

    /** Newest first, from the start cursor ("0x" = the beginning), at most limit records; next is the following cursor. */
    public Request<QKCGetTransactions> getTransactions(String address, String start, String limit) {
        return new Request<>("getTransactionsByAddress", service, QKCGetTransactions.class, address, start, limit);
    }

    /** As above, only transfers of one token. */
    public Request<QKCGetTransactions> getTransactions(String address, String transferTokenId, String start, String limit) {
        return new Request<>("getTransactionsByAddress", service, QKCGetTransactions.class, address, start, limit, transferTokenId);
    }

    public Request<QKCGetTransaction> getTransactionByHash(String txId) {
        return new Request<>("getTransactionById", service, QKCGetTransaction.class, txId);
    }

    public Request<QKCGetTransactionReceipt> getTransactionReceiptByHash(String txId) {
        return new Request<>("getTransactionReceipt", service, QKCGetTransactionReceipt.class, txId);
    }

    public Request<QKCGetTransactionCount> getTransactionCount(String address) {
        return new Request<>("getTransactionCount", service, QKCGetTransactionCount.class, address);
    }

    public Request<QKCSendRawTransaction> sendRawTransaction(String signedTransactionData) {
        return new Request<>("sendRawTransaction", service, QKCSendRawTransaction.class, signedTransactionData);
    }

    /** The gas price of the shard the full shard key names. */
    public Request<QuarkCall> getCallValue(String fullShardKey) {
        return new Request<>("gasPrice", service, QuarkCall.class, fullShardKey);
    }

    public Request<QuarkCall> quarkCall(GasLimitRequest request) {
        return new Request<>("estimateGas", service, QuarkCall.class, request);
    }

    // eth_ methods

    public Request<EthGetBalance> ethGetBalance(String address, DefaultBlockParameterName block) {
        return new Request<>("eth_getBalance", service, EthGetBalance.class, address, block);
    }

    public Request<QKCGetTransactionCount> getTransactionCount(String address, DefaultBlockParameterName block) {
        return new Request<>("eth_getTransactionCount", service, QKCGetTransactionCount.class, address, block);
    }

    public Request<EthGasPrice> getGasPrice() {
        return new Request<>("eth_gasPrice", service, EthGasPrice.class);
    }

    public Request<EthEstimateGas> estimateGas(Transaction transaction) {
        return new Request<>("eth_estimateGas", service, EthEstimateGas.class, transaction);
    }

    public Request<EthSendTransaction> sendTransaction(String signedTransactionData) {
        return new Request<>("eth_sendRawTransaction", service, EthSendTransaction.class, signedTransactionData);
    }
}
