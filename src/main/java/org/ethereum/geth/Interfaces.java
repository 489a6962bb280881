/*
 * Holds a fixed-size native list of Interface values, created only with a size, that serves as the
 * argument list for BoundContract.call, BoundContract.transact and Geth.deployContract. Slots are
 * filled and read with set and get by long index.
 */
package org.ethereum.geth;

import go.Seq;

public final class Interfaces implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	public Interfaces(long size) { this.ref = __NewInterfaces(size); }
	private static native Seq.Ref __NewInterfaces(long size);

    /**
     * Wraps a native list that was already created elsewhere, without making a new one.
     */
    Interfaces(Seq.Ref ref) { this.ref = ref; }

	public native Interface get(long i);
	public native void set(long i, Interface v);

	public native long size();
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Interfaces)) {
            return false;
        }
        Interfaces that = (Interfaces)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Interfaces").append("{");
        return b.append("}").toString();
    }
}
