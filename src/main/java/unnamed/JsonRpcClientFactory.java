package unnamed;

/**
 * Builds a client for one node (web3j's Web3jFactory.build).
 */
public class JsonRpcClientFactory {

    public static JsonRpcClient create(HttpService service) {
        return new JsonRpcClient(service);
    }
}
