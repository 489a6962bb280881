/*
 * Holds one shard's account as parsed by Jackson, which fills the private fields directly through
 * ANY field visibility. There are no setters, and every value stays as the node's hex text for
 * callers to decode.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * A QKC account on one shard: its ids (hex) and its balance per token.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Account {
    private String fullShardId;
    private String chainId;
    private String shardId;
    private String transactionCount;
    /**
     * One Balance per token; null if the reply had no balances field.
     */
    private List<Balance> balances;

    public String getFullShardId() {
        return fullShardId;
    }

    public String getChainId() {
        return chainId;
    }

    public String getShardId() {
        return shardId;
    }

    public String getTransactionCount() {
        return transactionCount;
    }

    public List<Balance> getBalances() {
        return balances;
    }
}
