package com.brilefen.wallet.jsonrpc.protocol.methods.request;

/**
 * estimateGas for a call that also sends value (hex).
 */
public class GasLimitForBuyRequest extends GasLimitRequest {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
