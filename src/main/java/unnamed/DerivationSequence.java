package unnamed;

/**
 * Applies a path to a fixed root key with a fixed child step.
 */
final class DerivationSequence<Key> implements DerivationChain<Key> {

  private final ChildDeriver<Key> childDeriver;
  private final Key root;

  DerivationSequence(ChildDeriver<Key> childDeriver, Key root) {
    this.childDeriver = childDeriver;
    this.root = root;
  }

  @Override
  public <Path> Key apply(Path path, Transformer<Path> transformer) {
    return transformer.derive(root, path, childDeriver);
  }
}
