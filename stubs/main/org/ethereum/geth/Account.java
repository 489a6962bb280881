// Stands in for geth's gomobile binding org.ethereum.geth.Account (not served): the members the project
// calls, in the bindings' shape; the native side is done under stubs/host.
package org.ethereum.geth;

import go.Seq;

public final class Account implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

    @Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    Account(Seq.Ref ref) { this.ref = ref; }

    public native Address getAddress();
}
