/*
 * Keeps a list of Hash values natively. Both public constructors only choose between a sized and
 * an empty native factory, and get, set, size and append all operate through the shared ref
 * handle.
 */
package org.ethereum.geth;

import go.Seq;

public final class Hashes implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	public Hashes(long size) { this.ref = __NewHashes(size); }
	private static native Seq.Ref __NewHashes(long size);

	public Hashes() { this.ref = __NewHashesEmpty(); }
	private static native Seq.Ref __NewHashesEmpty();

	public native Hash get(long i);
	public native void set(long i, Hash v);

	public native long size();

	public native void append(Hash v);

    /**
     * Wraps a native list that was handed over from elsewhere rather than creating a new one.
     */
    Hashes(Seq.Ref ref) { this.ref = ref; }

	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Hashes)) {
            return false;
        }
        Hashes that = (Hashes)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Hashes").append("{");
        return b.append("}").toString();
    }
}
