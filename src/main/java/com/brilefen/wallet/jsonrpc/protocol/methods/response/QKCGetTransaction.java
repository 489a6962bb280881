package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.brilefen.wallet.jsonrpc.protocol.core.Response;

/**
 * getTransactionById (QKC).
 */
public class QKCGetTransaction extends Response<TransactionDetail> {

    public TransactionDetail getTransaction() {
        return getResult();
    }
}
