/*
 * Requests reach these handlers through register, which binds each host to its node. rpc unwraps a
 * JSON-RPC 2.0 body and runs the node's call while holding the ChainRoutes class lock, which the
 * static synchronized seeding methods also take. It then wraps the result or the error. A raw
 * transaction goes through send, which decodes it and recovers the sender, then through apply,
 * which checks nonce, gas and funds before it moves balances, raises the nonce and the shared
 * block counter, and appends history entries. The explorer and transactions read those histories
 * newest first and page them with slice.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Routes of the server stand-in for the chain hosts (see StubServer): the QKC nodes (mainnet and
 * devnet), the ETH nodes and their Etherscan-style explorers (mainnet, ropsten, kovan, rinkeby),
 * the gas-price feed and the TRON API (TronNode). Every network holds its accounts, balances and
 * transactions in memory; a signed transaction sent to a node is decoded, checked (signature,
 * network, nonce, funds) and applied at once in a new block, and both parties' histories show it.
 * Tests seed accounts with fund(...) and read them back with balance(...).
 */
public final class ChainRoutes {

    static final BigInteger GWEI = BigInteger.TEN.pow(9);
    private static final Map<String, Qkc> QKC = new LinkedHashMap<>();
    private static final Map<String, Eth> ETH = new LinkedHashMap<>();
    private static final Map<String, Eth> EXPLORERS = new LinkedHashMap<>();
    static final TronNode TRON = new TronNode();
    /** The last block of every network; each applied transaction makes a new one. */
    static long block = 1000;

    static {
        reset();
    }

    private ChainRoutes() {
    }

    static void register(StubServer server) {
        // the nodes are looked up per request, as reset() replaces them
        QKC.keySet().forEach(host -> server.route(host, request -> rpc(request, QKC.get(host)::call)));
        // the devnet node's host also serves the faucet (FaucetRoutes)
        server.route("jrpc.devnet.chain.example", request -> "/faucet".equals(request.path)
                ? FaucetRoutes.handle(request, QKC.get(request.host)) : rpc(request, QKC.get(request.host)::call));
        ETH.keySet().forEach(host -> server.route(host, request -> rpc(request, ETH.get(host)::call)));
        EXPLORERS.keySet().forEach(host -> server.route(host, request -> EXPLORERS.get(host).explorer(request)));
        server.route("ethgasstation.info", ChainRoutes::gasFeed);
        server.route("api.trongrid.io", TRON::handle);
    }

    // Seeding for tests

    /** Forgets every account and transaction. */
    public static synchronized void reset() {
        QKC.put("jrpc.mainnet.chain.example", new Qkc(1));
        QKC.put("jrpc.devnet.chain.example", new Qkc(255));
        String[][] eth = {{"mainnet", "1", "api.etherscan.io"}, {"ropsten", "3", "api-ropsten.etherscan.io"},
                {"kovan", "42", "api-kovan.etherscan.io"}, {"rinkeby", "4", "api-rinkeby.etherscan.io"}};
        for (String[] net : eth) {
            Eth node = new Eth(Long.parseLong(net[1]));
            ETH.put(net[0] + ".infura.io", node);
            EXPLORERS.put(net[2], node);
        }
        TRON.reset();
    }

    /**
     * Adds amount (in the smallest unit) to an account of the mainnet its address names: QKC
     * ("0x" + 48 hex: the token by symbol such as "QKC", or by hex id, on the address's shard), ETH
     * ("0x" + 40 hex: "ETH" or an ERC20 contract address) or TRX ("T...": "TRX", a TRC10 token id or
     * a TRC20 contract address).
     */
    public static synchronized void fund(String address, String symbolOrTokenId, BigInteger amount) {
        if (address.startsWith("T")) {
            TRON.fund(address, symbolOrTokenId, amount);
        } else if (Numeric.cleanHexPrefix(address).length() == 48) {
            QKC.get("jrpc.mainnet.chain.example").credit(address, Qkc.tokenId(symbolOrTokenId), amount);
        } else {
            ETH.get("mainnet.infura.io").credit(address, symbolOrTokenId, amount);
        }
    }

    /**
     * A transfer of amount mined at once between two mainnet accounts of the same kind, listed in
     * both histories as a sent transaction would be: QKC (48-hex addresses, gas 21000 at the node's
     * price paid in QKC), ETH (40-hex addresses: "ETH" or an ERC20 contract, gas at the node's price)
     * or TRX ("T...": "TRX", a TRC10 id or a TRC20 contract, bandwidth as a broadcast pays it).
     * Returns its id.
     */
    public static synchronized String transfer(String from, String to, String symbolOrTokenId, BigInteger amount) {
        if (Numeric.cleanHexPrefix(from).length() == 48) {
            return QKC.get("jrpc.mainnet.chain.example").transfer(from.toLowerCase(), to.toLowerCase(), Qkc.tokenId(symbolOrTokenId), amount);
        }
        if (from.startsWith("T")) {
            return TRON.transfer(from, to, symbolOrTokenId, amount);
        }
        try {
            return ETH.get("mainnet.infura.io").transfer(from, to, symbolOrTokenId, amount);
        } catch (RpcError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** The TRON address of 20 account bytes (40 hex digits). */
    public static String trxAddress(String hex20) {
        return TronNode.fromHex20(hex20);
    }

    /** The balance fund(...) would add to. */
    public static synchronized BigInteger balance(String address, String symbolOrTokenId) {
        if (address.startsWith("T")) {
            return TRON.balance(address, symbolOrTokenId);
        } else if (Numeric.cleanHexPrefix(address).length() == 48) {
            return QKC.get("jrpc.mainnet.chain.example").balance(address, Qkc.tokenId(symbolOrTokenId));
        }
        return ETH.get("mainnet.infura.io").balance(address, symbolOrTokenId);
    }

    /** An ERC20 contract on the ETH mainnet node that answers name(), symbol() and decimals(). */
    public static synchronized void erc20(String contract, String name, String symbol, int decimals) {
        ETH.get("mainnet.infura.io").describe(contract, name, symbol, decimals);
    }

    /** The name a TRON token (TRC10 id or TRC20 contract) is listed under. */
    public static synchronized void nameToken(String tokenIdOrContract, String name) {
        TRON.tokenNames.put(tokenIdOrContract, name);
    }

    /** A freeze of sun for "BANDWIDTH" or "ENERGY" that expires at expireTime (ms). */
    public static synchronized void freeze(String trxAddress, String resource, long sun, long expireTime) {
        TRON.account(trxAddress).freeze(resource, sun, expireTime);
    }

    // JSON-RPC 2.0

    static final class RpcError extends Exception {
        RpcError(String message) {
            super(message);
        }
    }

    interface Rpc {
        JsonElement call(String method, JsonArray params) throws Exception;
    }

    private static StubServer.Response rpc(StubServer.Request request, Rpc node) throws Exception {
        // A batch body (a JSON array), which JSON-RPC 2.0 allows, is not supported here:
        // getAsJsonObject throws before the try, so no JSON-RPC error object is sent back.
        JsonObject call = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", call.get("id"));
        try {
            synchronized (ChainRoutes.class) {
                JsonElement result = node.call(call.get("method").getAsString(),
                        call.has("params") ? call.getAsJsonArray("params") : new JsonArray());
                reply.add("result", result == null ? JsonNull.INSTANCE : result);
            }
        } catch (Exception e) {
            // a refused or undecodable request
            JsonObject error = new JsonObject();
            error.addProperty("code", -32000);
            // Every failure gets -32000, including an unknown method, whereas JSON-RPC 2.0
            // reserves -32601 for a method that is not found and -32602 for invalid params.
            error.addProperty("message", e instanceof RpcError ? e.getMessage() : "invalid request: " + e);
            reply.add("error", error);
        }
        return StubServer.Response.json(reply.toString());
    }

    static String hex(BigInteger value) {
        return Numeric.toHexStringWithPrefix(value);
    }

    static JsonPrimitive hex(long value) {
        return new JsonPrimitive(hex(BigInteger.valueOf(value)));
    }

    static BigInteger big(String hex) {
        return hex == null || Numeric.cleanHexPrefix(hex).isEmpty() ? BigInteger.ZERO : Numeric.toBigInt(hex);
    }

    static String str(JsonArray params, int index) {
        return params.size() > index && !params.get(index).isJsonNull() ? params.get(index).getAsString() : null;
    }

    /** Gas of a plain transfer with this data (Ethereum's intrinsic gas). */
    static long intrinsicGas(byte[] data) {
        long gas = 21000;
        for (byte b : data) {
            // 68 per non-zero byte is the price before EIP-2028, which lowered it to 16.
            // Data-bearing transactions therefore need more gas here than on a current Ethereum
            // node.
            gas += b == 0 ? 4 : 68;
        }
        return gas;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The entries the filter takes, newest first. */
    static <T> List<T> newest(List<T> all, Predicate<T> filter) {
        List<T> found = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (filter.test(all.get(i))) {
                found.add(all.get(i));
            }
        }
        return found;
    }

    static <T> List<T> slice(List<T> list, int offset, int limit) {
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), (int) Math.min((long) offset + limit, list.size())));
    }

    // QKC

    /** One QKC network: 8 chains of one shard each; an account is a 20-byte recipient on one chain. */
    static final class Qkc {
        static final int CHAIN_SIZE = 8;
        static final BigInteger GAS_PRICE = GWEI.multiply(BigInteger.TEN);
        final int networkId;
        final Map<String, Map<BigInteger, BigInteger>> balances = new HashMap<>();
        final Map<String, Integer> nonces = new HashMap<>();
        final List<JsonObject> txs = new ArrayList<>();
        final Map<String, JsonObject> details = new HashMap<>();
        final Map<String, JsonObject> receipts = new HashMap<>();

        Qkc(int networkId) {
            this.networkId = networkId;
        }

        /** QuarkChain's token id of a symbol ("QKC" = 0x8bb0), or a hex id as given. */
        static BigInteger tokenId(String symbolOrId) {
            if (symbolOrId.startsWith("0x")) {
                return big(symbolOrId);
            }
            String name = symbolOrId.toUpperCase();
            long id = Character.digit(name.charAt(name.length() - 1), 36);
            long base = 36;
            for (int i = name.length() - 2; i >= 0; i--) {
                id += base * (Character.digit(name.charAt(i), 36) + 1);
                base *= 36;
            }
            return BigInteger.valueOf(id);
        }

        static String tokenStr(BigInteger tokenId) {
            long id = tokenId.longValue();
            StringBuilder name = new StringBuilder().append(Character.toUpperCase(Character.forDigit((int) (id % 36), 36)));
            for (id /= 36; id > 0; id /= 36) {
                name.insert(0, Character.toUpperCase(Character.forDigit((int) (id % 36) - 1, 36)));
            }
            return name.toString();
        }

        /** "recipient/chain" of a 48-hex address. */
        static String account(String address) throws RpcError {
            String digits = Numeric.cleanHexPrefix(address).toLowerCase();
            if (digits.length() != 48) {
                throw new RpcError("invalid address " + address);
            }
            return account(digits.substring(0, 40), Integer.parseInt(digits.substring(40), 16));
        }

        static String account(String recipient, int fullShardKey) throws RpcError {
            int chain = fullShardKey >>> 16;
            if (chain >= CHAIN_SIZE) {
                throw new RpcError("invalid full shard key " + Integer.toHexString(fullShardKey));
            }
            return recipient + "/" + chain;
        }

        Map<BigInteger, BigInteger> tokens(String account) {
            return balances.computeIfAbsent(account, a -> new TreeMap<>());
        }

        void credit(String address, BigInteger tokenId, BigInteger amount) {
            try {
                tokens(account(address)).merge(tokenId, amount, BigInteger::add);
            } catch (RpcError e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        BigInteger balance(String address, BigInteger tokenId) {
            try {
                return tokens(account(address)).getOrDefault(tokenId, BigInteger.ZERO);
            } catch (RpcError e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        JsonElement call(String method, JsonArray p) throws Exception {
            switch (method) {
                case "networkInfo":
                    JsonObject info = new JsonObject();
                    info.add("networkId", hex(networkId));
                    info.add("chainSize", hex(CHAIN_SIZE));
                    JsonArray shardSizes = new JsonArray();
                    for (int i = 0; i < CHAIN_SIZE; i++) {
                        shardSizes.add(hex(1));
                    }
                    info.add("shardSizes", shardSizes);
                    info.addProperty("syncing", false);
                    info.addProperty("mining", false);
                    return info;
                case "getAccountData":
                    JsonObject data = new JsonObject();
                    String account = account(str(p, 0));
                    data.add("primary", shardAccount(account));
                    if (p.size() > 2 && p.get(2).getAsBoolean()) {
                        JsonArray shards = new JsonArray();
                        for (int chain = 0; chain < CHAIN_SIZE; chain++) {
                            shards.add(shardAccount(account.substring(0, 40) + "/" + chain));
                        }
                        data.add("shards", shards);
                    }
                    return data;
                case "getTransactionsByAddress":
                    return transactions(str(p, 0), str(p, 1), str(p, 2), str(p, 3));
                case "getTransactionById":
                    return details.get(str(p, 0));
                case "getTransactionReceipt":
                    return receipts.get(str(p, 0));
                case "getTransactionCount":
                    return hex(nonces.getOrDefault(account(str(p, 0)), 0));
                case "gasPrice":
                    // of the shard a full shard key (or an address ending in one) names
                    String key = Numeric.cleanHexPrefix(str(p, 0));
                    account("", Integer.parseUnsignedInt(key.substring(Math.max(0, key.length() - 8)), 16));
                    return new JsonPrimitive(hex(GAS_PRICE));
                case "estimateGas":
                    JsonObject tx = p.get(0).getAsJsonObject();
                    return hex(gas(Numeric.hexStringToByteArray(tx.has("data") ? tx.get("data").getAsString() : "0x"),
                            account(tx.get("from").getAsString()), account(tx.get("to").getAsString())));
                case "sendRawTransaction":
                    return new JsonPrimitive(send(str(p, 0)));
                default:
                    throw new RpcError("method not found: " + method);
            }
        }

        /** A cross-chain transfer costs 9000 more. */
        static long gas(byte[] data, String fromAccount, String toAccount) {
            return intrinsicGas(data) + (fromAccount.endsWith(toAccount.substring(40)) ? 0 : 9000);
        }

        private JsonObject shardAccount(String account) {
            int chain = Integer.parseInt(account.substring(41));
            JsonObject result = new JsonObject();
            result.add("fullShardId", hex((chain << 16) | 1));
            result.add("chainId", hex(chain));
            result.add("shardId", hex(0));
            result.add("transactionCount", hex(nonces.getOrDefault(account, 0)));
            JsonArray list = new JsonArray();
            for (Map.Entry<BigInteger, BigInteger> token : tokens(account).entrySet()) {
                JsonObject balance = new JsonObject();
                balance.addProperty("tokenId", hex(token.getKey()));
                balance.addProperty("tokenStr", tokenStr(token.getKey()));
                balance.addProperty("balance", hex(token.getValue()));
                list.add(balance);
            }
            result.add("balances", list);
            result.addProperty("isContract", false);
            return result;
        }

        /** Cursor "0x" starts at the newest; "0x00" asks for pending ones (none: every send is mined at once). */
        private JsonObject transactions(String address, String start, String limit, String tokenId) {
            String owner = address.toLowerCase();
            int offset = start == null || "0x".equals(start) ? 0 : big(start).intValue();
            int count = "0x00".equals(start) ? 0 : big(limit).intValue();
            List<JsonObject> all = newest(txs, tx -> (owner.equals(tx.get("fromAddress").getAsString())
                    || owner.equals(tx.get("toAddress").getAsString()))
                    && (tokenId == null || big(tx.get("transferTokenId").getAsString()).equals(big(tokenId))));
            List<JsonObject> page = slice(all, offset, count);
            boolean more = count > 0 && all.size() > offset + count;
            JsonObject result = new JsonObject();
            JsonArray list = new JsonArray();
            page.forEach(list::add);
            result.add("txList", list);
            result.addProperty("next", more ? hex(BigInteger.valueOf(offset + count)) : "0x");
            return result;
        }

        /** A mined transfer without a signature (ChainRoutes.transfer); gas 21000 paid in QKC. */
        String transfer(String from, String to, BigInteger token, BigInteger amount) {
            try {
                String fromAccount = account(from);
                return apply(from, to, BigInteger.valueOf(nonces.getOrDefault(fromAccount, 0)), GAS_PRICE,
                        BigInteger.valueOf(gas(new byte[0], fromAccount, account(to))), amount, new byte[0], tokenId("QKC"), token,
                        Hash.sha3((from + to + txs.size()).getBytes()));
            } catch (RpcError e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }

        /** RLP: nonce, gasPrice, gas, to, value, data, networkId, fromKey, toKey, gasTokenId, transferTokenId, version, v, r, s. */
        private String send(String raw) throws Exception {
            List<RlpType> f = ((RlpList) RlpDecoder.decode(Numeric.hexStringToByteArray(raw)).getValues().get(0)).getValues();
            BigInteger nonce = n(f, 0), gasPrice = n(f, 1), gasLimit = n(f, 2), value = n(f, 4);
            byte[] to = ((RlpString) f.get(3)).getBytes(), data = ((RlpString) f.get(5)).getBytes();
            int fromKey = n(f, 7).intValue(), toKey = n(f, 8).intValue();
            BigInteger gasToken = n(f, 9), transferToken = n(f, 10);
            byte[] hash = Hash.sha3(RlpEncoder.encode(new RlpList(f.subList(0, 11))));
            String sender = Keys.getAddress(Sign.signedMessageHashToKey(hash, new Sign.SignatureData(n(f, 12).byteValue(),
                    Numeric.toBytesPadded(n(f, 13), 32), Numeric.toBytesPadded(n(f, 14), 32))));
            if (n(f, 6).intValue() != networkId) {
                throw new RpcError("invalid network id " + n(f, 6));
            }
            if (to.length != 20) {
                throw new RpcError("invalid recipient");
            }
            return apply("0x" + sender + String.format("%08x", fromKey), "0x" + Numeric.toHexStringNoPrefix(to) + String.format("%08x", toKey),
                    nonce, gasPrice, gasLimit, value, data, gasToken, transferToken, Hash.sha3(Numeric.hexStringToByteArray(raw)));
        }

        /** Checks (nonce, gas, funds) and mines a transfer between two 48-hex addresses; its id is the hash and the sender's full shard key. */
        private String apply(String fromAddress, String toAddress, BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit,
                             BigInteger value, byte[] data, BigInteger gasToken, BigInteger transferToken, byte[] hash) throws RpcError {
            String from = account(fromAddress), recipient = account(toAddress);
            if (nonce.intValue() != nonces.getOrDefault(from, 0)) {
                throw new RpcError("invalid nonce " + nonce + ", expected " + nonces.getOrDefault(from, 0));
            }
            long gas = gas(data, from, recipient);
            if (gasLimit.longValue() < gas) {
                throw new RpcError("gas limit " + gasLimit + " below intrinsic gas " + gas);
            }
            Map<BigInteger, BigInteger> funds = tokens(from);
            BigInteger maxFee = gasLimit.multiply(gasPrice);
            BigInteger fee = gasPrice.multiply(BigInteger.valueOf(gas));
            boolean sameToken = gasToken.equals(transferToken);
            if (funds.getOrDefault(gasToken, BigInteger.ZERO).compareTo(sameToken ? maxFee.add(value) : maxFee) < 0
                    || funds.getOrDefault(transferToken, BigInteger.ZERO).compareTo(value) < 0) {
                throw new RpcError("insufficient funds");
            }
            funds.merge(gasToken, fee.negate(), BigInteger::add);
            funds.merge(transferToken, value.negate(), BigInteger::add);
            tokens(recipient).merge(transferToken, value, BigInteger::add);
            nonces.put(from, nonce.intValue() + 1);

            long height = ++block;
            String id = Numeric.toHexString(hash) + fromAddress.substring(42);
            JsonObject entry = new JsonObject();
            entry.addProperty("txId", id);
            entry.addProperty("fromAddress", fromAddress.toLowerCase());
            entry.addProperty("toAddress", toAddress.toLowerCase());
            entry.addProperty("value", hex(value));
            entry.addProperty("transferTokenId", hex(transferToken));
            entry.addProperty("transferTokenStr", tokenStr(transferToken));
            entry.addProperty("gasTokenId", hex(gasToken));
            entry.addProperty("gasTokenStr", tokenStr(gasToken));
            entry.add("blockHeight", hex(height));
            entry.add("timestamp", hex(now() / 1000));
            entry.addProperty("success", true);
            entry.addProperty("isFromRootChain", false);
            txs.add(entry);
            JsonObject detail = entry.deepCopy();
            detail.addProperty("id", id);
            detail.addProperty("from", fromAddress.toLowerCase());
            detail.addProperty("to", toAddress.toLowerCase());
            detail.addProperty("nonce", hex(nonce));
            detail.addProperty("gasPrice", hex(gasPrice));
            detail.addProperty("gas", hex(gasLimit));
            detail.addProperty("data", Numeric.toHexString(data));
            detail.add("networkId", hex(networkId));
            details.put(id, detail);
            JsonObject receipt = new JsonObject();
            receipt.addProperty("transactionId", id);
            receipt.add("blockHeight", hex(height));
            receipt.addProperty("status", "0x1");
            receipt.add("gasUsed", hex(gas));
            receipt.add("cumulativeGasUsed", hex(gas));
            receipts.put(id, receipt);
            return id;
        }

        private static BigInteger n(List<RlpType> fields, int index) {
            return ((RlpString) fields.get(index)).asPositiveBigInteger();
        }
    }

    // ETH

    /** One Ethereum network with its explorer; ERC20 contracts are the token addresses funded. */
    static final class Eth {
        static final BigInteger GAS_PRICE = GWEI.multiply(BigInteger.valueOf(20));
        /** Extra gas of an ERC20 transfer. */
        static final long TOKEN_GAS = 30000;
        final long chainId;
        final Map<String, BigInteger> balances = new HashMap<>();
        final Map<String, Integer> nonces = new HashMap<>();
        final Set<String> tokens = new HashSet<>();
        final List<JsonObject> txs = new ArrayList<>();
        final List<JsonObject> tokenTxs = new ArrayList<>();
        /** The ABI-encoded answers of a described contract's calls, by key(contract, method id). */
        final Map<String, String> answers = new HashMap<>();

        Eth(long chainId) {
            this.chainId = chainId;
        }

        /** token: "ETH" or an ERC20 contract. */
        static String key(String address, String token) {
            return address.toLowerCase() + "/" + token.toLowerCase();
        }

        void credit(String address, String token, BigInteger amount) {
            if (!"eth".equalsIgnoreCase(token)) {
                tokens.add(token.toLowerCase());
            }
            balances.merge(key(address, token), amount, BigInteger::add);
        }

        BigInteger balance(String address, String token) {
            return balances.getOrDefault(key(address, token), BigInteger.ZERO);
        }

        void describe(String contract, String name, String symbol, int decimals) {
            tokens.add(contract.toLowerCase());
            answers.put(key(contract, Hash.sha3String("name()").substring(0, 10)), FunctionEncoder.encodeConstructor(Collections.singletonList(new Utf8String(name))));
            answers.put(key(contract, Hash.sha3String("symbol()").substring(0, 10)), FunctionEncoder.encodeConstructor(Collections.singletonList(new Utf8String(symbol))));
            answers.put(key(contract, Hash.sha3String("decimals()").substring(0, 10)), FunctionEncoder.encodeConstructor(Collections.singletonList(new Uint8(decimals))));
        }

        JsonElement call(String method, JsonArray p) throws Exception {
            switch (method) {
                case "eth_chainId":
                    return hex(chainId);
                case "eth_blockNumber":
                    return hex(block);
                case "eth_getBalance":
                    // The block tag in params[1] is ignored, and the current balance is returned;
                    // a node answers for the block it names.
                    return new JsonPrimitive(hex(balance(str(p, 0), "eth")));
                case "eth_getTransactionCount":
                    return hex(nonces.getOrDefault(str(p, 0).toLowerCase(), 0));
                case "eth_gasPrice":
                    return new JsonPrimitive(hex(GAS_PRICE));
                case "eth_estimateGas":
                    JsonObject tx = p.get(0).getAsJsonObject();
                    // Nothing is executed, unlike a node's estimate: the result is intrinsic gas
                    // plus the fixed TOKEN_GAS when the target is a funded or described token
                    // contract.
                    return hex(gas(tx.has("to") ? tx.get("to").getAsString() : "",
                            Numeric.hexStringToByteArray(tx.has("data") ? tx.get("data").getAsString() : "0x")));
                case "eth_call":
                    // Contract code is not run as a node would run it. Only the answers stored by
                    // describe, and the balance query that the check below accepts for a known
                    // token, get a reply; any other call reverts.
                    JsonObject call = p.get(0).getAsJsonObject();
                    String input = call.has("data") ? Numeric.cleanHexPrefix(call.get("data").getAsString()) : "";
                    String contract = call.get("to").getAsString();
                    String answer = answers.get(key(contract, "0x" + input.substring(0, Math.min(8, input.length()))));
                    if (answer != null) {
                        return new JsonPrimitive("0x" + answer);
                    }
                    if (!tokens.contains(contract.toLowerCase()) || !input.startsWith("70a08231") || input.length() < 72) {
                        throw new RpcError("execution reverted");
                    }
                    return new JsonPrimitive(Numeric.toHexStringWithPrefixZeroPadded(
                            balance("0x" + input.substring(32, 72), contract), 64));
                case "eth_sendRawTransaction":
                    return new JsonPrimitive(send(str(p, 0)));
                default:
                    // Methods that an Ethereum node serves, such as eth_getTransactionReceipt and
                    // eth_getTransactionByHash, end up here as "method not found".
                    throw new RpcError("method not found: " + method);
            }
        }

        long gas(String to, byte[] data) {
            return intrinsicGas(data) + (tokens.contains(to.toLowerCase()) ? TOKEN_GAS : 0);
        }

        /** Applies a signed (EIP-155) transaction; a failed ERC20 transfer is mined as an error and still pays its gas. */
        private String send(String raw) throws Exception {
            SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(raw);
            String from = tx.getFrom().toLowerCase();
            String to = tx.getTo().toLowerCase();
            if (tx.getChainId() != null && tx.getChainId() != chainId) {
                throw new RpcError("invalid chain id " + tx.getChainId());
            }
            return apply(from, to, tx.getNonce(), tx.getGasPrice(), tx.getGasLimit(), tx.getValue(),
                    Numeric.hexStringToByteArray(tx.getData()), Hash.sha3(Numeric.hexStringToByteArray(raw)));
        }

        /** A mined transfer without a signature (ChainRoutes.transfer): ETH, or an ERC20 token by its contract. */
        String transfer(String from, String to, String token, BigInteger amount) throws RpcError {
            BigInteger nonce = BigInteger.valueOf(nonces.getOrDefault(from.toLowerCase(), 0));
            byte[] hash = Hash.sha3((from + to + txs.size()).getBytes());
            if ("eth".equalsIgnoreCase(token)) {
                return apply(from.toLowerCase(), to.toLowerCase(), nonce, GAS_PRICE, BigInteger.valueOf(gas(to, new byte[0])), amount, new byte[0], hash);
            }
            byte[] data = Numeric.hexStringToByteArray("a9059cbb" + Numeric.toHexStringNoPrefixZeroPadded(Numeric.toBigInt(to), 64)
                    + Numeric.toHexStringNoPrefixZeroPadded(amount, 64));
            return apply(from.toLowerCase(), token.toLowerCase(), nonce, GAS_PRICE, BigInteger.valueOf(gas(token, data)), BigInteger.ZERO, data, hash);
        }

        /** Checks (nonce, gas, funds) and mines a transaction; a failed ERC20 transfer is mined as an error and still pays its gas. */
        private String apply(String from, String to, BigInteger txNonce, BigInteger gasPrice, BigInteger gasLimit, BigInteger value,
                             byte[] data, byte[] hashBytes) throws RpcError {
            int nonce = nonces.getOrDefault(from, 0);
            if (txNonce.intValue() != nonce) {
                // A node such as geth keeps a transaction with a future nonce queued until the gap
                // is filled; here that transaction is refused outright.
                throw new RpcError(txNonce.intValue() < nonce ? "nonce too low" : "nonce too high");
            }
            long gas = gas(to, data);
            if (gasLimit.longValue() < gas) {
                throw new RpcError("intrinsic gas too low");
            }
            if (balance(from, "eth").compareTo(gasLimit.multiply(gasPrice).add(value)) < 0) {
                throw new RpcError("insufficient funds for gas * price + value");
            }
            nonces.put(from, nonce + 1);
            credit(from, "eth", gasPrice.multiply(BigInteger.valueOf(gas)).add(value).negate());
            credit(to, "eth", value);
            String hash = Numeric.toHexString(hashBytes);
            long height = ++block;
            boolean ok = true;
            String input = Numeric.toHexStringNoPrefix(data);
            if (tokens.contains(to) && input.startsWith("a9059cbb") && input.length() >= 136) {
                String recipient = "0x" + input.substring(32, 72);
                BigInteger amount = new BigInteger(input.substring(72, 136), 16);
                ok = balance(from, to).compareTo(amount) >= 0;
                if (ok) {
                    credit(from, to, amount.negate());
                    credit(recipient, to, amount);
                    JsonObject transfer = entry(hash, height, nonce, from, recipient, amount, gasLimit, gasPrice, gas);
                    transfer.addProperty("contractAddress", to);
                    transfer.addProperty("input", "deprecated");
                    tokenTxs.add(transfer);
                }
            }
            JsonObject entry = entry(hash, height, nonce, from, to, value, gasLimit, gasPrice, gas);
            entry.addProperty("isError", ok ? "0" : "1");
            entry.addProperty("txreceipt_status", ok ? "1" : "0");
            entry.addProperty("input", Numeric.toHexString(data));
            entry.addProperty("contractAddress", "");
            txs.add(entry);
            return hash;
        }

        private static JsonObject entry(String hash, long height, int nonce, String from, String to, BigInteger value,
                                        BigInteger gasLimit, BigInteger gasPrice, long gasUsed) {
            JsonObject entry = new JsonObject();
            entry.addProperty("blockNumber", String.valueOf(height));
            entry.addProperty("timeStamp", String.valueOf(now() / 1000));
            entry.addProperty("hash", hash);
            entry.addProperty("nonce", String.valueOf(nonce));
            // The block hash is the hash of the height alone, not of a block header, so each
            // height gives the same hash on every network here.
            entry.addProperty("blockHash", Numeric.toHexString(Hash.sha3(BigInteger.valueOf(height).toByteArray())));
            entry.addProperty("transactionIndex", "0");
            entry.addProperty("from", from);
            entry.addProperty("to", to);
            entry.addProperty("value", value.toString());
            entry.addProperty("gas", gasLimit.toString());
            entry.addProperty("gasPrice", gasPrice.toString());
            entry.addProperty("cumulativeGasUsed", String.valueOf(gasUsed));
            entry.addProperty("gasUsed", String.valueOf(gasUsed));
            return entry;
        }

        /** GET /api?module=account&action=txlist|tokentx&address=..[&contractaddress=..]&page=..&offset=..&sort=desc */
        StubServer.Response explorer(StubServer.Request request) {
            String action = request.param("action");
            if (!"/api".equals(request.path) || !"account".equals(request.param("module"))
                    || !"txlist".equals(action) && !"tokentx".equals(action)) {
                return StubServer.Response.notFound();
            }
            String address = request.param("address").toLowerCase();
            String contract = request.param("contractaddress");
            int offset = request.param("offset") == null ? 10000 : Integer.parseInt(request.param("offset"));
            int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
            List<JsonObject> found;
            synchronized (ChainRoutes.class) {
                found = slice(newest("tokentx".equals(action) ? tokenTxs : txs, tx -> (address.equals(tx.get("from").getAsString())
                        || address.equals(tx.get("to").getAsString()))
                        && (contract == null || contract.equalsIgnoreCase(tx.get("contractAddress").getAsString()))),
                        (page - 1) * offset, offset);
            }
            if ("asc".equals(request.param("sort"))) {
                Collections.reverse(found);
            }
            JsonArray result = new JsonArray();
            for (JsonObject tx : found) {
                JsonObject copy = tx.deepCopy();
                copy.addProperty("confirmations", String.valueOf(block - Long.parseLong(tx.get("blockNumber").getAsString()) + 1));
                result.add(copy);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", found.isEmpty() ? "0" : "1");
            reply.addProperty("message", found.isEmpty() ? "No transactions found" : "OK");
            reply.add("result", result);
            return StubServer.Response.json(reply.toString());
        }
    }

    /** ethgasAPI.json: prices in tenths of a gwei around the mainnet node's gas price. */
    private static StubServer.Response gasFeed(StubServer.Request request) {
        if (!"/json/ethgasAPI.json".equals(request.path)) {
            return StubServer.Response.notFound();
        }
        // The feed holds fixed multiples of the node's constant price rather than prices observed
        // on a network. With 20 gwei, average is 200.0, safeLow 160.0, fast 300.0 and fastest
        // 400.0; block_time is a fixed 13.0.
        double average = Eth.GAS_PRICE.divide(GWEI).doubleValue() * 10;
        JsonObject feed = new JsonObject();
        feed.addProperty("safeLow", average * 0.8);
        feed.addProperty("average", average);
        feed.addProperty("fast", average * 1.5);
        feed.addProperty("fastest", average * 2);
        feed.addProperty("block_time", 13.0);
        feed.addProperty("blockNum", block);
        return StubServer.Response.json(feed.toString());
    }
}
