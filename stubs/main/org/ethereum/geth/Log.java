// Stands in for geth's gomobile binding org.ethereum.geth.Log (not served): the project names only the type.
package org.ethereum.geth;

public final class Log {
    private Log() {}
}
