/*
 * Read-only view of a native list of Header values, exposing only get by long index and size, with
 * no set or append. Block.getUncles returns one, and the package-private constructor is how native
 * code hands such a list over.
 */
package org.ethereum.geth;

import go.Seq;

public final class Headers implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    Headers(Seq.Ref ref) { this.ref = ref; }

	private static native Seq.Ref __New();
	
	public Headers() { this.ref = __New(); }

	public native Header get(long i);
	public native long size();
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Headers)) {
            return false;
        }
        Headers that = (Headers)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Headers").append("{");
        return b.append("}").toString();
    }
}
