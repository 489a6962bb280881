package unnamed;

/**
 * The network a BIP32 key belongs to.
 */
interface Network {
}
