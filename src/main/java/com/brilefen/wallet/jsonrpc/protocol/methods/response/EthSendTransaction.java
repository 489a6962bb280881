package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.brilefen.wallet.jsonrpc.protocol.core.Response;

/**
 * eth_sendRawTransaction: the transaction hash.
 */
public class EthSendTransaction extends Response<String> {

    public String getTransactionHash() {
        return getResult();
    }
}
