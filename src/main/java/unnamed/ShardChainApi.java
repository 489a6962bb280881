/*
 * Implements AccountApi for TRON keys stored as web3j keystore files. Key creation and both
 * imports turn their input into an ECKeyPair and pass it to save(). save() computes the address,
 * refuses duplicates and writes the encrypted file. The exports and delete read the file back
 * through load(), which needs the right password. The five signing methods fail without reading
 * any key, and each operation's result arrives only when its Single is subscribed.
 */
package unnamed;

import android.content.Context;

import com.dapp.wallet.TypedData;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.utils.Numeric;

/**
 * The AccountApi of TRX accounts: keys derived for coin 195 or imported, kept one keystore v3 file
 * per address (encrypted with the account's password) under files/tron. Addresses are Base58Check
 * of 0x41 and the last 20 bytes of the keccak hash of the public key.
 */
public class ShardChainApi implements AccountApi {

    /**
     * Ignores unknown JSON fields, so keystores with extra properties still map onto WalletFile.
     * One shared instance serves all reads and writes.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * Base58 digit table: the character at index d stands for digit value d.
     */
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final Context context;
    private final File keyDir;

    public ShardChainApi(Context context) {
        this.context = context.getApplicationContext();
        this.keyDir = new File(this.context.getFilesDir(), "tron");
    }

    private static String toAddress(ECKeyPair keyPair) {
        byte[] payload = new byte[21];
        payload[0] = 0x41;
        // Keys.getAddress yields 20 bytes as hex, and they follow the 0x41 prefix.
        System.arraycopy(Numeric.hexStringToByteArray(Keys.getAddress(keyPair)), 0, payload, 1, 20);
        byte[] check = Hash.sha256(Hash.sha256(payload));
        // Bytes 21 to 24 hold the first four bytes of the double SHA-256 as a checksum, giving 25
        // bytes in all.
        byte[] data = Arrays.copyOf(payload, 25);
        System.arraycopy(check, 0, data, 21, 4);
        StringBuilder text = new StringBuilder();
        // Divides by 58 repeatedly and inserts each remainder's character at the front, so the
        // most significant digit ends up first; e.g. a value of 59 gives remainders 1 then 1, so
        // the index-1 character appears twice.
        for (BigInteger n = new BigInteger(1, data); n.signum() > 0; n = n.divide(BigInteger.valueOf(58))) {
            text.insert(0, ALPHABET.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
        }
        // Each leading zero byte becomes a leading index-0 character. With 0x41 as the first byte,
        // this loop adds nothing here.
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            text.insert(0, '1');
        }
        return text.toString();
    }

    private File keyFile(String address) {
        return new File(keyDir, address + ".json");
    }

    /** Refuses an address already stored, as a key or as an account. */
    private QWAccount save(ECKeyPair keyPair, String password) throws Exception {
        String address = toAddress(keyPair);
        // Checks both the key directory and the stored accounts, so an address found in either
        // place is refused with an import-failure message resource.
        if (keyFile(address).exists() || new AccountDao(context).existsByAddress(address)) {
            throw new NetworkException(R.string.import_wallet_fail_exit);
        }
        keyDir.mkdirs();
        // createLight uses web3j's light scrypt parameters, and the file holds the key only in
        // encrypted form.
        MAPPER.writeValue(keyFile(address), Wallet.createLight(password, keyPair));
        return new QWAccount(address);
    }

    private ECKeyPair load(String address, String password) throws Exception {
        File file = keyFile(address);
        if (!file.exists()) {
            throw new ErrorException("Wallet with address: " + address + " not found");
        }
        // A wrong password makes Wallet.decrypt throw a CipherException, which fails the Single.
        return Wallet.decrypt(password, MAPPER.readValue(file, WalletFile.class));
    }

    @Override
    public Single<QWAccount> getAccountOfType(int type, String mnemonic, String password) {
        // Runs on a new thread; the key pair comes from the mnemonic for the given type.
        return Single.fromCallable(() -> save(AddressTypeUtils.createKeyPair(type, mnemonic), password))
                .subscribeOn(Schedulers.newThread());
    }

    @Override
    public Single<QWAccount> importPrivateKey(String privateKey, String password) {
        return Single.fromCallable(() -> save(ECKeyPair.create(HexUtils.toBigInteger(privateKey)), password));
    }

    @Override
    public Single<QWAccount> importKeystore(String keyJson, String password, String newPassword) {
        // The input keystore is opened with password and stored again under newPassword; a
        // duplicate address is refused as in save().
        return Single.fromCallable(() -> save(Wallet.decrypt(password, MAPPER.readValue(keyJson, WalletFile.class)), newPassword));
    }

    /** The keystore JSON, decrypted with password and encrypted again with newPassword. */
    @Override
    public Single<String> exportKeystore(QWAccount account, String password, String newPassword) {
        // The stored file is not touched; only the returned JSON uses newPassword.
        return Single.fromCallable(() -> MAPPER.writeValueAsString(Wallet.createLight(newPassword, load(account.getAddress(), password))))
                .subscribeOn(Schedulers.io());
    }

    /** The hex private key. */
    @Override
    public Single<String> exportPrivateKey(QWAccount account, String password, String newPassword) {
        // Left-padded with zeros to 64 hex digits, with no 0x prefix; e.g. a key of 0x1f gives 62
        // zeros followed by 1f.
        return Single.fromCallable(() -> Numeric.toHexStringNoPrefixZeroPadded(load(account.getAddress(), password).getPrivateKey(), 64))
                .subscribeOn(Schedulers.io());
    }

    /** Deletes the key once the password opens it, and emits the address. */
    @Override
    public Single<String> deleteAccount(String address, String password) {
        return Single.fromCallable(() -> {
            // Serves only as a password check: a missing file or a wrong password fails before
            // anything is deleted.
            load(address, password);
            if (!keyFile(address).delete()) {
                throw new ErrorException("Wallet with address: " + address + " not deleted");
            }
            return address;
        }).subscribeOn(Schedulers.io());
    }

    // The QKC and Ethereum signing below does not apply to TRX accounts.

    @Override
    public Single<byte[]> signRawTransaction(String address, String password, String to, BigInteger value, BigInteger gasPrice,
                                             BigInteger gasLimit, long nonce, byte[] data, long chainId) {
        // Fails on subscribe with UnsupportedOperationException("TRX"), as do the other four
        // signing methods.
        return Single.error(new UnsupportedOperationException("TRX"));
    }

    @Override
    public Single<String[]> signQkcTransaction(String address, String password, BigInteger nonce, BigInteger gasPrice,
                                                   BigInteger gasLimit, String to, BigInteger value, String data,
                                                   BigInteger networkId, BigInteger transferTokenId, BigInteger gasTokenId) {
        return Single.error(new UnsupportedOperationException("TRX"));
    }

    @Override
    public Single<String> signTypedData(String address, String password, TypedData[] data) {
        return Single.error(new UnsupportedOperationException("TRX"));
    }

    @Override
    public Single<String> signMessage(String address, String password, String data) {
        return Single.error(new UnsupportedOperationException("TRX"));
    }

    @Override
    public Single<String> signPersonalMessage(String address, String password, String data) {
        return Single.error(new UnsupportedOperationException("TRX"));
    }
}
