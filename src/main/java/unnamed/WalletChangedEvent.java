package unnamed;

/**
 * The current wallet or its settings changed; screens showing its data reload it.
 */
public class WalletChangedEvent {
}
