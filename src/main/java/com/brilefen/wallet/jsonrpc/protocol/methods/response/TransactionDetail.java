/*
 * Holds the getTransactionById result. Jackson fills the private fields directly, and since there
 * are no setters the object does not change after parsing. Quantities stay hex text for callers to
 * decode.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A QKC transaction by id; quantities as hex.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TransactionDetail {
    /**
     * The transaction id as the node formats it; QKCSendRawTransaction describes this as the hash
     * followed by the sender's full shard key.
     */
    private String id;
    private String from;
    private String to;
    private String value;
    private String gasPrice;
    private String gas;
    private String blockHeight;
    private String timestamp;

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getValue() {
        return value;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public String getGas() {
        return gas;
    }

    public String getBlockHeight() {
        return blockHeight;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
