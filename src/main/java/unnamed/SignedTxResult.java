package unnamed;

import java.math.BigInteger;

/**
 * A signed transaction: its gas, the hash of the signed bytes and the signed bytes themselves in
 * hex (the raw transaction to broadcast).
 */
public class SignedTxResult {
    private BigInteger gasPrice;
    private BigInteger gasLimit;
    private String hash;
    private String rawTransaction;

    public BigInteger getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(BigInteger gasPrice) {
        this.gasPrice = gasPrice;
    }

    public BigInteger getGasLimit() {
        return gasLimit;
    }

    public void setGasLimit(BigInteger gasLimit) {
        this.gasLimit = gasLimit;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getRawTransaction() {
        return rawTransaction;
    }

    public void setRawTransaction(String rawTransaction) {
        this.rawTransaction = rawTransaction;
    }
}
