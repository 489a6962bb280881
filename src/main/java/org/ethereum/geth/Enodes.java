/*
 * Keeps a list of Enode values on the native side. The sized and empty constructors differ only in
 * which native factory they call, and get, set, size and append all reach the same native list
 * through ref. Geth.foundationBootnodes also returns one of these.
 */
package org.ethereum.geth;

import go.Seq;

public final class Enodes implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	public Enodes(long size) { this.ref = __NewEnodes(size); }
	private static native Seq.Ref __NewEnodes(long size);

	public Enodes() { this.ref = __NewEnodesEmpty(); }
	private static native Seq.Ref __NewEnodesEmpty();

	public native Enode get(long i);
	public native void set(long i, Enode v);

	public native long size();

	public native void append(Enode v);

    /**
     * Wraps an existing native list rather than allocating, as when a list is returned from native
     * code.
     */
    Enodes(Seq.Ref ref) { this.ref = ref; }

	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Enodes)) {
            return false;
        }
        Enodes that = (Enodes)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Enodes").append("{");
        return b.append("}").toString();
    }
}
