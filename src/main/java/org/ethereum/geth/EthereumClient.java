package org.ethereum.geth;

import go.Seq;

/**
 * RPC client handle. Every query takes a Context as its first argument, which Geth.newContext
 * creates.
 */
public final class EthereumClient implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

/**
 * Adds one native reference per call before returning the refnum.
 */
@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	// Connects a geth RPC client to the given URL.
	public EthereumClient(String rawurl) { this.ref = __NewEthereumClient(rawurl); }
	private static native Seq.Ref __NewEthereumClient(String rawurl);

	// Returns the block header with the given hash.
	public native Header getHeaderByHash(Context ctx, Hash hash);

	// Returns the block header with the given number.
	public native Header getHeaderByNumber(Context ctx, long number);

    /**
     * Wraps an existing client reference without opening a new connection.
     */
    EthereumClient(Seq.Ref ref) { this.ref = ref; }

	// Returns the block with the given hash.
	public native Block getBlockByHash(Context ctx, Hash hash);

	// Returns the block with the given number.
	public native Block getBlockByNumber(Context ctx, long number);

	// Returns the transaction with the given hash.
	public native Transaction getTransactionByHash(Context ctx, Hash hash);

	// Returns the receipt of a transaction by transaction hash.
	public native Receipt getTransactionReceipt(Context ctx, Hash hash);

	// Returns the balance for the given account in the given block.
	public native BigInt getBalanceAt(Context ctx, Address account, long number);

	// Returns the storage from the given account and key in the given block.
	public native byte[] getStorageAt(Context ctx, Address account, Hash key, long number);

	// Returns the contract code of the given account in the given block.
	public native byte[] getCodeAt(Context ctx, Address account, long number);

	// Returns the nonce for the given account in the given block.
	public native long getNonceAt(Context ctx, Address account, long number);

	// Executes a message call transaction not added to the blockchain
	// nor does it estimate gas usage.
	public native byte[] callContract(Context ctx, CallMsg msg, long number);

	// Returns an estimate of the amount of gas needed to execute the given message.
	public native BigInt estimateGas(Context ctx, CallMsg msg);

	// Returns the number of transactions in the given block.
	public native long getTransactionCount(Context ctx, Hash hash);

	// Returns a transaction from a block.
	public native Transaction getTransactionInBlock(Context ctx, Hash hash, long number);
	/**
	 * The Pending variants take no block number and read pending state instead of state at a fixed
	 * block.
	 */
	public native BigInt getPendingBalanceAt(Context ctx, Address account);
	public native byte[] getPendingStorageAt(Context ctx, Address account, Hash key);
	public native byte[] getPendingCodeAt(Context ctx, Address account);
	public native long getPendingNonceAt(Context ctx, Address account);
	public native long getPendingTransactionCount(Context ctx);
	public native byte[] pendingCallContract(Context ctx, CallMsg msg);
	public native BigInt suggestGasPrice(Context ctx);
	/**
	 * Events are delivered through the handler's callbacks; the returned Subscription stands for
	 * the live stream.
	 */
	public native Subscription subscribeFilterLogs(Context ctx, FilterQuery query, FilterLogsHandler handler, long buffer);
	public native Subscription subscribeNewHead(Context ctx, NewHeadHandler handler, long buffer);
	public native void sendTransaction(Context ctx, Transaction tx);

	/**
	 * Runs the query once and returns the matching logs, whereas subscribeFilterLogs delivers them
	 * as they arrive.
	 */
	public native Logs filterLogs(Context ctx, FilterQuery query);
	public native SyncProgress syncProgress(Context ctx);
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof EthereumClient)) {
            return false;
        }
        EthereumClient that = (EthereumClient)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("EthereumClient").append("{");
        return b.append("}").toString();
    }
}
