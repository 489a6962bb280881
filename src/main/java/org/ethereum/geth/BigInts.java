/*
 * Gives read and write access to a native list of BigInt values through a long index. The
 * no-argument constructor asks the native side for a new list, while the package-private
 * constructor adopts a handle that the native side already holds.
 */
package org.ethereum.geth;

import go.Seq;

public final class BigInts implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    BigInts(Seq.Ref ref) { this.ref = ref; }

	private static native Seq.Ref __New();
	
	public BigInts() { this.ref = __New(); }

	public native BigInt get(long i);
	public native void set(long i, BigInt v);
	public native long size();
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof BigInts)) {
            return false;
        }
        BigInts that = (BigInts)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BigInts").append("{");
        return b.append("}").toString();
    }
}
