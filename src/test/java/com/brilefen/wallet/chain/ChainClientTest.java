/*
 * Checks two rules of the chain clients by calling them directly after filling ChainRoutes with
 * funds and transfers. The first test signs a QKC transfer with a fresh key and sends it raw, then
 * asks the TRON client for a freeze estimate on an address it never funded. Both calls return Rx
 * sources whose test observers wait up to ten seconds and must end in an ErrorException carrying
 * the node's text. The second test pages through twelve transfers five at a time, following each
 * page's cursor.
 */
package com.brilefen.wallet.chain;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactions;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ChainRoutes;
import unnamed.ErrorException;
import unnamed.QkcTransaction;
import unnamed.FeeSettings;
import unnamed.TronClient;
import unnamed.RpcWalletService;
import unnamed.TransactionEncoder;

import static org.junit.Assert.assertEquals;

/** The chain clients' rules: a refused request reaches the caller as an error, paging follows the node's cursor to its end. */
@RunWith(RobolectricTestRunner.class)
public class ChainClientTest {

    private static final String OTHER = "0x0a0b0c0d0e0f101112131415161718191a1b1c1d00000000";
    /**
     * The same number goes to getTransactions below as the hex string "0x8bb0".
     */
    private static final BigInteger QKC = BigInteger.valueOf(0x8bb0);

    @Test
    public void aRefusedRequestIsAnErrorWithTheNodesMessage() throws Exception {
        // A fresh random key each run, so its address holds only the 1000 funded on the next line.
        ECKeyPair key = Keys.createEcKeyPair();
        ChainRoutes.fund("0x" + Keys.getAddress(key) + "00000000", "QKC", BigInteger.valueOf(1000));
        // a QKC transfer signed as the wallet signs it, for more than the sender holds
        QkcTransaction tx = QkcTransaction.create(BigInteger.ZERO, BigInteger.TEN.pow(10), BigInteger.valueOf(21000),
                OTHER.substring(0, 42), BigInteger.ONE, BigInteger.ZERO, BigInteger.ZERO, "", BigInteger.ONE, QKC, QKC);
        // The unsigned encoding is hashed with sha3 here, so signMessage is told not to hash it
        // again.
        Sign.SignatureData signature = Sign.signMessage(Hash.sha3(TransactionEncoder.encode(tx)), key, false);
        new RpcWalletService(null).sendRawTransaction(Numeric.toHexString(TransactionEncoder.encode(tx, BigInteger.ZERO, signature)))
                .test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof ErrorException && "insufficient funds".equals(e.getMessage()));

        // the TRON node will not build a freeze for an account it does not know
        String unknown = ChainRoutes.trxAddress("4444444444444444444444444444444444444444");
        new TronClient().estimateFreezeBandwidth(TestUi.app(), "key", unknown, 5, 3, FeeSettings.FeeLevel.BANDWIDTH)
                .test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof ErrorException && e.getMessage().contains(unknown + " does not exist"));
    }

    @Test
    public void pagingFollowsTheCursorUntilItEnds() {
        String from = "0x7777777777777777777777777777777777777777" + "00000000";
        ChainRoutes.fund(from, "QKC", BigInteger.TEN.pow(18));
        for (int i = 0; i < 12; i++) {
            ChainRoutes.transfer(from, OTHER, "QKC", BigInteger.valueOf(i + 1));
        }
        RpcWalletService client = new RpcWalletService(null);
        List<Integer> pages = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        // "0x" is both the first cursor and the one returned after the last page; the do-while
        // sends the first request before the end test is made.
        String cursor = "0x";
        do {
            QKCGetTransactions.TransactionData page = client.getTransactions(from, "0x8bb0", cursor, "0x5").blockingGet();
            pages.add(page.getTxList().size());
            for (Transaction transaction : page.getTxList()) {
                seen.add(transaction.getTxId());
            }
            cursor = page.getNext();
        } while (!"0x".equals(cursor));
        // Twelve transfers at a page size of 0x5 give two full pages and then the remaining 2.
        assertEquals(java.util.Arrays.asList(5, 5, 2), pages);
        // Twelve distinct ids across the pages, so no transfer was repeated and none was skipped.
        assertEquals(12, seen.size());
    }
}
