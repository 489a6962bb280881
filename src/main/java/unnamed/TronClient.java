package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TrxAllTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TrxTransaction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

/**
 * The TRX client: the TRON HTTP API at api.trongrid.io (node calls under /wallet with base58
 * addresses, account lists under /api). A send is built by the node, signed here (secp256k1 over
 * the sha256 of raw_data) with the key ShardChainApi keeps, and broadcast. Amounts are given in
 * whole TRX or tokens and sent in the token's smallest unit.
 */
public class TronClient {
    /** The TRON API of the network chosen in the settings (AddressUtils.reloadNetwork). */
    static String TRON_API = "https://api.trongrid.io";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** Bandwidth a transaction uses besides its raw data: one signature with its framing, and the result TRON reserves. */
    private static final int TX_OVERHEAD_BYTES = 65 + 4 + 64;
    /** The most a TRC20 transfer may burn for energy, in sun. */
    private static final long TRC20_FEE_LIMIT = 10_000_000L;

    private final Gson gson = new Gson();

    public TronClient() {
    }

    // Account and history

    /** The account's balance and frozen TRX; its bandwidth and energy figures are saved in ResourcePrefs. */
    public Single<AccountMessages.AccountFrozen> getTrxBalance(Context context, QWAccount account) {
        return Single.fromCallable(() -> {
            String address = account.getAddress();
            JsonObject query = body("address", address);
            AccountMessages.AccountFrozen frozen = gson.fromJson(post("/wallet/getaccount", query), AccountMessages.AccountFrozen.class);
            JsonObject resource = post("/wallet/getaccountresource", query);
            ResourcePrefs.saveNetResource(context, address, gson.fromJson(resource, ResourceMessages.NetResource.class));
            ResourcePrefs.saveEnergyResource(context, address, gson.fromJson(resource, ResourceMessages.EnergyResource.class));
            return frozen;
        });
    }

    /** Newest first, limit records from offset. */
    public Single<TrxAllTransaction[]> getTrxTransactions(Context context, String address, int offset, int limit) {
        return Single.fromCallable(() -> gson.fromJson(get("/api/transaction?sort=-timestamp&address=" + address
                + "&start=" + offset + "&limit=" + limit).get("data"), TrxAllTransaction[].class));
    }

    /** The transfers of one token (by name), newest first, limit records from start. */
    public Single<TrxTransaction[]> getTrxTokenTransactions(Context context, String address, String tokenName, int start, int limit) {
        return Single.fromCallable(() -> gson.fromJson(get("/api/transfer?sort=-timestamp&address=" + address
                + "&token=" + URLEncoder.encode(tokenName, "UTF-8") + "&start=" + start + "&limit=" + limit).get("data"), TrxTransaction[].class));
    }

    /** A transaction's block, time and cost (the fee burnt, in sun). */
    public Single<TrxTransaction> fetchTrxDetail(Context context, String hash) {
        return Single.fromCallable(() -> {
            JsonObject info = post("/wallet/gettransactioninfobyid", body("value", hash));
            if (!info.has("id")) {
                throw new ErrorException("Transaction " + hash + " not found");
            }
            TrxTransaction detail = new TrxTransaction();
            detail.setTransactionHash(info.get("id").getAsString());
            detail.setCost(info.has("fee") ? info.get("fee").getAsString() : "0");
            detail.setBlock(info.get("blockNumber").getAsString());
            detail.setTimestamp(info.get("blockTimeStamp").getAsString());
            detail.setConfirmed(true);
            return detail;
        });
    }

    // Sends: {txID, signed transaction JSON}, broadcast later by broadcastTrxTransaction

    /** TRX (empty token id) or a TRC20 token (its contract address). */
    public Single<String[]> signTrxTransfer(Context context, String password, String from, String to, String tokenId, double amount) {
        return Single.fromCallable(() -> sign(context, from, password, TextUtils.isEmpty(tokenId)
                ? transfer(from, to, amount)
                : contractCall(from, tokenId, trc20Transfer(to, units(context, tokenId, amount)), 0, TRC20_FEE_LIMIT)));
    }

    /** A TRC10 token (its numeric id). */
    public Single<String[]> signTrxTokenTransfer(Context context, String password, String from, String to, String tokenId, double amount) {
        return Single.fromCallable(() -> sign(context, from, password, assetTransfer(context, from, to, tokenId, amount)));
    }

    /** Broadcasts a signed transaction; emits its id, or fails with the node's message. */
    public Single<String> broadcastTrxTransaction(String signedTransaction) {
        return Single.fromCallable(() -> broadcast(signedTransaction));
    }

    // Bandwidth a send would use, in bytes

    /** A contract call: data sent to the contract with amount TRX. */
    public Single<Integer> estimateContractCallBandwidth(Context context, ContractRequest request, byte[] data, String from, String contract, double amount) {
        return Single.fromCallable(() -> bandwidth(contractCall(from, contract, data, units(context, "", amount).longValue(), request.getFeeLimit())));
    }

    /** A transfer to an account: TRX, or the request's TRC10 token. */
    public Single<Integer> estimateTransferBandwidth(Context context, ContractRequest request, byte[] data, String from, String to, double amount) {
        return Single.fromCallable(() -> bandwidth(TextUtils.isEmpty(request.getTokenId())
                ? transfer(from, to, amount) : assetTransfer(context, from, to, request.getTokenId(), amount)));
    }

    // Freeze (for days) and unfreeze: the cost in bandwidth, then the send, emitting the transaction id

    public Single<Integer> estimateFreezeBandwidth(Context context, String walletKey, String address, double amount, long days, FeeSettings.FeeLevel resource) {
        return Single.fromCallable(() -> bandwidth(freeze(address, amount, days, resource)));
    }

    public Single<String> freezeTrx(Context context, String password, String address, double amount, long days, FeeSettings.FeeLevel resource) {
        return Single.fromCallable(() -> broadcast(sign(context, address, password, freeze(address, amount, days, resource))[1]));
    }

    public Single<Integer> estimateUnfreezeBandwidth(Context context, String walletKey, String address, FeeSettings.FeeLevel resource) {
        return Single.fromCallable(() -> bandwidth(unfreeze(address, resource)));
    }

    public Single<String> unfreezeTrx(Context context, String password, String address, FeeSettings.FeeLevel resource) {
        return Single.fromCallable(() -> broadcast(sign(context, address, password, unfreeze(address, resource))[1]));
    }

    // DApp signing

    /** Signs a transaction a page built: signedData is its id, password the signed JSON. */
    public Single<SignedTxResult> signTrxTransaction(Context context, String address, String password, String transactionJson) {
        return Single.fromCallable(() -> {
            String[] signed = sign(context, address, password, gson.fromJson(transactionJson, JsonObject.class));
            SignedTxResult result = new SignedTxResult();
            result.setHash(signed[0]);
            result.setRawTransaction(signed[1]);
            return result;
        });
    }

    /** Signs a hex message as TronWeb's sign does ("\x19TRON Signed Message:\n32" prefix). */
    public Single<String> signTrxMessage(Context context, String address, String password, String hexMessage) {
        return Single.fromCallable(() -> signMessage(context, address, password, "32", Numeric.hexStringToByteArray(hexMessage)));
    }

    /** Signs a text message as TronWeb's signMessageV2 does (its length in the prefix). */
    public Single<String> signTrxPersonalMessage(Context context, String address, String password, String message) {
        return Single.fromCallable(() -> {
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            return signMessage(context, address, password, String.valueOf(bytes.length), bytes);
        });
    }

    // Building, signing, sending

    private JsonObject transfer(String from, String to, double amount) throws Exception {
        return post("/wallet/createtransaction", body("owner_address", from, "to_address", to, "amount", units(null, "", amount)));
    }

    private JsonObject assetTransfer(Context context, String from, String to, String tokenId, double amount) throws Exception {
        return post("/wallet/transferasset", body("owner_address", from, "to_address", to, "asset_name", tokenId,
                "amount", units(context, tokenId, amount)));
    }

    private JsonObject contractCall(String from, String contract, byte[] data, long callValue, long feeLimit) throws Exception {
        JsonObject reply = post("/wallet/triggersmartcontract", body("owner_address", from, "contract_address", contract,
                "data", data == null ? "" : Numeric.toHexStringNoPrefix(data), "call_value", callValue, "fee_limit", feeLimit));
        return reply.getAsJsonObject("transaction");
    }

    private JsonObject freeze(String address, double amount, long days, FeeSettings.FeeLevel resource) throws Exception {
        return post("/wallet/freezebalance", body("owner_address", address, "frozen_balance", units(null, "", amount),
                "frozen_duration", days, "resource", resource.name()));
    }

    private JsonObject unfreeze(String address, FeeSettings.FeeLevel resource) throws Exception {
        return post("/wallet/unfreezebalance", body("owner_address", address, "resource", resource.name()));
    }

    /** transfer(address,uint256) of a TRC20 contract. */
    private static byte[] trc20Transfer(String to, BigInteger value) {
        byte[] recipient = AddressUtils.decodeAddress(to);
        if (recipient == null) {
            throw new IllegalArgumentException("Not a TRON address: " + to);
        }
        return Numeric.hexStringToByteArray("a9059cbb"
                + Numeric.toHexStringNoPrefixZeroPadded(new BigInteger(1, java.util.Arrays.copyOfRange(recipient, 1, 21)), 64)
                + Numeric.toHexStringNoPrefixZeroPadded(value, 64));
    }

    /** amount in the token's smallest unit: TRX and unknown tokens have 6 decimals. */
    private static BigInteger units(Context context, String tokenId, double amount) {
        QWToken token = context == null || TextUtils.isEmpty(tokenId) ? null : new TokenDao(context).findByAddress(tokenId);
        return BigDecimal.valueOf(amount).movePointRight(token == null ? 6 : token.getTokenUnit()).toBigInteger();
    }

    private static int bandwidth(JsonObject transaction) {
        return transaction.get("raw_data_hex").getAsString().length() / 2 + TX_OVERHEAD_BYTES;
    }

    private static ECKeyPair key(Context context, String address, String password) {
        return ECKeyPair.create(Numeric.toBigInt(new ShardChainApi(context).exportPrivateKey(new QWAccount(address), password, null).blockingGet()));
    }

    private static byte[] signature(Sign.SignatureData data) {
        byte[] bytes = new byte[65];
        System.arraycopy(data.getR(), 0, bytes, 0, 32);
        System.arraycopy(data.getS(), 0, bytes, 32, 32);
        bytes[64] = data.getV()[0];
        return bytes;
    }

    /** Adds the signature to the transaction; emits {txID, signed transaction JSON}. */
    private String[] sign(Context context, String address, String password, JsonObject transaction) {
        byte[] hash = Hash.sha256(Numeric.hexStringToByteArray(transaction.get("raw_data_hex").getAsString()));
        JsonArray signatures = new JsonArray();
        signatures.add(Numeric.toHexStringNoPrefix(signature(Sign.signMessage(hash, key(context, address, password), false))));
        transaction.add("signature", signatures);
        return new String[]{Numeric.toHexStringNoPrefix(hash), gson.toJson(transaction)};
    }

    private static String signMessage(Context context, String address, String password, String length, byte[] message) {
        byte[] prefix = ("\u0019TRON Signed Message:\n" + length).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[prefix.length + message.length];
        System.arraycopy(prefix, 0, data, 0, prefix.length);
        System.arraycopy(message, 0, data, prefix.length, message.length);
        return Numeric.toHexString(signature(Sign.signMessage(data, key(context, address, password))));
    }

    private String broadcast(String signedTransaction) throws Exception {
        JsonObject reply = post("/wallet/broadcasttransaction", gson.fromJson(signedTransaction, JsonObject.class));
        if (reply.has("result") && reply.get("result").getAsBoolean()) {
            return reply.get("txid").getAsString();
        }
        String message = reply.has("message") ? reply.get("message").getAsString() : String.valueOf(reply.get("code"));
        // the node sends its message hex-encoded
        throw new ErrorException(message.matches("([0-9a-fA-F]{2})+") ? new String(Numeric.hexStringToByteArray(message), StandardCharsets.UTF_8) : message);
    }

    /** A request body with base58 addresses (visible) and the given name/value pairs. */
    private static JsonObject body(Object... pairs) {
        JsonObject body = new JsonObject();
        body.addProperty("visible", true);
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                body.addProperty((String) pairs[i], (Number) value);
            } else {
                body.addProperty((String) pairs[i], (String) value);
            }
        }
        return body;
    }

    private JsonObject post(String path, JsonObject body) throws Exception {
        JsonObject reply = call(new Request.Builder().url(NetworkConfig.url(TRON_API + path))
                .post(RequestBody.create(JSON, gson.toJson(body))).build());
        // the node answers a refused request with {"Error": message}
        if (reply.has("Error")) {
            throw new ErrorException(reply.get("Error").getAsString());
        }
        return reply;
    }

    private JsonObject get(String pathAndQuery) throws IOException {
        return call(new Request.Builder().url(NetworkConfig.url(TRON_API + pathAndQuery)).build());
    }

    private JsonObject call(Request request) throws IOException {
        try (Response response = HttpClientProvider.getClient().newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("TRON API " + response.code() + ": " + text);
            }
            return gson.fromJson(text, JsonObject.class);
        }
    }
}
