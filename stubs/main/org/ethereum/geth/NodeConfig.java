// Stands in for geth's gomobile binding org.ethereum.geth.NodeConfig (not served): the project names only the type.
package org.ethereum.geth;

public final class NodeConfig {
    private NodeConfig() {}
}
