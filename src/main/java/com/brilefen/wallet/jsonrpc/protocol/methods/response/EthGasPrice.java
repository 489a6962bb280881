package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.brilefen.wallet.jsonrpc.protocol.core.Response;

import org.web3j.utils.Numeric;

import java.math.BigInteger;

/**
 * eth_gasPrice: the node's gas price in wei.
 */
public class EthGasPrice extends Response<String> {

    public BigInteger getGasPrice() {
        return Numeric.decodeQuantity(getResult());
    }
}
