/*
 * Computes HMAC-SHA512 through the JCA, building and initializing a new Mac on every call, so no
 * Mac state is shared between calls or threads.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HmacSha512 {

  static byte[] hmacSha512(byte[] key, byte[] message) {
    return createMac(key).doFinal(message);
  }

  private static Mac createMac(byte[] key) {
    final Mac mac = getMacInstance("HmacSHA512");
    final SecretKeySpec secretKeySpec = new SecretKeySpec(key, "HmacSHA512");
    // The checked exceptions from getInstance and init go through CryptoExecutor instead of being
    // declared here.
    CryptoExecutor.run(new CryptoExecutor.Action() {
      @Override
      public void run() throws InvalidKeyException {
        mac.init(secretKeySpec);
      }
    });

    return mac;
  }

  private static Mac getMacInstance(final String algorithm) {
    return CryptoExecutor.run(new CryptoExecutor.Task<Mac>() {
      @Override
      public Mac execute() throws NoSuchAlgorithmException {
        return Mac.getInstance(algorithm);
      }
    });
  }
}
