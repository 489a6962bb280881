package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.brilefen.wallet.jsonrpc.protocol.core.Response;

import org.web3j.utils.Numeric;

import java.math.BigInteger;

/**
 * eth_getBalance: the balance in wei.
 */
public class EthGetBalance extends Response<String> {

    public BigInteger getBalance() {
        return Numeric.decodeQuantity(getResult());
    }
}
