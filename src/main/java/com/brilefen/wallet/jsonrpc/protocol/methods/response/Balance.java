package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * One token balance of a QKC account: token id and amount as hex.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Balance {
    private String tokenId;
    private String tokenStr;
    private String balance;

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenStr() {
        return tokenStr;
    }

    public String getBalance() {
        return balance;
    }
}
