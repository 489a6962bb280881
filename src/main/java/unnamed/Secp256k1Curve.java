package unnamed;

import java.math.BigInteger;

import org.web3j.crypto.Sign;

/**
 * The secp256k1 curve, as web3j's Sign holds it.
 */
final class Secp256k1Curve {

  static BigInteger order() {
    return Sign.CURVE_PARAMS.getN();
  }

  /** The compressed (33-byte) public key of a private key. */
  static byte[] toPublicKey(BigInteger privateKey) {
    return Sign.publicPointFromPrivate(privateKey).getEncoded(true);
  }
}
