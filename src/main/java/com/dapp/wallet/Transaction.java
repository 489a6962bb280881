package com.dapp.wallet;

import java.math.BigInteger;

/**
 * A transaction a page asks to send. gasPrice and gasLimit are replaced by the wallet's estimate before signing;
 * nonce is -1 when the page gives none.
 */
public class Transaction {
    public final String recipient;
    public final BigInteger value;
    public BigInteger gasPrice;
    public long gasLimit;
    public final long nonce;
    public final String data;
    public final String gasTokenId;
    public final long callbackId;

    public Transaction(String recipient, BigInteger value, BigInteger gasPrice, long gasLimit, long nonce, String data,
                       String gasTokenId, long callbackId) {
        this.recipient = recipient;
        this.value = value;
        this.gasPrice = gasPrice;
        this.gasLimit = gasLimit;
        this.nonce = nonce;
        this.data = data;
        this.gasTokenId = gasTokenId;
        this.callbackId = callbackId;
    }
}
