// Stands in for geth's gomobile binding org.ethereum.geth.Transaction (not served): the members the
// project calls, in the bindings' shape; the native side is done under stubs/host.
package org.ethereum.geth;

import go.Seq;

public final class Transaction implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

    @Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

    Transaction(Seq.Ref ref) { this.ref = ref; }

    public Transaction(long nonce, Address to, BigInt amount, BigInt gasLimit, BigInt gasPrice, byte[] data) {
        this.ref = __NewTransaction(nonce, to, amount, gasLimit, gasPrice, data);
    }
    private static native Seq.Ref __NewTransaction(long nonce, Address to, BigInt amount, BigInt gasLimit, BigInt gasPrice, byte[] data);

    public native byte[] encodeRLP();
}
