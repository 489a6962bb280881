/*
 * Holds an address as a handle to a native object. Both public constructors build it natively, one
 * from raw bytes and one from a hex string, and the byte and hex accessors then read or replace
 * that same native value.
 */
package org.ethereum.geth;

import go.Seq;

public final class Address implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    /**
     * Adopts a handle the native side already created, such as an address returned by
     * Block.getCoinbase, without allocating a new one.
     */
    Address(Seq.Ref ref) { this.ref = ref; }

	private static native Seq.Ref __NewAddressFromBytes(byte[] b);
	
	public Address(byte[] b) { this.ref = __NewAddressFromBytes(b); }

	private static native Seq.Ref __NewAddressFromHex(String hex);
	
	public Address(String hex) { this.ref = __NewAddressFromHex(hex); }

	public native byte[] getBytes();
	public native void setBytes(byte[] p);

	public native String getHex();
	public native void setHex(String p);
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Address)) {
            return false;
        }
        Address that = (Address)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Address").append("{");
        return b.append("}").toString();
    }
}
