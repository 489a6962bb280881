package com.brilefen.wallet.host.geth;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import go.Seq;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.util.ReflectionHelpers;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;

/**
 * The native side of geth's mobile bindings, done in Java with web3j: the values that stand behind a
 * binding's Seq.Ref, and the key directory of a KeyStore (one keystore v3 file per account).
 */
final class GethNative {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final AtomicInteger REFS = new AtomicInteger();

    private GethNative() {}

    static Seq.Ref ref(Object value) {
        return new Seq.Ref(REFS.incrementAndGet(), value);
    }

    /** The value behind a binding object. */
    @SuppressWarnings("unchecked")
    static <T> T value(Object binding) {
        Seq.Ref ref = ReflectionHelpers.getField(binding, "ref");
        return (T) ref.obj;
    }

    /** A binding object of the given class around a new value. */
    static <T> T wrap(Class<T> type, Object value) {
        return ReflectionHelpers.callConstructor(type, ReflectionHelpers.ClassParameter.from(Seq.Ref.class, ref(value)));
    }

    /** Lowercase hex without 0x, as in a key file's "address". */
    static String hex(byte[] address) {
        StringBuilder b = new StringBuilder();
        for (byte x : address) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    /** An account: its address (lowercase hex) and its key file. */
    static final class Key {
        final String address;
        final File file;

        Key(String address, File file) {
            this.address = address;
            this.file = file;
        }
    }

    static final class Int {
        BigInteger value;

        Int(BigInteger value) {
            this.value = value;
        }
    }

    /** A transaction; signed is its RLP once signed. */
    static final class Tx {
        final RawTransaction raw;
        final byte[] signed;

        Tx(RawTransaction raw, byte[] signed) {
            this.raw = raw;
            this.signed = signed;
        }
    }

    static final class Store {
        final File dir;
        final int scryptN;
        final int scryptP;
        final Map<String, ECKeyPair> unlocked = new HashMap<>();

        Store(File dir, int scryptN, int scryptP) {
            this.dir = dir;
            this.scryptN = scryptN;
            this.scryptP = scryptP;
        }

        /** The accounts, ordered by file name like geth's. */
        synchronized List<Key> keys() {
            // Lists and parses every file of the directory on each call, whereas geth keeps an
            // account cache that it reloads when the directory changes.
            List<Key> keys = new ArrayList<>();
            File[] files = dir.listFiles();
            if (files == null) return keys;
            Arrays.sort(files);
            for (File file : files) {
                try {
                    WalletFile wallet = MAPPER.readValue(file, WalletFile.class);
                    if (wallet.getAddress() != null) keys.add(new Key(wallet.getAddress().toLowerCase(Locale.ROOT), file));
                } catch (Exception e) {
                    // not a key file: skipped, as geth does
                }
            }
            return keys;
        }

        Key find(String address) {
            for (Key key : keys()) {
                if (key.address.equals(address)) return key;
            }
            return null;
        }

        Key require(String address) throws Exception {
            Key key = find(address);
            if (key == null) throw new Exception("unknown account");
            return key;
        }

        ECKeyPair decrypt(Key key, String passphrase) throws Exception {
            try {
                return Wallet.decrypt(passphrase, MAPPER.readValue(key.file, WalletFile.class));
            } catch (CipherException e) {
                throw new Exception("could not decrypt key with given passphrase", e);
            }
        }

        WalletFile encrypt(ECKeyPair keyPair, String passphrase) throws CipherException {
            return Wallet.create(passphrase, keyPair, scryptN, scryptP);
        }

        synchronized Key store(ECKeyPair keyPair, String passphrase) throws Exception {
            String address = Keys.getAddress(keyPair);
            if (find(address) != null) throw new Exception("account already exists");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            File file = new File(dir, "UTC--" + format.format(new Date()) + "--" + address);
            dir.mkdirs();
            MAPPER.writeValue(file, encrypt(keyPair, passphrase));
            return new Key(address, file);
        }
    }
}
