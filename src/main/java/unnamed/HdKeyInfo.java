/*
 * Holds the values its Builder collects, with every field final. Each with method sets one field
 * and returns the same builder for chaining, and build copies the current values into a new
 * HdKeyInfo. Fields left unset keep Java defaults: a null network, false and zero.
 */
package unnamed;

/**
 * The BIP32 serialization fields of a node besides its key and chain code.
 */
final class HdKeyInfo {

  private final Network network;
  private final boolean publicOnly;
  private final int depth;
  private final int childNumber;
  /**
   * The fingerprint is held as a 32-bit int, matching BIP32's four bytes.
   */
  private final int parentFingerprint;

  private HdKeyInfo(Builder builder) {
    network = builder.network;
    publicOnly = builder.publicOnly;
    depth = builder.depth;
    childNumber = builder.childNumber;
    parentFingerprint = builder.parentFingerprint;
  }

  static class Builder {

    private Network network;
    private boolean publicOnly;
    private int depth;
    private int childNumber;
    private int parentFingerprint;

    Builder withNetwork(Network network) {
      this.network = network;
      return this;
    }

    Builder withPublicOnly(boolean publicOnly) {
      this.publicOnly = publicOnly;
      return this;
    }

    Builder withDepth(int depth) {
      this.depth = depth;
      return this;
    }

    Builder withChildNumber(int childNumber) {
      this.childNumber = childNumber;
      return this;
    }

    Builder withParentFingerprint(int parentFingerprint) {
      this.parentFingerprint = parentFingerprint;
      return this;
    }

    HdKeyInfo build() {
      return new HdKeyInfo(this);
    }
  }
}
