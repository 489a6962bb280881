package unnamed;

/**
 * Walks a path of some form from a root key, one ChildDeriver step per index.
 */
interface Transformer<Path> {

  <Key> Key derive(Key root, Path path, ChildDeriver<Key> childDeriver);
}
