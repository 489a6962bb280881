/*
 * Wraps a contract binding held natively; instances come from Geth.bindContract or
 * Geth.deployContract. call takes options, two Interfaces lists and a method name string and
 * returns nothing, so any output has to come back through an argument. transact and transfer take
 * TransactOpts and return the resulting Transaction.
 */
package org.ethereum.geth;

import go.Seq;

public final class BoundContract implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	private static native Seq.Ref __New();
	
	public BoundContract() { this.ref = __New(); }

	public native Address getAddress();

	public native Transaction getDeployer();

	public native void call(CallOpts p0, Interfaces p1, String p2, Interfaces p3);
	public native Transaction transact(TransactOpts p0, String p1, Interfaces p2);

    /**
     * Adopts a binding handle created on the native side, as the Geth factory methods return.
     */
    BoundContract(Seq.Ref ref) { this.ref = ref; }

	public native Transaction transfer(TransactOpts p0);
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof BoundContract)) {
            return false;
        }
        BoundContract that = (BoundContract)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("BoundContract").append("{");
        return b.append("}").toString();
    }
}
