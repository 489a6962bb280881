/*
 * Implements AccountApi on a geth KeyStore kept in the given directory: new or imported keys
 * become encrypted keystore JSON, pass duplicate checks and are stored through importKey, then are
 * later found by address for export, deletion and signing. Each public method returns an RxJava
 * Single. Creation runs on a new thread; export, delete and transaction signing run on
 * Schedulers.io; importPrivateKey, importKeystore and the three message-signing methods run on the
 * subscriber's thread. Signing finds the account, unlocks it with the password, signs a Keccak-256
 * hash or a geth transaction, then locks it again.
 */
package unnamed;

import com.dapp.wallet.TypedData;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Scanner;

import org.ethereum.geth.Account;
import org.ethereum.geth.Accounts;
import org.ethereum.geth.Address;
import org.ethereum.geth.BigInt;
import org.ethereum.geth.KeyStore;
import org.ethereum.geth.Transaction;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.abi.datatypes.NumericType;
import org.web3j.abi.datatypes.Uint;
import org.web3j.abi.datatypes.generated.Int64;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Sign;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpString;

public class GethWalletService implements AccountApi {

  /**
   * The one geth keystore behind this service; every lookup, import, export, delete and signature
   * goes through it.
   */
  private final KeyStore keyStore;

  public GethWalletService(File keystoreDir) {
    String keyDir = keystoreDir.getAbsolutePath();
    // Scrypt cost N = 4096 (2^12) and parallelism P = 6 for the files geth writes into keyDir.
    long scryptN = 1L << 12;
    long scryptP = 6;
    keyStore = new KeyStore(keyDir, scryptN, scryptP);
  }

  @Override
  public Single<QWAccount> getAccountOfType(int addressType, String mnemonic, String password) {
    // Builds a fresh key pair, encrypts it under password and imports that JSON with
    // password as both the old and the new passphrase.
    return Single.fromCallable(() -> buildKeystoreJson(addressType, mnemonic, password))
        .flatMap(s -> saveCreatedAccount(password, s))
        .subscribeOn(Schedulers.newThread());
  }

  /**
   * AddressTypeUtils derives the key pair from the mnemonic for the given address type.
   * Wallet.createLight encrypts it with web3j's light scrypt settings, and Jackson turns the
   * WalletFile into the JSON text that importKey reads.
   */
  private static String buildKeystoreJson(int addressType, String mnemonic, String password) throws CipherException, JsonProcessingException {
    WalletFile jsonObject = Wallet.createLight(password,
        AddressTypeUtils.createKeyPair(addressType, mnemonic));
    return new ObjectMapper().writeValueAsString(jsonObject);
  }

  /**
   * Uses password as both passphrases, so the stored file is still opened with the user's
   * password.
   */
  private SingleSource saveCreatedAccount(String password, String keyJson) {
    return importKeystore(keyJson, password, password);
  }

  @Override
  public Single<QWAccount> importPrivateKey(String addressPrivateKey, String password) {
    // A malformed key fails inside the callable and reaches the subscriber as an error before the
    // keystore is touched.
    return Single.fromCallable(() -> encryptPrivateKey(addressPrivateKey, password))
        .flatMap(j -> saveImportedAccount(password, j));
  }

  private static String encryptPrivateKey(String addressPrivateKey, String password) throws CipherException, JsonProcessingException {
    String privateKey = HexUtils.normalizeHex(addressPrivateKey);
    // The hex key is parsed in base 16 and encrypted with scrypt n = 512, p = 1; geth re-encrypts
    // it on import.
    WalletFile jsonObject = Wallet.create(password,
        ECKeyPair.create(new BigInteger(privateKey, 16)), 512, 1);
    return new ObjectMapper().writeValueAsString(jsonObject);
  }

  private SingleSource saveImportedAccount(String password, String keyJson) {
    return importKeystore(keyJson, password, password);
  }

  /**
   * Rejects keys that are already present, first in the geth keystore and then in the AccountDao
   * under two address forms, before importing. Each duplicate ends in a NetworkException with the
   * same message resource.
   */
  private QWAccount importKeystoreAccount(String keyJson, String oldPassphrase, String newPassphrase) throws JSONException, NetworkException {
    // Throws JSONException when the JSON has no address field.
    String importHexAddress = new JSONObject(keyJson).getString("address");
    if (hasAccount(importHexAddress))
      throw new NetworkException(R.string.import_wallet_fail_exit);

    // Decoding and re-encoding the hex gives one lowercase spelling, which feeds both HexUtils
    // conversions below.
    String address = HexUtils.toHex(HexUtils.decodeHex(importHexAddress)).toLowerCase();

    AccountDao accountDao = new AccountDao(MainApplication.getInstance());
    if (accountDao.existsByAddress(HexUtils.normalizeAddress(address)))
      throw new NetworkException(R.string.import_wallet_fail_exit);
    if (accountDao.existsByAddress(HexUtils.toLegacyAddress(address)))
      throw new NetworkException(R.string.import_wallet_fail_exit);

    // importKey decrypts the JSON with oldPassphrase and stores it re-encrypted under
    // newPassphrase.
    Account account = keyStore.importKey(keyJson.getBytes(Charset.forName("UTF-8")), oldPassphrase, newPassphrase);
    String keystoreAddress = account.getAddress().getHex().toLowerCase();

    // The result carries the keystore's lowercase hex address, not the address text from the JSON.
    return new QWAccount(keystoreAddress);
  }

  @Override
  public Single<QWAccount> importKeystore(String keyJson, String oldPassphrase, String newPassphrase) {
    return Single.fromCallable(() -> importKeystoreAccount(keyJson, oldPassphrase, newPassphrase));
  }

  private Account getGethAccount(QWAccount account) throws ErrorException {
    return findAccount(account.getAddress());
  }

  @Override
  public Single<String> exportKeystore(QWAccount account, String password, String newPassword) {
    // Exports the account's key JSON, decrypted with password and re-encrypted with
    // newPassword.
    return Single.fromCallable(() -> getGethAccount(account))
        .flatMap(a -> exportKeyAsync(password, newPassword, a))
        .subscribeOn(Schedulers.io());
  }

  private SingleSource exportKeyAsync(String password, String newPassword, Account account) {
    return Single.fromCallable(() -> exportKeyString(account, password, newPassword));
  }

  private String exportKeyString(Account account, String password, String newPassword) {
    // The JSON comes back re-encrypted under newPassword and is decoded with the platform default
    // charset.
    byte[] keyBytes = keyStore.exportKey(account, password, newPassword);
    String originKey = new String(keyBytes);
    return originKey;
  }

  @Override
  public Single<String> exportPrivateKey(QWAccount account, String password, String newPassword) {
    // The exported key JSON is then decrypted with password to the hex private key.
    return exportKeystore(account, password, newPassword)
        .map(origin -> decryptPrivateKey(password, origin))
        .subscribeOn(Schedulers.io());
  }

  private static String decryptPrivateKey(String password, String origin) {
    return AddressTypeUtils.decryptPrivateKey(password, origin);
  }

  @Override
  public Single<String> deleteAccount(String address, String password) {
    return Single.fromCallable(() -> deleteAccountByAddress(address, password)).subscribeOn(Schedulers.io());
  }

  /**
   * The account must be found first because deletion takes a geth Account; the address is returned
   * as it was passed in.
   */
  private String deleteAccountByAddress(String address, String password) throws ErrorException {
    Account account = findAccount(address);
    keyStore.deleteAccount(account, password);
    return address;
  }

  @Override
  public Single<String[]> signQkcTransaction(String fromAddress, String password, BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit,
                                                 String toAddress, BigInteger amount, String data, BigInteger networkId, BigInteger transferTokenId, BigInteger gasTokenId) {
    return Single.fromCallable(() -> signTransactionParts(fromAddress, toAddress,
        nonce, gasPrice, gasLimit, amount, data, networkId, transferTokenId, gasTokenId, password)).subscribeOn(Schedulers.io());
  }

  private String[] signTransactionParts(String fromAddress, String toAddress, BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit,
                                        BigInteger amount, String data, BigInteger networkId, BigInteger transferTokenId, BigInteger gasTokenId,
                                        String password) throws ErrorException {

    // The last 8 characters of each address are parsed as a full shard key and the rest is the account
    // address. For example, a 50-character input gives a 42-character address. Inputs shorter than
    // 8 characters throw StringIndexOutOfBoundsException.
    String from = fromAddress.substring(0, fromAddress.length() - 8);
    BigInteger fromFullShardKey = HexUtils.toBigInteger(fromAddress.substring(fromAddress.length() - 8));
    String to = toAddress.substring(0, toAddress.length() - 8);
    BigInteger toFullShardKey = HexUtils.toBigInteger(toAddress.substring(toAddress.length() - 8));
    // The unsigned transaction is RLP-encoded and hashed with Keccak-256 (web3j's Hash.sha3), and
    // that hash is what gets signed.
    QkcTransaction tx = QkcTransaction.create(nonce, gasPrice, gasLimit, to, amount, fromFullShardKey, toFullShardKey, data, networkId, transferTokenId, gasTokenId);
    byte[] rlpEncoded = TransactionEncoder.encode(tx);
    byte[] hash = Hash.sha3(rlpEncoded);

    Account account = findAccount(from);
    // The account stays unlocked only for the single signHash call.
    keyStore.unlock(account, password);
    byte[] signed = keyStore.signHash(account.getAddress(), hash);
    keyStore.lock(account.getAddress());
    // With a zero chain id, v is the recovery byte plus 27.
    Sign.SignatureData rsv = toSignature(signed, HexUtils.toBigInteger("0x0"));
    byte[] rlp = TransactionEncoder.encode(tx, BigInteger.ZERO, rsv);

    // Returns two hex strings: index 0 is the Keccak-256 hash of the signed RLP, and index 1 is
    // the signed RLP itself.
    return new String[]{HexUtils.toHex(Hash.sha3(rlp)), HexUtils.toHex(rlp)};
  }

  /**
   * Only the keystore is checked here; importKeystoreAccount checks the database as well.
   */
  public boolean hasAccount(String address) {
    String addr = HexUtils.normalizeAddress(address);
    return this.keyStore.hasAddress(new Address(addr));
  }

  /**
   * Normalizes addr, then scans the keystore accounts in order and returns the first whose hex
   * address matches it, ignoring case. The error message shows the normalized form.
   */
  private Account findAccount(String addr) throws ErrorException {
    addr = HexUtils.normalizeAddress(addr);
    Accounts accounts = keyStore.getAccounts();
    int size = (int) accounts.size();
    for (int i = 0; i < size; i++) {
      long idx = i;
      // An entry whose lookup throws is skipped, and the search goes on.
      try {
        if (accounts.get(idx).getAddress().getHex().equalsIgnoreCase(addr))
          return accounts.get(idx);
      } catch (Exception e) {
      }
    }
    throw new ErrorException("Wallet with address: " + addr + " not found");
  }

  /**
   * Splits geth's 65-byte signature into r (bytes 0 to 31), s (bytes 32 to 63) and the recovery
   * byte at index 64.
   */
  private Sign.SignatureData toSignature(byte[] signature, BigInteger chainId) {
    byte[] r = Arrays.copyOfRange(signature, 0, 32);
    byte[] s = Arrays.copyOfRange(signature, 32, 64);
    byte v = (byte) (signature[64] + 27);
    if (chainId.longValue() > 0) {
      // EIP-155 form: v = recovery + 35 + 2 * chainId. For example, chain 1 with recovery 1 gives
      // 38. This class calls it only with zero.
      v = (byte) (signature[64] + 35 + chainId.intValue() + chainId.intValue());
    }
    return new Sign.SignatureData(v, r, s);
  }

  /**
   * Works like findAccount but compares addr exactly as given, without normalizing it.
   */
  private Account findAccountByAddress(String addr) throws ErrorException {
    Accounts accounts = this.keyStore.getAccounts();
    int size = (int) accounts.size();

    for (int i = 0; i < size; i++) {
      long idx = i;
      try {
        if (accounts.get(idx).getAddress().getHex().equalsIgnoreCase(addr))
          return accounts.get(idx);
      } catch (Exception e) {
      }
    }
    throw new ErrorException("Wallet with address: " + addr + " not found");
  }

  @Override
  public Single<byte[]> signRawTransaction(String account, String password, String toAddress,
                                           BigInteger value, BigInteger gasPrice, BigInteger gasLimit,
                                           long nonce, byte[] data, long chainId) {
    return Single.fromCallable(() -> signRawTransactionBytes(value,
        gasPrice, gasLimit, nonce, toAddress, data, chainId, account, password)).subscribeOn(Schedulers.io());
  }

  /**
   * Converts the amounts to geth BigInt values and builds a geth Transaction to toAddress. It
   * signs that transaction with the chain id while the account is unlocked, then returns the
   * signed transaction's RLP bytes.
   */
  private byte[] signRawTransactionBytes(BigInteger value, BigInteger gasPrice, BigInteger gasLimit, long nonce, String toAddress, byte[] data, long chainId, String account, String password) throws ErrorException {
    BigInt bigInt = new BigInt(0L);
    // Values are passed to geth as base-10 strings.
    bigInt.setString(value.toString(), 10L);
    BigInt bigInt2 = new BigInt(0L);
    bigInt2.setString(gasPrice.toString(), 10L);
    BigInt bigInt3 = new BigInt(0L);
    bigInt3.setString(gasLimit.toString(), 10L);
    // geth's Transaction takes (nonce, to, amount, gasLimit, gasPrice, data).
    Transaction tx = new Transaction(nonce, new Address(toAddress), bigInt, bigInt3, bigInt2, data);
    BigInt bigIntChainId = new BigInt(chainId);

    Account a = findAccountByAddress(account);
    keyStore.unlock(a, password);
    // geth signs with the given chain id and returns the signed transaction, which is encoded
    // below.
    Transaction signedTx = keyStore.signTx(a, tx, bigIntChainId);
    keyStore.lock(a.getAddress());

    return signedTx.encodeRLP();
  }

  @Override
  public Single<String> signMessage(String address, String password, String data) {
    return Single.fromCallable(() -> signMessageHex(data, address, password));
  }

  private String signMessageHex(String data, String address, String password) throws UnsupportedEncodingException, ErrorException {
    byte[] bytes = HexUtils.decodeHex(data);
    // For example, 4 data bytes give a prefix ending in "\n4", followed by those 4 bytes.
    byte[] prefix = ("\u0019Ethereum Signed Message:\n" + bytes.length).getBytes("UTF-8");
    byte[] result = new byte[prefix.length + bytes.length];
    System.arraycopy(prefix, 0, result, 0, prefix.length);
    System.arraycopy(bytes, 0, result, prefix.length, bytes.length);
    byte[] hashmap = Hash.sha3(result);
    Account a = findAccount(address);
    keyStore.unlock(a, password);
    byte[] sig = keyStore.signHash(a.getAddress(), hashmap);
    this.keyStore.lock(a.getAddress());
    // Turns recovery id 0 or 1 into v = 27 or 28; the 65-byte r, s, v array is returned as hex.
    sig[64] += 27;
    return HexUtils.toHex(sig);
  }

  @Override
  public Single<String> signPersonalMessage(String address, String password, String data) {
    return Single.fromCallable(() -> signPersonalMessageHex(data, address, password));
  }

  /**
   * Builds the same prefixed hash and 65-byte signature as signMessageHex.
   */
  private String signPersonalMessageHex(String data, String address, String password) throws UnsupportedEncodingException, ErrorException {
    byte[] bytes = HexUtils.decodeHex(data);
    byte[] prefix = ("\u0019Ethereum Signed Message:\n" + bytes.length).getBytes("UTF-8");
    byte[] result = new byte[prefix.length + bytes.length];
    System.arraycopy(prefix, 0, result, 0, prefix.length);
    System.arraycopy(bytes, 0, result, prefix.length, bytes.length);
    byte[] hashmap = Hash.sha3(result);
    Account a = findAccount(address);
    keyStore.unlock(a, password);
    byte[] sig = keyStore.signHash(a.getAddress(), hashmap);
    this.keyStore.lock(a.getAddress());
    sig[64] += 27;
    return HexUtils.toHex(sig);
  }

  @Override
  public Single<String> signTypedData(String address, String password, TypedData[] message) {
    return Single.fromCallable(() ->
        signTypedDataHash(message, address, password)
    );
  }

  /**
   * Joins every item's "type name" text into one byte string and every item's encoded value into
   * another. It then signs keccak(keccak(names) || keccak(values)), with v as 27 or 28.
   */
  private String signTypedDataHash(TypedData[] message, String address, String password)
      throws UnsupportedEncodingException, ErrorException {

    byte[] result = new byte[0];
    byte[] tset = null;
    for (TypedData dt : message) {
      // Names are joined with no separator, so items "uint256 amount" and "address to" give
      // "uint256 amountaddress to".
      String typeName = dt.type + " " + dt.name;
      byte[] tbf = typeName.getBytes("UTF-8");
      if (tset == null) {
        tset = tbf;
      } else {
        tset = concatBytes(tset, tbf);
      }
      byte[] b;
      String dv = dt.type;
      if (dt.value instanceof Boolean) {
        // A Boolean becomes the single byte 1 or 0.
        b = new byte[]{(byte) (((Boolean) dt.value) ? 1 : 0)};
      } else if (dt.value instanceof String) {
        String sv = (String) dt.value;
        // Any string that passes isAddress is decoded as hex, whatever its declared type.
        if (AddressTypeUtils.isAddress(sv)) {
          b = HexUtils.decodeHex(sv);
        } else {
          b = null;
          if (dv.startsWith("bytes")) {
            // bytes types take hex strings, including a bare "0x", as raw bytes; other strings
            // fall through to UTF-8 below.
            if (HexUtils.isHex(sv) || "0x".equals(sv)) {
              b = HexUtils.decodeHex(sv);
            }
          } else if (dv.startsWith("uint")) {
            // A bare "uint" counts as 256 bits and goes to encodeValue, not the uint256 branch; an
            // invalid size encodes as no bytes.
            int size = parseTypeSize(dv, "uint");
            if (size < 0) {
              b = new byte[0];
            } else {
              BigInteger v = null;
              if (HexUtils.isHex(sv)) {
                v = HexUtils.toBigInteger(sv);
              } else if ("0x".equals(sv)) {
                v = BigInteger.ZERO;
              } else {
                // For decimal text, this takes the first whitespace-separated token that is an
                // integer from 0 to 2^64 - 1, so "amount 42" gives 42.
                v = parseFirstUint64(sv);
              }
              if (v != null) {
                if ("uint256".equals(dv)) {
                  b = HexUtils.toFixedBytes(v, 32);
                } else {
                  b = encodeValue(size, new Uint(v));
                }
              } else {
                // Reached when no token lies in the uint64 range; the whole string must then parse
                // as a decimal integer, or NumberFormatException ends the signing.
                b = encodeValue(size, new Uint(new BigInteger(sv)));
              }
            }
          } else if (dv.startsWith("int")) {
            int size = parseTypeSize(dv, "int");
            if (size < 0) {
              b = new byte[0];
            } else {
              Long v = null;
              if (HexUtils.isHex(sv)) {
                // BigInteger.longValue keeps only the low 64 bits of the hex value.
                v = HexUtils.toBigInteger(sv).longValue();
              } else if ("0x".equals(sv)) {
                v = 0L;
              } else {
                // For decimal text, this takes the first token that fits a long, so "x -7" gives
                // -7.
                v = parseFirstLong(sv);
              }

              if (v != null) {
                if ("int256".equals(dv)) {
                  b = HexUtils.toFixedBytes(BigInteger.valueOf(v), 32);
                } else {
                  b = encodeValue(size, new Int64(v));
                }
              } else {
                // Reached when no token fits a long, for example "99999999999999999999"; that
                // value is RLP-encoded instead of padded.
                b = RlpEncoder.encode(RlpString.create(new BigInteger(sv)));
              }
            }
          }

          if (b == null) {
            // Strings of any other type, such as "string", and bytes values that are not hex are
            // hashed as their UTF-8 bytes.
            b = sv.getBytes("UTF-8");
          }
        }
      } else {
        // Any other value object, including null, adds no bytes.
        b = new byte[0];
      }
      result = concatBytes(result, b);
    }

    byte[] keccak1 = Hash.sha3(tset);
    byte[] keccak2 = Hash.sha3(result);

    // The final hash covers both part hashes in order, names first.
    byte[] pendingKeccak = concatBytes(keccak1, keccak2);

    byte[] typedHash = Hash.sha3(pendingKeccak);

    Account a = findAccount(address);
    keyStore.unlock(a, password);
    byte[] sig = keyStore.signHash(a.getAddress(), typedHash);
    this.keyStore.lock(a.getAddress());
    sig[64] += 27;
    return HexUtils.toHex(sig);
  }

  /**
   * Scans whitespace-separated tokens and returns the first that parses as a long, or null if none
   * does.
   */
  private Long parseFirstLong(String sv) {
    Scanner sc = new Scanner(sv);
    Long val = null;
    while (sc.hasNext()) {
      if (sc.hasNextLong()) {
        val = sc.nextLong();
        return val;
      }
      sc.next();
    }
    return null;
  }
  /**
   * Returns the first integer token between 0 and 18446744073709551615, the largest unsigned
   * 64-bit value. Integers out of that range are consumed and skipped, so "-5 7" gives 7.
   */
  private BigInteger parseFirstUint64(String sv) {
    Scanner sc = new Scanner(sv);
    BigInteger val = null;
    while (sc.hasNext()) {
      if (sc.hasNextBigInteger()) {
        val = sc.nextBigInteger();
        if (val.compareTo(BigInteger.ZERO) >= 0 && val.compareTo(new BigInteger("18446744073709551615")) <= 0)
          return val;
        continue;
      }
      sc.next();
    }
    return null;
  }
  /**
   * When one side is empty, the other array itself is returned, not a copy; otherwise a new array
   * holds a1 followed by a2.
   */
  private static byte[] concatBytes(byte[] a1, byte[] a2) {
    int l1 = a1.length;
    int l2 = a2.length;
    if (l1 == 0)
      return a2;
    if (l2 == 0)
      return a1;
    byte[] concat = new byte[l1 + l2];
    System.arraycopy(a1, 0, concat, 0, l1);
    System.arraycopy(a2, 0, concat, l1, l2);
    return concat;
  }
  /**
   * Returns the bit size after base. The bare base gives 256, and a multiple of 8 from 8 to 256 is
   * returned as is (uint64 gives 64). Anything else gives -1, and a non-numeric suffix throws
   * NumberFormatException.
   */
  private int parseTypeSize(String type, String base) {
    if (!type.startsWith(base))
      return -1;
    if (type.equals(base))
      return 256;
    int size = Integer.parseInt(type.substring(base.length()));
    if (size == 0 || size < 8 || size > 256 || size % 8 != 0)
      return -1;
    return size;
  }

  /**
   * Callers pass Uint for uint sizes and Int64 for int sizes other than uint256 and int256, so a
   * bare int (size 256) is padded from 8 bytes to 32.
   */
  private byte[] encodeValue(int bitSize, NumericType value) {
    byte[] result = new byte[0];
    if (value instanceof Uint) {
      result = HexUtils.toFixedBytes(value.getValue(), Math.max(8, bitSize / 8));
    } else if (value instanceof Int64) {
      result = HexUtils.toFixedBytes(value.getValue(), 8);
    }
    // The big-endian value (8 bytes, or bitSize / 8 bytes for wider uint sizes) is padded on the
    // left, with 0xFF bytes for negative values and zero bytes otherwise, or cut from the left to
    // bitSize / 8. For example, int128 gives 8 padding bytes plus 8 bytes, and 32 bits drops the first 4.
    int delta = bitSize / 8 - result.length;
    byte[] tt;
    if (delta > 0) {
      byte[] shift = new byte[delta];
      if (value.getValue().signum() < 0)
        Arrays.fill(shift, (byte) 0xFF);
      result = concatBytes(shift, result);
    } else if (delta < 0) {
      tt = new byte[result.length + delta];
      System.arraycopy(result, Math.abs(delta), tt, 0, tt.length);
      result = tt;
    }
    return result;
  }
}
