/*
 * Reads and writes the key of the currently selected account.
 */
package unnamed;

public interface AccountKeyStore {
    String getCurrentAccountKey();
    void setCurrentAccountKey(String accountKey);
}
