/*
 * Holds one entry of a QKC transaction list. Jackson fills the private fields directly, and
 * amounts, heights and times stay hex text. The only setter is for pending, which the app calls
 * after parsing to mark entries read from the pending list.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * One entry of a QKC transaction list; amounts, heights and times as hex. pending is set by the
 * app for entries read from the pending list.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Transaction {
    private String txId;
    private String fromAddress;
    private String toAddress;
    /**
     * A hex amount that can exceed the range of long, so it is decoded as a BigInteger.
     */
    private String value;
    private String transferTokenId;
    private String transferTokenStr;
    private String gasTokenId;
    private String gasTokenStr;
    private String blockHeight;
    private String timestamp;
    /**
     * Stays false when the JSON has no success field.
     */
    private boolean success;
    /**
     * Defaults to false, so entries from a confirmed list need no call to setPending.
     */
    private boolean pending;

    public String getTxId() {
        return txId;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getValue() {
        return value;
    }

    public String getTransferTokenId() {
        return transferTokenId;
    }

    public String getTransferTokenStr() {
        return transferTokenStr;
    }

    public String getGasTokenId() {
        return gasTokenId;
    }

    public String getGasTokenStr() {
        return gasTokenStr;
    }

    public String getBlockHeight() {
        return blockHeight;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
