// Stands in for geth's gomobile binding org.ethereum.geth.Transactions (not served): the project names only the type.
package org.ethereum.geth;

public final class Transactions {
    private Transactions() {}
}
