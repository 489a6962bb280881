package org.ethereum.geth;

import go.Seq;

/**
 * Header handle; the JSON and RLP constructors decode new data, and the package-private one wraps
 * an existing reference.
 */
public final class Header implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

/**
 * Adds one native reference per call.
 */
@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	// Inits a new Header with the json data from src
	public Header(String json) { this.ref = __NewHeaderFromJSON(json); }
	private static native Seq.Ref __NewHeaderFromJSON(String json);

	// Inits a new Header with the RLP encoded from src
	public Header(byte[] rlp) { this.ref = __NewHeaderFromRLP(rlp); }
	private static native Seq.Ref __NewHeaderFromRLP(byte[] rlp);

    Header(Seq.Ref ref) { this.ref = ref; }

	// Returns a printable representation of the header.
	public native String string();

	// JSONifies a header and returns its stringified form.
	public native String encodeJSON();

	// RLP encodes a header and returns the raw data as a byte slice in a byte array.
	public native byte[] encodeRLP();

	// Returns the hash of the header.
	public native Hash getHash();

	public native Hash getParentHash();

	public native Hash getUncleHash();

	public native byte[] getExtra();

	public native Bloom getBloom();

	public native Hash getMixDigest();

	public native long getGasLimit();

	public native long getGasUsed();

	public native BigInt getDifficulty();

	public native long getTime();

	public native long getNumber();

	public native Address getCoinbase();

	/**
	 * Unlike Block.getNonce, which returns a long, this returns a Nonce object.
	 */
	public native Nonce getNonce();

	public native Hash getTxHash();

	public native Hash getRoot();

	public native Hash getReceiptHash();
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Header)) {
            return false;
        }
        Header that = (Header)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    // Returns a printable representation of the header.
    @Override public String toString() {
    	// Delegates to the native string(), so each print is a native call.
    	return string();
    }
}
