package com.brilefen.wallet.jsonrpc.protocol.methods.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.web3j.utils.Numeric;

import java.math.BigInteger;

/**
 * The call object of eth_call / eth_estimateGas (web3j's request.Transaction); quantities are
 * written as hex, absent fields are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Transaction {
    private final String from;
    private final String to;
    private final BigInteger value;
    private final String data;

    public Transaction(String from, String to, BigInteger value, String data) {
        this.from = from;
        this.to = to;
        this.value = value;
        this.data = data;
    }

    public static Transaction createEthCallTransaction(String from, String to, String data) {
        return new Transaction(from, to, null, data);
    }

    /** A call that also sends value (null sends none). */
    public static Transaction createEthBuyCallTransaction(String from, String to, BigInteger value, String data) {
        return new Transaction(from, to, value, data);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getValue() {
        return value == null ? null : Numeric.encodeQuantity(value);
    }

    public String getData() {
        return data;
    }
}
