/*
 * Holds a hash as a handle to a native object that is created natively from raw bytes or from a
 * hex string. The byte and hex accessors read or overwrite that one native value. Objects of this
 * type are also returned by Block and Header getters.
 */
package org.ethereum.geth;

import go.Seq;

public final class Hash implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	private static native Seq.Ref __NewHashFromBytes(byte[] b);
	
	public Hash(byte[] b) { this.ref = __NewHashFromBytes(b); }

	private static native Seq.Ref __NewHashFromHex(String hex);
	
	public Hash(String hex) { this.ref = __NewHashFromHex(hex); }

	public native byte[] getBytes();
	public native void setBytes(byte[] p);

	public native String getHex();
	public native void setHex(String p);

    /**
     * Adopts a native hash that was already created, for instance one returned by Block.getHash.
     */
    Hash(Seq.Ref ref) { this.ref = ref; }

	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Hash)) {
            return false;
        }
        Hash that = (Hash)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Hash").append("{");
        return b.append("}").toString();
    }
}
