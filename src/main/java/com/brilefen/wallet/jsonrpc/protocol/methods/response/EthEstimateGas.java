package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.brilefen.wallet.jsonrpc.protocol.core.Response;

import org.web3j.utils.Numeric;

import java.math.BigInteger;

/**
 * eth_estimateGas: the gas the call would use.
 */
public class EthEstimateGas extends Response<String> {

    public BigInteger getAmountUsed() {
        return Numeric.decodeQuantity(getResult());
    }
}
