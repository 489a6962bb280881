/*
 * Wraps a sequence held on the native side behind one Seq reference, so get, set and size all run
 * natively against that object and the Java class keeps no elements itself. Loading the class
 * first loads Geth, whose static block prepares the native runtime before any native call.
 */
package org.ethereum.geth;

import go.Seq;

public final class Accounts implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

/**
 * Raises the native reference count for this handle and returns its number, so the native object
 * stays alive while another holder uses it.
 */
@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    Accounts(Seq.Ref ref) { this.ref = ref; }

	private static native Seq.Ref __New();
	
	public Accounts() { this.ref = __New(); }

	public native Account get(long i);
	public native void set(long i, Account v);

	public native long size();
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Accounts)) {
            return false;
        }
        Accounts that = (Accounts)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Accounts").append("{");
        return b.append("}").toString();
    }
}
