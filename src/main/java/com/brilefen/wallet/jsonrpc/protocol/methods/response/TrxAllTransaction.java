package com.brilefen.wallet.jsonrpc.protocol.methods.response;

/**
 * One transaction of a TRON account's list: amount and fee in sun, block and time (ms) as decimal
 * text, the contract type as TRON numbers it (1 transfer, 2 TRC10 transfer, 11 freeze, 12 unfreeze,
 * 31 contract call...).
 */
public class TrxAllTransaction {
    private String hash;
    private String ownerAddress;
    private String toAddress;
    private String block;
    private String timestamp;
    private String amount;
    private String fee;
    private boolean confirmed;
    private int contractType;

    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getOwnerAddress() { return ownerAddress; }
    public void setOwnerAddress(String ownerAddress) { this.ownerAddress = ownerAddress; }
    public String getToAddress() { return toAddress; }
    public void setToAddress(String toAddress) { this.toAddress = toAddress; }
    public String getBlock() { return block; }
    public void setBlock(String block) { this.block = block; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }
    public boolean isConfirmed() { return confirmed; }
    public void setConfirmed(boolean confirmed) { this.confirmed = confirmed; }
    public int getContractType() { return contractType; }
    public void setContractType(int contractType) { this.contractType = contractType; }
}
