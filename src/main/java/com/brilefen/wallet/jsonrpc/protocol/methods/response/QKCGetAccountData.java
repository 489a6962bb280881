/*
 * Maps the getAccountData reply through web3j's Response, which parses the result into the nested
 * AccountData. getQKCGetAccountData returns that result unchanged, and it is null if the reply
 * carried no result.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import org.web3j.protocol.core.Response;

import java.util.ArrayList;

/**
 * getAccountData (QKC): the account on the address's own shard and on every shard.
 */
public class QKCGetAccountData extends Response<QKCGetAccountData.AccountData> {

    public AccountData getQKCGetAccountData() {
        return getResult();
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class AccountData {
        /**
         * The account on the address's own shard; shards holds one Account per shard.
         */
        private Account primary;
        private ArrayList<Account> shards;

        public Account getPrimary() {
            return primary;
        }

        public ArrayList<Account> getShards() {
            return shards;
        }
    }
}
