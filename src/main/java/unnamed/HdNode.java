/*
 * Derives secp256k1 private keys as a BIP32-style tree. fromSeed runs HMAC-SHA512 keyed with
 * "Bitcoin seed" over the seed; the left 32 bytes become the root key and the right 32 its chain
 * code at depth 0. deriveChild HMACs the parent key material and the child number under the parent
 * chain code, adds the left half to the parent key modulo the curve order, and keeps the right
 * half as the child's chain code, one level deeper. apply passes a path to a DerivationSequence
 * built from this node and childDeriver, whose derive calls deriveChild.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

public final class HdNode implements DerivationChain<HdNode> {

  private static final ChildDeriver<HdNode> childDeriver = new ChildDeriver<HdNode>() {
    @Override
    public HdNode derive(HdNode parentNode, int childNumber) {
      return parentNode.deriveChild(childNumber);
    }
  };

  private static final byte[] BITCOIN_SEED_KEY = toUtf8Bytes("Bitcoin seed");

  private final HdNodeState state;

  private HdNode(Network network, byte[] seed, byte[] chainCode) {
    this(new HdNodeState.Builder()
        .withNetwork(network)
        .withPublicOnly(false)
        .withKeyBytes(seed)
        .withChainCode(chainCode)
        .withDepth(0)
        .withChildNumber(0)
        .withParentFingerprint(0)
        .build());
  }

  HdNode(HdNodeState state) {
    this.state = state;
  }

  public static HdNode fromSeed(byte[] seed, Network network) {
    byte[] hmacOutput = HmacSha512.hmacSha512(BITCOIN_SEED_KEY, seed);
    byte[] keyBytes = ByteWriter.firstBytes32(hmacOutput);
    byte[] chainCode = ByteWriter.skipFirst32(hmacOutput);
    return new HdNode(
        network,
        keyBytes,
        chainCode
    );
  }

  private static byte[] toUtf8Bytes(final String value) {
    return CryptoExecutor.run(new CryptoExecutor.Task<byte[]>() {
      @Override
      public byte[] execute() throws UnsupportedEncodingException {
        return value.getBytes("UTF-8");
      }
    });
  }

  public byte[] getKey() {
    return state.getKeyBytes();
  }

  public HdNode deriveChild(int childNumber) {
    int CHAIN_KEY_LENGTH = 32;
    int INT_RESULT_LENGTH = CHAIN_KEY_LENGTH + 1;
    int INT_LENGTH = 4;

    // 37 bytes: 33 for the 0x00-prefixed private key or the identifier, plus 4 for the big-endian
    // child number.
    byte[] key = new byte[INT_RESULT_LENGTH + INT_LENGTH];
    ByteWriter byteWriter = new ByteWriter(key);
    // Hardened indexes hash the private key; other indexes hash the identifier computed from the
    // key's public key.
    if (IndexUtil.isHardened(childNumber)) {
      byteWriter.writeByte((byte) 0x00);
      byteWriter.write(state.getKeyBytes(), CHAIN_KEY_LENGTH);
    } else {
      byteWriter.write(state.getIdentifier());
    }
    byteWriter.writeInt(childNumber);

    byte[] hmacResult = HmacSha512.hmacSha512(state.getChainCode(), key);
    // For hardened indexes the preimage holds the private key, so it is zeroed once it has been
    // hashed.
    Arrays.fill(key, (byte) 0x00);

    byte[] keyBytes = ByteWriter.firstBytes32(hmacResult);
    byte[] chainCode = ByteWriter.skipFirst32(hmacResult);

    byte[] keyBytesShort = state.getKeyBytes();
    BigInteger intKeyBytes = BigIntUtil.toUnsignedBigInteger(keyBytes);
    BigInteger parent = BigIntUtil.toUnsignedBigInteger(keyBytesShort);

    // Child key = (left half + parent key) mod n. A left half equal to n minus the parent key
    // would give zero, which is rejected below.
    BigInteger finalKeyBytes = intKeyBytes.add(parent).mod(Secp256k1Curve.order());

    if (!(intKeyBytes.compareTo(Secp256k1Curve.order()) < 0) || finalKeyBytes.equals(BigInteger.ZERO)) {
      // invalid key for this index, derive the next one instead
      return deriveChild(childNumber + 1);
    }

    // The 32-byte left-half array is overwritten with the child key, zero-padded to 32 bytes.
    BigIntUtil.serialize256(keyBytes, finalKeyBytes);

    return new HdNode(new HdNodeState.Builder()
        .withNetwork(state.getNetwork())
        .withPublicOnly(false)
        .withKeyBytes(keyBytes)
        .withChainCode(chainCode)
        .withDepth(state.getDepth() + 1)
        .withChildNumber(childNumber)
        .withParentFingerprint(state.getFingerprint())
        .build());
  }

  public DerivationChain<HdNode> childFunction() {
    return wrap(childDeriver);
  }

  @Override
  public <Path> HdNode apply(Path path, Transformer<Path> transformer) {
    return childFunction().apply(path, transformer);
  }

  private DerivationChain<HdNode> wrap(ChildDeriver<HdNode> deriver) {
    return new DerivationSequence<>(deriver, this);
  }
}
