/*
 * A plain holder of one TRON transfer's fields, each set and read through a setter and getter pair
 * with no parsing or checks in between.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

/**
 * One TRON transfer (TRX or a token) or a transaction's detail: amount and cost in sun, block and
 * time (ms) as decimal text.
 */
public class TrxTransaction {
    /**
     * Null until set; each text field stays null unless the data it was filled from supplies it.
     */
    private String transactionHash;
    private String transferFromAddress;
    private String transferToAddress;
    private String tokenName;
    private String amount;
    /**
     * Kept as text like amount, so a caller must parse it before doing any arithmetic.
     */
    private String cost;
    private String block;
    private String timestamp;
    /**
     * A primitive, so it reads false until setConfirmed(true) is called.
     */
    private boolean confirmed;

    public String getTransactionHash() { return transactionHash; }
    public void setTransactionHash(String transactionHash) { this.transactionHash = transactionHash; }
    public String getTransferFromAddress() { return transferFromAddress; }
    public void setTransferFromAddress(String transferFromAddress) { this.transferFromAddress = transferFromAddress; }
    public String getTransferToAddress() { return transferToAddress; }
    public void setTransferToAddress(String transferToAddress) { this.transferToAddress = transferToAddress; }
    public String getTokenName() { return tokenName; }
    public void setTokenName(String tokenName) { this.tokenName = tokenName; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getCost() { return cost; }
    public void setCost(String cost) { this.cost = cost; }
    public String getBlock() { return block; }
    public void setBlock(String block) { this.block = block; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public boolean isConfirmed() { return confirmed; }
    public void setConfirmed(boolean confirmed) { this.confirmed = confirmed; }
}
