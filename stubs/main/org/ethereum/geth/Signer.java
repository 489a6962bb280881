// Stands in for geth's gomobile binding org.ethereum.geth.Signer (not served).
package org.ethereum.geth;

public interface Signer {
    Transaction sign(Address p0, Transaction p1);
}
