package unnamed;

/**
 * A key from which a path leads to another key.
 */
interface DerivationChain<Key> {

  <Path> Key apply(Path path, Transformer<Path> transformer);
}
