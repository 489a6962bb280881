/*
 * Implements ChainDataSource against a JSON-RPC node for balances and the Etherscan HTTP API for
 * transaction history. A balance lookup builds a fresh JSON-RPC client per call and runs on the io
 * scheduler. Each history lookup picks an API host from the stored chain id, formats a paged query
 * and executes it synchronously with the shared OkHttp client. It then copies each element of the
 * JSON "result" array into an EthTransaction. Every method defers its work through
 * Single.fromCallable, so checked exceptions surface as the Single's error.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthTransaction;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthGetBalance;

public class EtherscanClient implements ChainDataSource {

    @Override
    public Single<BigInteger> getBalance(QWAccount account) {
        // The blocking send() in fetchBalance runs on the io scheduler rather than on the
        // subscribing thread.
        return Single.fromCallable(() -> fetchBalance(account))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks the node at NetworkConfig.ethRpcUrl for the account address's balance at the latest
     * block; an IOException from send() becomes the Single's error.
     */
    private static BigInteger fetchBalance(QWAccount account) throws IOException {
        EthGetBalance balance = JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl, false))
                .ethGetBalance(account.getAddress(), DefaultBlockParameterName.LATEST).send();
        return balance.getBalance();
    }

    @Override
    public Single<EthTransaction[]> getTransactions(String account, int page, int num) {
        // No scheduler is applied here, unlike getBalance, so the HTTP call runs on the
        // subscribing thread unless the caller adds subscribeOn.
        return Single.fromCallable(() -> fetchTransactions(account, page, num));
    }

    /**
     * Returns null when the response has no body or no "result" key; since fromCallable does not
     * emit null, the Single then fails with a NullPointerException.
     */
    private static EthTransaction[] fetchTransactions(String account, int page, int num) throws JSONException, IOException {
        EthTransaction[] txs = null;
        String api_url = "https://api.etherscan.io/";
        // The stored chain id is cast to int to choose the host: 3, 4 and 42 pick the hosts
        // written in their cases, while 1 and any other value keep the main host set above.
        switch ((int) AppPrefs.getEthChainId(MainApplication.getAppContext())) {
            case 3:
                api_url = "https://api-ropsten.etherscan.io/";
                break;
            case 4:
                api_url = "https://api-rinkeby.etherscan.io/";
                break;
            case 42:
                api_url = "https://api-kovan.etherscan.io/";
                break;
            case 1:
                api_url = "https://api.etherscan.io/";
                break;
            default:
                break;
        }

        // String.format fills the %s slots in order with address, page, offset and key; e.g. page
        // 2 and num 20 give "&page=2&offset=20", and sort=desc requests descending order.
        String url = api_url + "api?module=account&action=txlist&address=%s&startblock=0&endblock=latest&page=%s&offset=%s&sort=desc&apikey=%s";
        url = String.format(url, account, page, num, "YOUR_ETHERSCAN_API_KEY");

        Request request = new Request.Builder()
                .url(NetworkConfig.url(url))
                .build();
        // execute() blocks until the response arrives and throws IOException on network failure;
        // any HTTP status goes on to parsing, where a non-JSON body makes new JSONObject throw
        // JSONException.
        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if (response.body() != null) {
            String responseBody = response.body().string();
            JSONObject responseJSON = new JSONObject(responseBody);
            if (responseJSON.has("result")) {
                // getJSONArray throws JSONException when "result" holds a string or object instead
                // of an array, failing the Single.
                JSONArray transactionsJSON = responseJSON.getJSONArray("result");
                int transactionLength = transactionsJSON.length();
                // Sized from the JSON length, so an empty result array yields a zero-length array
                // rather than null.
                txs = new EthTransaction[transactionLength];
                for (int i = 0; i < transactionLength; i++) {
                    JSONObject transactionJSON = transactionsJSON.getJSONObject(i);

                    EthTransaction transaction = new EthTransaction();
                    // getString throws JSONException if any listed key is missing, so one
                    // incomplete element fails the whole page; numbers stay as the strings the API
                    // returned.
                    transaction.setBlockNumber(transactionJSON.getString("blockNumber"));
                    transaction.setTimeStamp(transactionJSON.getString("timeStamp"));
                    transaction.setHash(transactionJSON.getString("hash"));
                    transaction.setNonce(transactionJSON.getString("nonce"));
                    transaction.setBlockHash(transactionJSON.getString("blockHash"));
                    transaction.setTransactionIndex(transactionJSON.getString("transactionIndex"));
                    transaction.setFrom(transactionJSON.getString("from"));
                    transaction.setTo(transactionJSON.getString("to"));
                    transaction.setValue(transactionJSON.getString("value"));
                    transaction.setGas(transactionJSON.getString("gas"));
                    transaction.setGasPrice(transactionJSON.getString("gasPrice"));
                    transaction.setIsError(transactionJSON.getString("isError"));
                    transaction.setTxreceipt_status(transactionJSON.getString("txreceipt_status"));
                    transaction.setInput(transactionJSON.getString("input"));
                    transaction.setContractAddress(transactionJSON.getString("contractAddress"));
                    transaction.setCumulativeGasUsed(transactionJSON.getString("cumulativeGasUsed"));
                    transaction.setGasUsed(transactionJSON.getString("gasUsed"));
                    transaction.setConfirmations(transactionJSON.getString("confirmations"));

                    txs[i] = transaction;
                }
            }
        }

        return txs;
    }

    @Override
    public Single<EthTransaction[]> getTokenTransactions(String account, String token, int page, int num) {
        // The token contract goes first to match fetchTokenTransactions' parameter order.
        return Single.fromCallable(() -> fetchTokenTransactions(token, account, page, num));
    }

    /**
     * Same flow as fetchTransactions, but it uses action=tokentx filtered by the token contract
     * with no block range, and the copied fields leave out isError and txreceipt_status.
     */
    private static EthTransaction[] fetchTokenTransactions(String token, String account, int page, int num) throws JSONException, IOException {
        EthTransaction[] txs = null;
        String api_url = "https://api.etherscan.io/";
        // Same chain-id-to-host choice as fetchTransactions; keep both switches in step.
        switch ((int) AppPrefs.getEthChainId(MainApplication.getAppContext())) {
            case 3:
                api_url = "https://api-ropsten.etherscan.io/";
                break;
            case 4:
                api_url = "https://api-rinkeby.etherscan.io/";
                break;
            case 42:
                api_url = "https://api-kovan.etherscan.io/";
                break;
            case 1:
                api_url = "https://api.etherscan.io/";
                break;
            default:
                break;
        }

        String url = api_url + "api?module=account&action=tokentx&contractaddress=%s&address=%s&page=%s&offset=%s&sort=desc&apikey=%s";
        // The slots are filled in the order contract address, account address, page, offset, key.
        url = String.format(url, token, account, page, num, "YOUR_ETHERSCAN_API_KEY");
        Request request = new Request.Builder()
                .url(NetworkConfig.url(url))
                .build();

        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if (response.body() != null) {
            String responseBody = response.body().string();
            JSONObject responseJSON = new JSONObject(responseBody);
            if (responseJSON.has("result")) {
                JSONArray transactionsJSON = responseJSON.getJSONArray("result");
                int transactionLength = transactionsJSON.length();
                txs = new EthTransaction[transactionLength];
                for (int i = 0; i < transactionLength; i++) {
                    JSONObject transactionJSON = transactionsJSON.getJSONObject(i);

                    EthTransaction transaction = new EthTransaction();
                    transaction.setBlockNumber(transactionJSON.getString("blockNumber"));
                    transaction.setTimeStamp(transactionJSON.getString("timeStamp"));
                    transaction.setHash(transactionJSON.getString("hash"));
                    transaction.setNonce(transactionJSON.getString("nonce"));
                    transaction.setBlockHash(transactionJSON.getString("blockHash"));
                    transaction.setTransactionIndex(transactionJSON.getString("transactionIndex"));
                    transaction.setFrom(transactionJSON.getString("from"));
                    transaction.setTo(transactionJSON.getString("to"));
                    transaction.setValue(transactionJSON.getString("value"));
                    transaction.setGas(transactionJSON.getString("gas"));
                    transaction.setGasPrice(transactionJSON.getString("gasPrice"));
                    transaction.setInput(transactionJSON.getString("input"));
                    transaction.setContractAddress(transactionJSON.getString("contractAddress"));
                    transaction.setCumulativeGasUsed(transactionJSON.getString("cumulativeGasUsed"));
                    transaction.setGasUsed(transactionJSON.getString("gasUsed"));
                    transaction.setConfirmations(transactionJSON.getString("confirmations"));

                    txs[i] = transaction;
                }
            }
        }

        // null when the body or "result" key is missing, with the same fromCallable outcome as in
        // fetchTransactions.
        return txs;
    }

}
