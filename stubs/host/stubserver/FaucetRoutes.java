package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The QKC devnet's faucet, on the devnet node's host (ChainRoutes delegates POST /faucet here):
 * {"address": full QKC address, "token": token id} credits 100 tokens to that account, lists the
 * transfer in its history and answers {"txId"}; an address gets a token at most three times.
 */
final class FaucetRoutes {

    static final BigInteger AMOUNT = BigInteger.TEN.pow(20);
    static final int LIMIT = 3;
    /** Requests so far per node (ChainRoutes.reset() starts new nodes) and address/token. */
    private static final Map<ChainRoutes.Qkc, Map<String, Integer>> COUNTS = new WeakHashMap<>();

    private FaucetRoutes() {
    }

    static StubServer.Response handle(StubServer.Request request, ChainRoutes.Qkc node) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String address = body.get("address").getAsString().toLowerCase();
        BigInteger token = ChainRoutes.Qkc.tokenId(body.get("token").getAsString());
        synchronized (ChainRoutes.class) {
            String key = address + "/" + token;
            Map<String, Integer> counts = COUNTS.computeIfAbsent(node, n -> new HashMap<>());
            int count = counts.getOrDefault(key, 0);
            if (count >= LIMIT) {
                return new StubServer.Response(429, "application/json", "{\"error\":\"request limit reached\"}");
            }
            node.credit(address, token, AMOUNT);
            counts.put(key, count + 1);
            String id = Numeric.toHexString(Hash.sha3((key + "/" + count).getBytes(StandardCharsets.UTF_8)))
                    + address.substring(address.length() - 8);
            JsonObject entry = new JsonObject();
            entry.addProperty("txId", id);
            entry.addProperty("fromAddress", "0x" + "0".repeat(40) + address.substring(42));
            entry.addProperty("toAddress", address);
            entry.addProperty("value", ChainRoutes.hex(AMOUNT));
            entry.addProperty("transferTokenId", ChainRoutes.hex(token));
            entry.addProperty("transferTokenStr", ChainRoutes.Qkc.tokenStr(token));
            entry.addProperty("gasTokenId", ChainRoutes.hex(token));
            entry.addProperty("gasTokenStr", ChainRoutes.Qkc.tokenStr(token));
            entry.add("blockHeight", ChainRoutes.hex(++ChainRoutes.block));
            entry.add("timestamp", ChainRoutes.hex(ChainRoutes.now() / 1000));
            entry.addProperty("success", true);
            entry.addProperty("isFromRootChain", false);
            node.txs.add(entry);
            JsonObject reply = new JsonObject();
            reply.addProperty("txId", id);
            return StubServer.Response.json(reply.toString());
        }
    }
}
