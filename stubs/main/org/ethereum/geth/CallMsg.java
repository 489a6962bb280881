// Stands in for geth's gomobile binding org.ethereum.geth.CallMsg (not served): the project names only the type.
package org.ethereum.geth;

public final class CallMsg {
    private CallMsg() {}
}
