/*
 * Holds one entry of an Etherscan-style account transaction list as a plain bean with a getter and
 * a setter for each field. Every field, numeric or not, is kept as the text received, so callers
 * parse numbers themselves, as decimal rather than hex. No method here converts, validates or
 * compares values.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

/**
 * One transaction of an Etherscan-style account list (txlist, tokentx); numbers as decimal
 * text.
 */
public class EthTransaction {
    /**
     * Decimal text; block numbers and similar counts have to be parsed before they can be compared
     * or sorted as numbers.
     */
    private String blockNumber;
    private String timeStamp;
    private String hash;
    private String nonce;
    private String blockHash;
    private String transactionIndex;
    private String from;
    private String to;
    /**
     * Decimal text of an amount that can exceed the range of long, so it needs BigInteger rather
     * than Long parsing.
     */
    private String value;
    private String gas;
    /**
     * Decimal text like value; multiplying it by gasUsed after parsing gives the fee actually
     * charged.
     */
    private String gasPrice;
    /**
     * A flag kept as text, so it is compared as a string rather than as a boolean.
     */
    private String isError;
    /**
     * The underscore matches the JSON key; bean mapping derives the property name from
     * setTxreceipt_status, so renaming the field's accessors breaks the mapping.
     */
    private String txreceipt_status;
    /**
     * Hex call data, unlike the decimal numeric fields of this class.
     */
    private String input;
    private String contractAddress;
    private String cumulativeGasUsed;
    private String gasUsed;
    private String confirmations;

    public String getBlockNumber() { return blockNumber; }
    public void setBlockNumber(String blockNumber) { this.blockNumber = blockNumber; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getNonce() { return nonce; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public String getBlockHash() { return blockHash; }
    public void setBlockHash(String blockHash) { this.blockHash = blockHash; }
    public String getTransactionIndex() { return transactionIndex; }
    public void setTransactionIndex(String transactionIndex) { this.transactionIndex = transactionIndex; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getGas() { return gas; }
    public void setGas(String gas) { this.gas = gas; }
    public String getGasPrice() { return gasPrice; }
    public void setGasPrice(String gasPrice) { this.gasPrice = gasPrice; }
    public String getIsError() { return isError; }
    public void setIsError(String isError) { this.isError = isError; }
    public String getTxreceipt_status() { return txreceipt_status; }
    public void setTxreceipt_status(String txreceipt_status) { this.txreceipt_status = txreceipt_status; }
    public String getInput() { return input; }
    public void setInput(String input) { this.input = input; }
    public String getContractAddress() { return contractAddress; }
    public void setContractAddress(String contractAddress) { this.contractAddress = contractAddress; }
    public String getCumulativeGasUsed() { return cumulativeGasUsed; }
    public void setCumulativeGasUsed(String cumulativeGasUsed) { this.cumulativeGasUsed = cumulativeGasUsed; }
    public String getGasUsed() { return gasUsed; }
    public void setGasUsed(String gasUsed) { this.gasUsed = gasUsed; }
    public String getConfirmations() { return confirmations; }
    public void setConfirmations(String confirmations) { this.confirmations = confirmations; }
}
