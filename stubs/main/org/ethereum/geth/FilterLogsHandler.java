// Stands in for geth's gomobile binding org.ethereum.geth.FilterLogsHandler (not served).
package org.ethereum.geth;

public interface FilterLogsHandler {
    void onError(String failure);
    void onFilterLogs(Log log);
}
