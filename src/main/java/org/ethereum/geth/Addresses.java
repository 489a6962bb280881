/*
 * Keeps a list of Address values on the native side. The sized and empty constructors differ only
 * in which native factory they call, and get, set, size and append all work on the one native list
 * behind ref.
 */
package org.ethereum.geth;

import go.Seq;

public final class Addresses implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	public Addresses(long size) { this.ref = __NewAddresses(size); }
	private static native Seq.Ref __NewAddresses(long size);

	public Addresses() { this.ref = __NewAddressesEmpty(); }
	private static native Seq.Ref __NewAddressesEmpty();

	public native Address get(long i);
	public native void set(long i, Address v);

	public native long size();

	public native void append(Address v);

    /**
     * Wraps a list that the native side already owns, for example one handed back by another
     * native call, instead of making a new one.
     */
    Addresses(Seq.Ref ref) { this.ref = ref; }

	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Addresses)) {
            return false;
        }
        Addresses that = (Addresses)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Addresses").append("{");
        return b.append("}").toString();
    }
}
