package unnamed;

/**
 * BIP32 child indexes: the top bit marks a hardened child.
 */
final class IndexUtil {

  static boolean isHardened(int index) {
    return (index & 0x80000000) != 0;
  }
}
