/*
 * Maps one page of getTransactionsByAddress through web3j's Response into TransactionData. Callers
 * read txList and pass next back to request the following page.
 */
package com.brilefen.wallet.jsonrpc.protocol.methods.response;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import org.web3j.protocol.core.Response;

import java.util.ArrayList;

/**
 * getTransactionsByAddress (QKC): one page of transactions and the cursor of the next page.
 */
public class QKCGetTransactions extends Response<QKCGetTransactions.TransactionData> {

    public TransactionData getTransactionData() {
        return getResult();
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class TransactionData {
        /**
         * One page of entries; null if the reply had no txList field.
         */
        private ArrayList<Transaction> txList;
        /**
         * The cursor exactly as the node sent it; nothing here detects the last page.
         */
        private String next;

        public ArrayList<Transaction> getTxList() {
            return txList;
        }

        public String getNext() {
            return next;
        }
    }
}
