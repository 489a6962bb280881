// Stands in for geth's gomobile binding org.ethereum.geth.CallOpts (not served): the project names only the type.
package org.ethereum.geth;

public final class CallOpts {
    private CallOpts() {}
}
