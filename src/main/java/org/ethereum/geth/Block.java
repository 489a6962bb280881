/*
 * Represents a block as a handle to a native object, built from either RLP bytes or a JSON string.
 * Every getter, such as those for header fields, transactions and uncles, is answered natively,
 * and encodeJSON and encodeRLP turn the block back into either input form. toString forwards to
 * the native string form rather than building text in Java.
 */
package org.ethereum.geth;

import go.Seq;

public final class Block implements Seq.Proxy {
    static { Geth.touch(); }

    /**
     * The native handle is set once by whichever constructor runs and is the only state the object
     * carries.
     */
    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	// Creates a new block from an RLP encoded data dump.
	public Block(byte[] p0) { this.ref = __NewBlockFromRLP(p0); }
	private static native Seq.Ref __NewBlockFromRLP(byte[] p0);

    /**
     * Adopts a block the native side already created, such as one returned by Geth.newBlockFromRLP
     * or a client lookup.
     */
    Block(Seq.Ref ref) { this.ref = ref; }

	// Creates a new block from a JSON blob.
	public Block(String json) { this.ref = __NewBlockFromJSON(json); }
	private static native Seq.Ref __NewBlockFromJSON(String json);
	
	public native Hash getHash();

	public native Hash getHashNoNonce();

	public native String encodeJSON();

	public native byte[] encodeRLP();

	public native Header getHeader();

	public native byte[] getExtra();

	public native Hash getMixDigest();

	public native long getGasLimit();

	public native long getGasUsed();

	public native BigInt getDifficulty();

	/**
	 * Picks one transaction out of this block by the given hash; the lookup itself happens
	 * natively.
	 */
	public native Transaction getTransaction(Hash p0);

	public native Transactions getTransactions();

	public native Headers getUncles();

	public native long getNumber();

	public native long getNonce();

	public native long getTime();

	public native Bloom getBloom();

	public native Address getCoinbase();

	public native Hash getTxHash();

	public native Hash getParentHash();

	public native Hash getRoot();

	public native Hash getReceiptHash();

	public native Hash getUncleHash();

	// Returns a printable representation of the block.
	public native String string();
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Block)) {
            return false;
        }
        Block that = (Block)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    // Returns a printable representation of the block.
    @Override public String toString() {
    	return string();
    }
}
