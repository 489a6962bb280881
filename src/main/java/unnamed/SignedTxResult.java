package unnamed;

import java.math.BigInteger;

/**
 * A signed transaction: its gas, the hash of the signed bytes (signedData) and the signed bytes
 * themselves in hex (password, the raw transaction to broadcast).
 */
public class SignedTxResult {
    private BigInteger gasPrice;
    private BigInteger gasLimit;
    private String signedData;
    private String password;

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

    public String getSignedData() {
        return signedData;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
