package com.dapp.wallet;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * A TRON transaction a page asks to sign (TronWeb's JSON with raw_data). The amounts are in the smallest unit:
 * amount of TRX for a transfer or a contract call value, tokenAmount of a TRC10 token, contractAmount of a TRC20
 * transfer. Addresses are base58 ("T...").
 */
public class TrxTransaction {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    public long callbackId;
    public BigInteger amount;
    public BigInteger tokenAmount;
    public BigInteger contractAmount;
    public String contractAddress;
    public String tokenId;
    public String toAddress;
    public String rawTransaction;

    /** Reads the first contract of the transaction; a message (not JSON) gives a transaction without amounts. */
    public static TrxTransaction parse(String json) {
        TrxTransaction tx = new TrxTransaction();
        tx.rawTransaction = json;
        try {
            JSONObject contract = new JSONObject(json).getJSONObject("raw_data").getJSONArray("contract").getJSONObject(0);
            JSONObject value = contract.getJSONObject("parameter").getJSONObject("value");
            String type = contract.optString("type");
            if ("TransferContract".equals(type)) {
                tx.amount = BigInteger.valueOf(value.optLong("amount"));
                tx.toAddress = base58(value.optString("to_address"));
            } else if ("TransferAssetContract".equals(type)) {
                tx.tokenAmount = BigInteger.valueOf(value.optLong("amount"));
                tx.tokenId = value.optString("asset_name");
                tx.toAddress = base58(value.optString("to_address"));
            } else if ("TriggerSmartContract".equals(type)) {
                tx.amount = BigInteger.valueOf(value.optLong("call_value"));
                tx.contractAddress = base58(value.optString("contract_address"));
                tx.toAddress = tx.contractAddress;
                String data = value.optString("data");
                // transfer(address,uint256): selector, the recipient and the amount, 32 bytes each
                if (data.startsWith("a9059cbb") && data.length() >= 136) {
                    tx.toAddress = base58("41" + data.substring(32, 72));
                    tx.contractAmount = new BigInteger(data.substring(72, 136), 16);
                }
            }
        } catch (Exception ignored) {
        }
        return tx;
    }

    /** A hex TRON address (41 and 20 bytes) as base58check; other text is returned as it is. */
    static String base58(String hex) {
        if (hex == null || !hex.matches("41[0-9a-fA-F]{40}")) {
            return hex;
        }
        try {
            byte[] payload = new BigInteger("01" + hex, 16).toByteArray();
            payload = Arrays.copyOfRange(payload, payload.length - 21, payload.length);
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] check = sha.digest(sha.digest(payload));
            byte[] full = Arrays.copyOf(payload, 25);
            System.arraycopy(check, 0, full, 21, 4);
            BigInteger number = new BigInteger(1, full);
            StringBuilder out = new StringBuilder();
            BigInteger base = BigInteger.valueOf(58);
            while (number.signum() > 0) {
                BigInteger[] divRem = number.divideAndRemainder(base);
                out.append(ALPHABET.charAt(divRem[1].intValue()));
                number = divRem[0];
            }
            return out.reverse().toString();
        } catch (Exception e) {
            return hex;
        }
    }
}
