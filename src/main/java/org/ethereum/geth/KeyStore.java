/*
 * Manages encrypted account keys in a directory through a native key store. Accounts are created,
 * imported, exported, updated and deleted with passphrases, and signing works either on an
 * unlocked account or by giving a passphrase per call. lock and unlock change state kept natively,
 * which later signHash and signTx calls depend on.
 */
package org.ethereum.geth;

import go.Seq;

public final class KeyStore implements Seq.Proxy {
    static { Geth.touch(); }

    private final Seq.Ref ref;

@Override public final int incRefnum() {
        Seq.incGoRef(ref.refnum);
        return ref.refnum;
    }

	/**
	 * scryptN and scryptP are passed through to the native store; Geth offers the pairs
	 * StandardScryptN 262144 with StandardScryptP 1, and LightScryptN 4096 with LightScryptP 6.
	 */
	public KeyStore(String keydir, long scryptN, long scryptP) { this.ref = __NewKeyStore(keydir, scryptN, scryptP); }
	private static native Seq.Ref __NewKeyStore(String keydir, long scryptN, long scryptP);

    KeyStore(Seq.Ref ref) { this.ref = ref; }

	public native Accounts getAccounts();

	public native boolean hasAddress(Address p0);

	public native Account newAccount(String passphrase);

	public native byte[] exportKey(Account p0, String p1, String p2);

	public native Account importKey(byte[] keyJSON, String passphrase, String newPassphrase);

	public native Account importECDSAKey(byte[] key, String newPassphrase);

	public native Account importPreSaleKey(byte[] keyJSON, String passphrase);

	public native void updateAccount(Account p0, String p1, String p2);

	public native void deleteAccount(Account p0, String p1);

	public native byte[] signHash(Address p0, byte[] p1);

	/**
	 * chainID goes to the native signer together with the account and transaction, and the signed
	 * result comes back as a returned Transaction.
	 */
	public native Transaction signTx(Account p0, Transaction p1, BigInt chainID);

	public native void unlock(Account p0, String passphrase);

	public native void lock(Address p0);

	/**
	 * Like unlock, but also takes a timeout value that is handed to the native side.
	 */
	public native void timedUnlock(Account p0, String passphrase, long timeout);

	public native byte[] signHashPassphrase(Account p0, String p1, byte[] p2);

	public native Transaction signTxPassphrase(Account p0, String p1, Transaction p2, BigInt chainID);
	
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof KeyStore)) {
            return false;
        }
        KeyStore that = (KeyStore)o;
        return true;
	}

    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("KeyStore").append("{");
        return b.append("}").toString();
    }
}
