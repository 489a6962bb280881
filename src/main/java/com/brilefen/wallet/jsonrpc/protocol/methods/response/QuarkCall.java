package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import org.web3j.protocol.core.Response;

/**
 * A QKC call answering one hex value (gasPrice, estimateGas).
 */
public class QuarkCall extends Response<String> {

    public String getValue() {
        return getResult();
    }
}
