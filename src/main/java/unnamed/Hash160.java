/*
 * Delegates straight to web3j's Hash.sha256hash160, which yields a 20-byte digest.
 */
package unnamed;

import org.web3j.crypto.Hash;

/**
 * RIPEMD-160 of SHA-256.
 */
final class Hash160 {

  static byte[] hash(byte[] bytes) {
    return Hash.sha256hash160(bytes);
  }
}
