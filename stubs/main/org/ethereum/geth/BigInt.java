// Stands in for geth's gomobile binding org.ethereum.geth.BigInt (not served): the members the project
// calls, in the bindings' shape; the native side is done under stubs/host.
package org.ethereum.geth;

import go.Seq;

public final class BigInt implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

    @Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    BigInt(Seq.Ref ref) { this.ref = ref; }

    public BigInt(long x) { this.ref = __NewBigInt(x); }
    private static native Seq.Ref __NewBigInt(long x);

    public native void setString(String x, long base);
}
