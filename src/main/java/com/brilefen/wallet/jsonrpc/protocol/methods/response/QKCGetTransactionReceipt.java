/*
 * Wraps the getTransactionReceipt reply; getTransaction returns the parsed TransactionReceipt
 * unchanged.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import org.web3j.protocol.core.Response;

/**
 * getTransactionReceipt (QKC).
 */
public class QKCGetTransactionReceipt extends Response<TransactionReceipt> {

    public TransactionReceipt getTransaction() {
        return getResult();
    }
}
