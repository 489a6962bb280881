/*
 * Wraps the getTransactionById reply; the getter returns the parsed TransactionDetail unchanged.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import org.web3j.protocol.core.Response;

/**
 * getTransactionById (QKC).
 */
public class QKCGetTransaction extends Response<TransactionDetail> {

    public TransactionDetail getTransaction() {
        return getResult();
    }
}
