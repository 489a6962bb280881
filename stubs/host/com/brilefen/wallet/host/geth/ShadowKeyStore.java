package com.brilefen.wallet.host.geth;

import go.Seq;

import java.io.File;
import java.util.ArrayList;

import org.ethereum.geth.Account;
import org.ethereum.geth.Accounts;
import org.ethereum.geth.Address;
import org.ethereum.geth.BigInt;
import org.ethereum.geth.KeyStore;
import org.ethereum.geth.Transaction;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletFile;

/**
 * geth's KeyStore (accounts/keystore) for the JVM host: one keystore v3 file per account in the key
 * directory, scrypt with the store's N and P; keys unlocked in memory until locked.
 */
@Implements(KeyStore.class)
public class ShadowKeyStore {

    @RealObject
    private KeyStore realKeyStore;

    private GethNative.Store store() {
        return GethNative.value(realKeyStore);
    }

    private static String address(Address address) {
        return GethNative.hex(GethNative.<byte[]>value(address));
    }

    private static GethNative.Key key(Account account) {
        return GethNative.value(account);
    }

    @Implementation
    protected static Seq.Ref __NewKeyStore(String keydir, long scryptN, long scryptP) {
        return GethNative.ref(new GethNative.Store(new File(keydir), (int) scryptN, (int) scryptP));
    }

    @Implementation
    protected Accounts getAccounts() {
        return GethNative.wrap(Accounts.class, new ArrayList<>(store().keys()));
    }

    @Implementation
    protected boolean hasAddress(Address address) {
        return store().find(address(address)) != null;
    }

    @Implementation
    protected Account importKey(byte[] keyJSON, String passphrase, String newPassphrase) throws Exception {
        WalletFile file = GethNative.MAPPER.readValue(keyJSON, WalletFile.class);
        ECKeyPair keyPair;
        try {
            keyPair = org.web3j.crypto.Wallet.decrypt(passphrase, file);
        } catch (org.web3j.crypto.CipherException e) {
            throw new Exception("could not decrypt key with given passphrase", e);
        }
        return GethNative.wrap(Account.class, store().store(keyPair, newPassphrase));
    }

    @Implementation
    protected byte[] exportKey(Account account, String passphrase, String newPassphrase) throws Exception {
        GethNative.Store store = store();
        ECKeyPair keyPair = store.decrypt(store.require(key(account).address), passphrase);
        return GethNative.MAPPER.writeValueAsBytes(store.encrypt(keyPair, newPassphrase));
    }

    @Implementation
    protected void deleteAccount(Account account, String passphrase) throws Exception {
        GethNative.Store store = store();
        GethNative.Key key = store.require(key(account).address);
        // the key is decrypted only to check the passphrase, as geth does
        store.decrypt(key, passphrase);
        if (!key.file.delete()) throw new Exception("could not delete " + key.file);
        synchronized (store.unlocked) {
            store.unlocked.remove(key.address);
        }
    }

    @Implementation
    protected void unlock(Account account, String passphrase) throws Exception {
        GethNative.Store store = store();
        GethNative.Key key = store.require(key(account).address);
        ECKeyPair keyPair = store.decrypt(key, passphrase);
        synchronized (store.unlocked) {
            store.unlocked.put(key.address, keyPair);
        }
    }

    @Implementation
    protected void lock(Address address) {
        GethNative.Store store = store();
        synchronized (store.unlocked) {
            store.unlocked.remove(address(address));
        }
    }

    private ECKeyPair unlocked(String address) throws Exception {
        GethNative.Store store = store();
        synchronized (store.unlocked) {
            ECKeyPair keyPair = store.unlocked.get(address);
            if (keyPair == null) throw new Exception("authentication needed: password or unlock");
            return keyPair;
        }
    }

    /** R || S || V with V the recovery id 0 or 1. */
    @Implementation
    protected byte[] signHash(Address address, byte[] hash) throws Exception {
        // Unlike geth, which rejects a hash that is not exactly 32 bytes, this stub signs input of
        // any length.
        Sign.SignatureData signature = Sign.signMessage(hash, unlocked(address(address)), false);
        byte[] result = new byte[65];
        System.arraycopy(signature.getR(), 0, result, 0, 32);
        System.arraycopy(signature.getS(), 0, result, 32, 32);
        result[64] = (byte) (signature.getV()[0] - 27);
        return result;
    }

    /** EIP-155 signature for the chain id. */
    @Implementation
    protected Transaction signTx(Account account, Transaction tx, BigInt chainID) throws Exception {
        ECKeyPair keyPair = unlocked(key(account).address);
        GethNative.Tx unsigned = GethNative.value(tx);
        long chainId = GethNative.<GethNative.Int>value(chainID).value.longValue();
        byte[] signed = TransactionEncoder.signMessage(unsigned.raw, chainId, Credentials.create(keyPair));
        return GethNative.wrap(Transaction.class, new GethNative.Tx(unsigned.raw, signed));
    }
}
