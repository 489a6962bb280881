package unnamed;

import org.web3j.protocol.Web3jService;

/**
 * Builds a client for one node (web3j's Web3j.build).
 */
public class JsonRpcClientFactory {

    public static JsonRpcClient create(Web3jService service) {
        return new JsonRpcClient(service);
    }
}
