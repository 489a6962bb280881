package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import org.web3j.protocol.core.Response;

/**
 * sendRawTransaction (QKC): the transaction id (hash followed by the sender's full shard key).
 */
public class QKCSendRawTransaction extends Response<String> {

    public String getTransactionHash() {
        return getResult();
    }
}
