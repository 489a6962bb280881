// Stands in for geth's gomobile binding org.ethereum.geth.TransactOpts (not served): the project names only the type.
package org.ethereum.geth;

public final class TransactOpts {
    private TransactOpts() {}
}
