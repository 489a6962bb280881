package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import org.web3j.protocol.core.Response;

import org.web3j.utils.Numeric;

import java.math.BigInteger;

/**
 * getTransactionCount (QKC): the next nonce of the address on its shard.
 */
public class QKCGetTransactionCount extends Response<String> {

    public BigInteger getTransactionCount() {
        return Numeric.decodeQuantity(getResult());
    }
}
