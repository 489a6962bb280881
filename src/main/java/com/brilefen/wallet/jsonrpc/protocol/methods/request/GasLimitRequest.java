/*
 * Builds the transaction object passed to estimateGas. Jackson serializes it through the getters,
 * and because of NON_NULL it omits every field left null, so a caller sets only the fields the
 * estimate needs. GasLimitForBuyRequest adds a value field and inherits the same rule.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.request;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The transaction object of the QKC node's estimateGas: addresses with their full shard key,
 * token ids and data as hex.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GasLimitRequest {
    /**
     * Addresses carry the full shard key, as the class comment states, so the estimate is run
     * against that shard.
     */
    private String from;
    private String to;
    private String transferTokenId;
    private String gasTokenId;
    /**
     * Hex call data; when it is left null it does not appear in the JSON at all.
     */
    private String data;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTransferTokenId() {
        return transferTokenId;
    }

    public void setTransferTokenId(String transferTokenId) {
        this.transferTokenId = transferTokenId;
    }

    public String getGasTokenId() {
        return gasTokenId;
    }

    public void setGasTokenId(String gasTokenId) {
        this.gasTokenId = gasTokenId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
