package unnamed;

/**
 * What a TRON send needs besides its addresses and amount: the TRC10 token id of a token transfer
 * (empty for TRX) and the most sun a contract call may burn for energy.
 */
public class ContractRequest {
    private String tokenId;
    private long feeLimit;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public long getFeeLimit() {
        return feeLimit;
    }

    public void setFeeLimit(long feeLimit) {
        this.feeLimit = feeLimit;
    }
}
