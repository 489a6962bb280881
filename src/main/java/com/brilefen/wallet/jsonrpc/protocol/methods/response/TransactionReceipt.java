/*
 * Holds a QKC receipt filled by Jackson through its private fields, with no setters. Success is
 * read from status as text, so callers compare it with "0x1" rather than parsing it.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * The receipt of a QKC transaction; status "0x1" on success, gas as hex.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TransactionReceipt {
    private String transactionId;
    private String blockHeight;
    /**
     * Any value other than "0x1", null included, does not mean success.
     */
    private String status;
    private String gasUsed;
    private String cumulativeGasUsed;

    public String getTransactionId() {
        return transactionId;
    }

    public String getBlockHeight() {
        return blockHeight;
    }

    public String getStatus() {
        return status;
    }

    public String getGasUsed() {
        return gasUsed;
    }

    public String getCumulativeGasUsed() {
        return cumulativeGasUsed;
    }
}
