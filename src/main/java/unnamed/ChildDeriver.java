package unnamed;

/**
 * One derivation step: the child of a key at an index.
 */
interface ChildDeriver<Key> {

  Key derive(Key parent, int childNumber);
}
