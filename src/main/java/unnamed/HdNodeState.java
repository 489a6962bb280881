/*
 * Holds one HD node's key bytes, chain code and position (depth, child number, parent
 * fingerprint), and derives the public identifier and the four-byte fingerprint from the key.
 * Values are set once through Builder, and byte arrays are stored as passed in, not copied.
 */
package unnamed;

final class HdNodeState {

  private final boolean publicOnly;
  private final Network network;
  private final byte[] keyBytes;
  private final byte[] chainCode;
  private final int depth;
  private final int parentFingerprint;
  private final int childNumber;

  private final HdKeyInfo keyInfo;

  private HdNodeState(Builder builder) {
    publicOnly = builder.publicOnly;
    network = builder.network;
    keyBytes = builder.keyBytes;
    parentFingerprint = builder.parentFingerprint;
    childNumber = builder.childNumber;
    chainCode = builder.chainCode;
    depth = builder.depth;

    // keyInfo gets the same metadata, but not the key or the chain code.
    keyInfo = new HdKeyInfo.Builder()
        .withNetwork(builder.network)
        .withPublicOnly(builder.publicOnly)
        .withDepth(builder.depth)
        .withChildNumber(builder.childNumber)
        .withParentFingerprint(builder.parentFingerprint)
        .build();
  }

  /**
   * Computes the public key from the private key bytes on every call.
   */
  byte[] getIdentifier() {
    return Secp256k1Curve.toPublicKey(BigIntUtil.toUnsignedBigInteger(keyBytes));
  }

  byte[] getKeyBytes() {
    return keyBytes;
  }

  int getFingerprint() {
    // The fingerprint is the first 4 bytes of Hash160 read big-endian, so hash bytes 12 34 56 78
    // give 0x12345678.
    byte[] hash = Hash160.hash(getIdentityBytes());
    return (hash[0] & 0xff) << 24 |
        (hash[1] & 0xff) << 16 |
        (hash[2] & 0xff) << 8 |
        (hash[3] & 0xff);
  }

  private byte[] getIdentityBytes() {
    // A public-only node already holds its public key in keyBytes.
    return publicOnly ? keyBytes : getIdentifier();
  }

  int getDepth() {
    return depth;
  }

  Network getNetwork() {
    return network;
  }

  byte[] getChainCode() {
    return chainCode;
  }

  /**
   * Fields left unset keep Java defaults: false, null or 0.
   */
  static class Builder {

    private boolean publicOnly;
    private Network network;
    private byte[] keyBytes;
    private byte[] chainCode;
    private int depth;
    private int parentFingerprint;
    private int childNumber;

    Builder withNetwork(Network network) {
      this.network = network;
      return this;
    }

    Builder withPublicOnly(boolean b) {
      this.publicOnly = b;
      return this;
    }

    Builder withKeyBytes(byte[] bytes) {
      this.keyBytes = bytes;
      return this;
    }

    Builder withChainCode(byte[] bytes) {
      this.chainCode = bytes;
      return this;
    }

    Builder withDepth(int i) {
      this.depth = i;
      return this;
    }

    Builder withChildNumber(int i) {
      this.childNumber = i;
      return this;
    }

    Builder withParentFingerprint(int i) {
      this.parentFingerprint = i;
      return this;
    }

    HdNodeState build() {
      return new HdNodeState(this);
    }
  }
}
