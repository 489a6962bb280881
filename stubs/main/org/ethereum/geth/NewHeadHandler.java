// Stands in for geth's gomobile binding org.ethereum.geth.NewHeadHandler (not served).
package org.ethereum.geth;

public interface NewHeadHandler {
    void onError(String failure);
    void onNewHead(Header header);
}
