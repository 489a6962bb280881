/*
 * Parses the networkInfo reply through web3j's Response into NetworkInfo, whose private fields
 * Jackson fills directly, and leaves every count as hex text.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import org.web3j.protocol.core.Response;

import java.util.List;

/**
 * networkInfo (QKC): the network id, the number of chains and each chain's shard count, as hex.
 */
public class QKCNetworkInfo extends Response<QKCNetworkInfo.NetworkInfo> {

    public NetworkInfo getQKCNetworkInfo() {
        return getResult();
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class NetworkInfo {
        private String networkId;
        /**
         * Hex text; for example, "0x8" decodes to 8 chains.
         */
        private String chainSize;
        /**
         * One hex shard count per chain, read by list index as the chain number, so its length
         * matches the decoded chainSize.
         */
        private List<String> shardSizes;

        public String getNetworkId() {
            return networkId;
        }

        public String getChainSize() {
            return chainSize;
        }

        public List<String> getShardSizes() {
            return shardSizes;
        }
    }
}
