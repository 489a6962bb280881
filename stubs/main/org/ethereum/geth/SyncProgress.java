// Stands in for geth's gomobile binding org.ethereum.geth.SyncProgress (not served): the project names only the type.
package org.ethereum.geth;

public final class SyncProgress {
    private SyncProgress() {}
}
