/*
 * Imitates the TRON node HTTP API and an explorer's account lists in memory. Accounts, frozen
 * stakes, TRC10 and TRC20 balances and the transaction log live in this object's fields, and
 * handle reads and changes them while holding the ChainRoutes class lock. create builds and checks
 * a transaction. broadcast checks the first signature and passes the transaction to execute, which
 * charges bandwidth and energy before apply moves the balances and records the transaction in a
 * new block.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The TRON HTTP API of the server stand-in (api.trongrid.io): the node's /wallet calls (base58
 * addresses with "visible", hex "41..." otherwise) and the account lists under /api. The node
 * builds a transaction (raw_data; raw_data_hex is its bytes, txID their sha256); a broadcast is
 * checked (signature of the owner, expiry, duplicates, funds), charged for its bandwidth (staked,
 * then free, then burnt at 10 sun a byte) and applied in a new block.
 */
final class TronNode {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    static final long SUN_PER_TRX = 1_000_000;
    static final long FREE_NET_LIMIT = 5000;
    /** Bandwidth and energy a frozen TRX gives. */
    static final long NET_PER_TRX = 10, ENERGY_PER_TRX = 10;
    static final long SUN_PER_BYTE = 10, SUN_PER_ENERGY = 10;
    /** Energy a TRC20 transfer uses. */
    static final long TRC20_ENERGY = 13000;
    static final long DAY_MS = 86_400_000L;

    static final class Account {
        long balance;
        final Map<String, BigInteger> tokens = new HashMap<>();
        /** Bandwidth freezes: {sun, expire time}. */
        final List<long[]> frozen = new ArrayList<>();
        /**
         * The used counters only grow in this stub, while on the network bandwidth and energy
         * usage recovers over a 24-hour window.
         */
        long energyFrozen, energyExpire, freeNetUsed, netUsed, energyUsed;

        long netLimit() {
            return frozen.stream().mapToLong(f -> f[0]).sum() / SUN_PER_TRX * NET_PER_TRX;
        }

        long energyLimit() {
            return energyFrozen / SUN_PER_TRX * ENERGY_PER_TRX;
        }

        void freeze(String resource, long sun, long expireTime) {
            if ("ENERGY".equals(resource)) {
                energyFrozen += sun;
                energyExpire = expireTime;
            } else {
                frozen.add(new long[]{sun, expireTime});
            }
        }

        /** Returns the expired frozen sun of the resource. */
        long unfreeze(String resource, long now) {
            long sun = 0;
            if ("ENERGY".equals(resource)) {
                if (energyFrozen > 0 && energyExpire <= now) {
                    sun = energyFrozen;
                    energyFrozen = 0;
                    energyExpire = 0;
                }
            } else {
                for (long[] f : new ArrayList<>(frozen)) {
                    if (f[1] <= now) {
                        sun += f[0];
                        frozen.remove(f);
                    }
                }
            }
            balance += sun;
            return sun;
        }
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, String> tokenNames = new HashMap<>();
    final Set<String> trc20 = new HashSet<>();
    final Set<String> applied = new HashSet<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> transfers = new ArrayList<>();
    final Map<String, JsonObject> infos = new HashMap<>();

    void reset() {
        accounts.clear();
        tokenNames.clear();
        trc20.clear();
        applied.clear();
        transactions.clear();
        transfers.clear();
        infos.clear();
    }

    Account account(String address) {
        return accounts.computeIfAbsent(address, a -> new Account());
    }

    void fund(String address, String token, BigInteger amount) {
        if ("TRX".equalsIgnoreCase(token)) {
            account(address).balance += amount.longValueExact();
        } else {
            if (token.startsWith("T")) {
                trc20.add(token);
            }
            account(address).tokens.merge(token, amount, BigInteger::add);
        }
    }

    BigInteger balance(String address, String token) {
        Account account = accounts.get(address);
        if (account == null) {
            return BigInteger.ZERO;
        }
        return "TRX".equalsIgnoreCase(token) ? BigInteger.valueOf(account.balance) : account.tokens.getOrDefault(token, BigInteger.ZERO);
    }

    StubServer.Response handle(StubServer.Request request) {
        JsonObject body = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        JsonElement reply;
        synchronized (ChainRoutes.class) {
            switch (request.path) {
                case "/wallet/getaccount":
                    reply = getAccount(address(body, "address"));
                    break;
                case "/wallet/getaccountresource":
                    reply = resources(address(body, "address"));
                    break;
                case "/wallet/createtransaction":
                    reply = create("TransferContract", body, "owner_address", "to_address", "amount");
                    break;
                case "/wallet/transferasset":
                    reply = create("TransferAssetContract", body, "owner_address", "to_address", "asset_name", "amount");
                    break;
                case "/wallet/freezebalance":
                    reply = create("FreezeBalanceContract", body, "owner_address", "frozen_balance", "frozen_duration", "resource");
                    break;
                case "/wallet/unfreezebalance":
                    reply = create("UnfreezeBalanceContract", body, "owner_address", "resource");
                    break;
                case "/wallet/triggersmartcontract":
                    body.addProperty("data", callData(body));
                    JsonObject transaction = create("TriggerSmartContract", body, "owner_address", "contract_address", "data",
                            "call_value", "fee_limit");
                    reply = transaction.has("Error") ? transaction : wrap(transaction);
                    break;
                case "/wallet/triggerconstantcontract":
                    reply = constantCall(address(body, "contract_address"), callData(body));
                    break;
                case "/wallet/broadcasttransaction":
                    reply = broadcast(body);
                    break;
                case "/wallet/gettransactioninfobyid":
                    reply = infos.getOrDefault(body.get("value").getAsString(), new JsonObject());
                    break;
                case "/api/transaction":
                    reply = list(transactions, request, tx -> true, "ownerAddress", "toAddress");
                    break;
                case "/api/transfer":
                    String token = request.param("token");
                    reply = list(transfers, request, tx -> token == null || token.equals(tx.get("tokenName").getAsString())
                            || token.equals(tx.get("tokenId").getAsString()), "transferFromAddress", "transferToAddress");
                    break;
                default:
                    return StubServer.Response.notFound();
            }
        }
        return StubServer.Response.json(reply.toString());
    }

    // Addresses

    static String base58(byte[] payload) {
        byte[] data = Arrays.copyOf(payload, payload.length + 4);
        System.arraycopy(Hash.sha256(Hash.sha256(payload)), 0, data, payload.length, 4);
        StringBuilder text = new StringBuilder();
        for (BigInteger n = new BigInteger(1, data); n.signum() > 0; n = n.divide(BigInteger.valueOf(58))) {
            text.insert(0, ALPHABET.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            text.insert(0, '1');
        }
        return text.toString();
    }

    /** The 21 bytes (0x41 first) of a base58 address. */
    static byte[] decode(String address) {
        BigInteger n = BigInteger.ZERO;
        for (char c : address.toCharArray()) {
            n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(ALPHABET.indexOf(c)));
        }
        // Unlike a node, this decode checks neither the alphabet nor the four checksum bytes. An
        // unknown character counts as -1, and the checksum is simply dropped.
        return Arrays.copyOf(Numeric.toBytesPadded(n, 25), 21);
    }

    /** The base58 address of 20 account bytes (hex). */
    static String fromHex20(String hex) {
        return base58(Numeric.hexStringToByteArray("41" + Numeric.cleanHexPrefix(hex)));
    }

    private static String address(JsonObject body, String field) {
        String value = body.get(field).getAsString();
        boolean visible = body.has("visible") && body.get("visible").getAsBoolean();
        // A value starting with T is read as base58 even when visible is false, whereas the node
        // reads such a value as hex.
        return visible || value.startsWith("T") ? value : base58(Numeric.hexStringToByteArray(value));
    }

    private String name(String token) {
        return "TRX".equals(token) ? "_" : tokenNames.getOrDefault(token, token);
    }

    // Accounts

    private JsonObject getAccount(String address) {
        JsonObject result = new JsonObject();
        Account account = accounts.get(address);
        if (account == null) {
            return result;
        }
        result.addProperty("address", address);
        result.addProperty("balance", account.balance);
        JsonArray frozen = new JsonArray();
        for (long[] f : account.frozen) {
            frozen.add(frozen(f[0], f[1]));
        }
        if (frozen.size() > 0) {
            result.add("frozen", frozen);
        }
        if (account.energyFrozen > 0) {
            JsonObject resource = new JsonObject();
            resource.add("frozen_balance_for_energy", frozen(account.energyFrozen, account.energyExpire));
            result.add("account_resource", resource);
        }
        JsonArray assets = new JsonArray();
        account.tokens.forEach((token, amount) -> {
            if (!trc20.contains(token)) {
                JsonObject asset = new JsonObject();
                asset.addProperty("key", token);
                asset.addProperty("value", amount);
                assets.add(asset);
            }
        });
        result.add("assetV2", assets);
        return result;
    }

    private static JsonObject frozen(long sun, long expireTime) {
        JsonObject entry = new JsonObject();
        entry.addProperty("frozen_balance", sun);
        entry.addProperty("expire_time", expireTime);
        return entry;
    }

    private JsonObject resources(String address) {
        Account account = account(address);
        JsonObject result = new JsonObject();
        result.addProperty("freeNetLimit", FREE_NET_LIMIT);
        result.addProperty("freeNetUsed", account.freeNetUsed);
        result.addProperty("NetLimit", account.netLimit());
        result.addProperty("NetUsed", account.netUsed);
        result.addProperty("EnergyLimit", account.energyLimit());
        result.addProperty("EnergyUsed", account.energyUsed);
        return result;
    }

    // Contracts

    /** The call data: "data", or a function selector with its parameter. */
    private static String callData(JsonObject body) {
        if (body.has("function_selector")) {
            byte[] selector = Arrays.copyOf(Hash.sha3(body.get("function_selector").getAsString().getBytes(StandardCharsets.UTF_8)), 4);
            return Numeric.toHexStringNoPrefix(selector) + (body.has("parameter") ? body.get("parameter").getAsString() : "");
        }
        return body.has("data") ? Numeric.cleanHexPrefix(body.get("data").getAsString()) : "";
    }

    private JsonObject constantCall(String contract, String data) {
        // Only one call shape, made on a registered TRC20 contract, is answered here, while a node
        // executes any constant call against the contract's code.
        if (!trc20.contains(contract) || !data.startsWith("70a08231") || data.length() < 72) {
            return error("REVERT", "contract validate error: unknown call");
        }
        JsonArray result = new JsonArray();
        result.add(Numeric.toHexStringNoPrefixZeroPadded(balance(fromHex20(data.substring(32, 72)), contract), 64));
        JsonObject reply = wrap(null);
        reply.add("constant_result", result);
        return reply;
    }

    private static JsonObject wrap(JsonObject transaction) {
        JsonObject ok = new JsonObject();
        ok.addProperty("result", true);
        JsonObject reply = new JsonObject();
        reply.add("result", ok);
        if (transaction != null) {
            reply.add("transaction", transaction);
        }
        return reply;
    }

    /** Builds and checks a transaction of one contract from the request's fields, or answers {"Error": ...}. */
    private JsonObject create(String type, JsonObject body, String... fields) {
        JsonObject value = new JsonObject();
        for (String field : fields) {
            if (body.has(field)) {
                value.add(field, field.endsWith("address") ? new com.google.gson.JsonPrimitive(address(body, field)) : body.get(field));
            }
        }
        String refused = check(type, value, 0);
        if (refused != null) {
            JsonObject error = new JsonObject();
            error.addProperty("Error", "class org.tron.core.exception.ContractValidateException : " + refused);
            return error;
        }
        JsonObject contract = new JsonObject();
        JsonObject parameter = new JsonObject();
        parameter.add("value", value);
        parameter.addProperty("type_url", "type.googleapis.com/protocol." + type);
        contract.add("parameter", parameter);
        contract.addProperty("type", type);
        JsonArray contracts = new JsonArray();
        contracts.add(contract);
        JsonObject raw = new JsonObject();
        raw.add("contract", contracts);
        // The node also puts ref_block_hash in raw_data and checks the reference block on
        // broadcast. This stub sets only ref_block_bytes and never checks it.
        raw.addProperty("ref_block_bytes", String.format("%04x", ChainRoutes.block & 0xffff));
        raw.addProperty("expiration", ChainRoutes.now() + 60_000);
        raw.addProperty("timestamp", ChainRoutes.now());
        // These bytes are the UTF-8 JSON text of raw_data, while the node serializes raw_data as
        // protobuf. So the txID and raw_data_hex here differ from the network's for the same
        // transaction.
        byte[] bytes = raw.toString().getBytes(StandardCharsets.UTF_8);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("visible", true);
        transaction.addProperty("txID", Numeric.toHexStringNoPrefix(Hash.sha256(bytes)));
        transaction.add("raw_data", raw);
        transaction.addProperty("raw_data_hex", Numeric.toHexStringNoPrefix(bytes));
        return transaction;
    }

    private static long num(JsonObject value, String field) {
        return value.has(field) ? value.get(field).getAsLong() : 0;
    }

    private static String str(JsonObject value, String field) {
        return value.has(field) ? value.get(field).getAsString() : "";
    }

    /** Why the owner cannot send this (paying fee sun besides), or null. */
    private String check(String type, JsonObject value, long fee) {
        Account owner = accounts.get(str(value, "owner_address"));
        if (owner == null) {
            return "account " + str(value, "owner_address") + " does not exist";
        }
        switch (type) {
            case "TransferContract":
                if (num(value, "amount") <= 0 || str(value, "owner_address").equals(str(value, "to_address"))) {
                    return "invalid amount or recipient";
                }
                return owner.balance < num(value, "amount") + fee ? "balance is not sufficient." : null;
            case "TransferAssetContract":
                return owner.tokens.getOrDefault(str(value, "asset_name"), BigInteger.ZERO).compareTo(BigInteger.valueOf(num(value, "amount"))) < 0
                        || num(value, "amount") <= 0 ? "assetBalance is not sufficient." : owner.balance < fee ? "balance is not sufficient." : null;
            case "TriggerSmartContract":
                String data = str(value, "data");
                if (!trc20.contains(str(value, "contract_address")) || !data.startsWith("a9059cbb") || data.length() < 136) {
                    return "no contract or not a transfer";
                }
                if (owner.tokens.getOrDefault(str(value, "contract_address"), BigInteger.ZERO).compareTo(new BigInteger(data.substring(72, 136), 16)) < 0) {
                    return "REVERT opcode executed: transfer amount exceeds balance";
                }
                return owner.balance < num(value, "call_value") + fee ? "balance is not sufficient." : null;
            case "FreezeBalanceContract":
                if (num(value, "frozen_duration") != 3) {
                    return "frozenDuration must be 3 days";
                }
                return num(value, "frozen_balance") < SUN_PER_TRX ? "frozenBalance must be more than 1TRX"
                        : num(value, "frozen_balance") + fee > owner.balance ? "frozenBalance must be less than accountBalance" : null;
            case "UnfreezeBalanceContract":
                boolean energy = "ENERGY".equals(str(value, "resource"));
                boolean due = energy ? owner.energyFrozen > 0 && owner.energyExpire <= ChainRoutes.now()
                        : owner.frozen.stream().anyMatch(f -> f[1] <= ChainRoutes.now());
                return !due ? "It's not time to unfreeze." : owner.balance < fee ? "balance is not sufficient." : null;
            default:
                return "unknown contract " + type;
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("code", code);
        reply.addProperty("message", Numeric.toHexStringNoPrefix(message.getBytes(StandardCharsets.UTF_8)));
        return reply;
    }

    // Broadcast

    private JsonObject broadcast(JsonObject body) {
        byte[] raw = Numeric.hexStringToByteArray(str(body, "raw_data_hex"));
        byte[] hash = Hash.sha256(raw);
        String txId = Numeric.toHexStringNoPrefix(hash);
        JsonObject rawData = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject contract = rawData.getAsJsonArray("contract").get(0).getAsJsonObject();
        String type = contract.get("type").getAsString();
        JsonObject value = contract.getAsJsonObject("parameter").getAsJsonObject("value");
        String owner = str(value, "owner_address");
        JsonArray signatures = body.has("signature") ? body.getAsJsonArray("signature") : new JsonArray();
        try {
            // Only the first signature is checked, against the owner. The node validates every
            // signature against the account's permissions and their weight threshold.
            if (signatures.size() == 0 || !owner.equals(signer(hash, signatures.get(0).getAsString()))) {
                return error("SIGERROR", "validate signature error");
            }
        } catch (Exception e) {
            return error("SIGERROR", "validate signature error: " + e.getMessage());
        }
        return execute(txId, raw.length, signatures.size(), rawData, type, value);
    }

    /** A mined transfer without a signature (ChainRoutes.transfer): TRX, a TRC10 id or a TRC20 contract. */
    String transfer(String from, String to, String token, BigInteger amount) {
        JsonObject body = new JsonObject();
        body.addProperty("visible", true);
        body.addProperty("owner_address", from);
        String type = "TRX".equalsIgnoreCase(token) ? "TransferContract"
                : token.startsWith("T") ? "TriggerSmartContract" : "TransferAssetContract";
        if ("TriggerSmartContract".equals(type)) {
            body.addProperty("contract_address", token);
            body.addProperty("data", "a9059cbb" + Numeric.toHexStringNoPrefixZeroPadded(new BigInteger(1,
                    Arrays.copyOfRange(decode(to), 1, 21)), 64) + Numeric.toHexStringNoPrefixZeroPadded(amount, 64));
            body.addProperty("fee_limit", 10 * SUN_PER_TRX);
        } else {
            body.addProperty("to_address", to);
            body.addProperty("amount", amount);
            if ("TransferAssetContract".equals(type)) {
                body.addProperty("asset_name", token);
            }
        }
        JsonObject transaction = create(type, body, "owner_address", "to_address", "contract_address", "asset_name", "amount", "data", "fee_limit");
        if (transaction.has("Error")) {
            throw new IllegalArgumentException(transaction.get("Error").getAsString());
        }
        byte[] raw = Numeric.hexStringToByteArray(transaction.get("raw_data_hex").getAsString());
        JsonObject rawData = transaction.getAsJsonObject("raw_data");
        JsonObject reply = execute(transaction.get("txID").getAsString(), raw.length, 1, rawData, type,
                rawData.getAsJsonArray("contract").get(0).getAsJsonObject().getAsJsonObject("parameter").getAsJsonObject("value"));
        if (!reply.has("txid")) {
            throw new IllegalArgumentException(new String(Numeric.hexStringToByteArray(reply.get("message").getAsString()), StandardCharsets.UTF_8));
        }
        return reply.get("txid").getAsString();
    }

    /** Checks (duplicates, expiry, funds), charges the bandwidth and applies a transaction. */
    private JsonObject execute(String txId, int rawLength, int signatureCount, JsonObject rawData, String type, JsonObject value) {
        String owner = str(value, "owner_address");
        if (applied.contains(txId)) {
            return error("DUP_TRANSACTION_ERROR", "dup trans");
        }
        if (num(rawData, "expiration") < ChainRoutes.now()) {
            return error("TRANSACTION_EXPIRATION_ERROR", "transaction expired");
        }
        Account account = account(owner);
        long bytes = rawLength + 69L * signatureCount + 64;
        boolean staked = account.netLimit() - account.netUsed >= bytes;
        boolean free = !staked && FREE_NET_LIMIT - account.freeNetUsed >= bytes;
        long fee = staked || free ? 0 : bytes * SUN_PER_BYTE;
        boolean call = "TriggerSmartContract".equals(type);
        boolean energy = call && account.energyLimit() - account.energyUsed >= TRC20_ENERGY;
        long energyFee = call && !energy ? TRC20_ENERGY * SUN_PER_ENERGY : 0;
        if (energyFee > num(value, "fee_limit") && call) {
            return error("CONTRACT_EXE_ERROR", "Not enough energy: fee limit exceeded");
        }
        String refused = check(type, value, fee + energyFee);
        if (refused != null) {
            return error("CONTRACT_VALIDATE_ERROR", refused);
        }
        applied.add(txId);
        account.netUsed += staked ? bytes : 0;
        account.freeNetUsed += free ? bytes : 0;
        account.energyUsed += energy ? TRC20_ENERGY : 0;
        account.balance -= fee + energyFee;
        apply(txId, type, value, fee + energyFee, bytes);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("txid", txId);
        return reply;
    }

    /** The base58 address whose key made the 65-byte signature (r, s, v) of the hash. */
    private static String signer(byte[] hash, String signature) throws Exception {
        byte[] sig = Numeric.hexStringToByteArray(signature);
        byte v = sig[64] < 27 ? (byte) (sig[64] + 27) : sig[64];
        BigInteger key = Sign.signedMessageHashToKey(hash, new Sign.SignatureData(v, Arrays.copyOfRange(sig, 0, 32),
                Arrays.copyOfRange(sig, 32, 64)));
        return fromHex20(Keys.getAddress(key));
    }

    private void apply(String txId, String type, JsonObject value, long fee, long bytes) {
        String ownerAddress = str(value, "owner_address");
        Account owner = account(ownerAddress);
        long amount;
        String to = str(value, "to_address");
        String token = null;
        int contractType;
        switch (type) {
            case "TransferContract":
                amount = num(value, "amount");
                owner.balance -= amount;
                account(to).balance += amount;
                token = "TRX";
                contractType = 1;
                break;
            case "TransferAssetContract":
                amount = num(value, "amount");
                token = str(value, "asset_name");
                owner.tokens.merge(token, BigInteger.valueOf(-amount), BigInteger::add);
                account(to).tokens.merge(token, BigInteger.valueOf(amount), BigInteger::add);
                contractType = 2;
                break;
            case "TriggerSmartContract":
                String data = str(value, "data");
                BigInteger units = new BigInteger(data.substring(72, 136), 16);
                token = str(value, "contract_address");
                to = fromHex20(data.substring(32, 72));
                owner.balance -= num(value, "call_value");
                owner.tokens.merge(token, units.negate(), BigInteger::add);
                account(to).tokens.merge(token, units, BigInteger::add);
                amount = units.longValue();
                contractType = 31;
                break;
            case "FreezeBalanceContract":
                amount = num(value, "frozen_balance");
                owner.balance -= amount;
                owner.freeze(str(value, "resource"), amount, ChainRoutes.now() + num(value, "frozen_duration") * DAY_MS);
                contractType = 11;
                break;
            default:
                amount = owner.unfreeze(str(value, "resource"), ChainRoutes.now());
                contractType = 12;
                break;
        }
        // Each applied transaction raises the block height by one, where the network packs many
        // transactions into one block.
        long height = ++ChainRoutes.block;
        long time = ChainRoutes.now();
        JsonObject entry = new JsonObject();
        entry.addProperty("hash", txId);
        entry.addProperty("block", height);
        entry.addProperty("timestamp", time);
        entry.addProperty("ownerAddress", ownerAddress);
        entry.addProperty("toAddress", to);
        entry.addProperty("contractType", contractType);
        entry.addProperty("confirmed", true);
        entry.addProperty("amount", String.valueOf(amount));
        entry.addProperty("fee", String.valueOf(fee));
        transactions.add(entry);
        if (token != null) {
            JsonObject transfer = new JsonObject();
            transfer.addProperty("transactionHash", txId);
            transfer.addProperty("block", height);
            transfer.addProperty("timestamp", time);
            transfer.addProperty("transferFromAddress", ownerAddress);
            transfer.addProperty("transferToAddress", to);
            transfer.addProperty("tokenName", name(token));
            transfer.addProperty("tokenId", token);
            transfer.addProperty("amount", String.valueOf(amount));
            transfer.addProperty("cost", String.valueOf(fee));
            transfer.addProperty("confirmed", true);
            transfers.add(transfer);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", txId);
        info.addProperty("fee", fee);
        info.addProperty("blockNumber", height);
        info.addProperty("blockTimeStamp", time);
        JsonObject receipt = new JsonObject();
        receipt.addProperty(fee > 0 ? "net_fee" : "net_usage", fee > 0 ? fee : bytes);
        info.add("receipt", receipt);
        infos.put(txId, info);
    }

    /** GET ?address=..&start=..&limit=..: the address's entries (as owner/sender or recipient) the filter takes, newest first. */
    private static JsonObject list(List<JsonObject> all, StubServer.Request request, java.util.function.Predicate<JsonObject> filter,
                                   String fromField, String toField) {
        String address = request.param("address");
        int start = request.param("start") == null ? 0 : Integer.parseInt(request.param("start"));
        int limit = request.param("limit") == null ? 20 : Integer.parseInt(request.param("limit"));
        List<JsonObject> found = ChainRoutes.newest(all, tx -> filter.test(tx) && (address == null
                || address.equals(tx.get(fromField).getAsString()) || address.equals(tx.get(toField).getAsString())));
        JsonArray data = new JsonArray();
        ChainRoutes.slice(found, start, limit).forEach(data::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("total", found.size());
        reply.addProperty("rangeTotal", found.size());
        reply.add("data", data);
        return reply;
    }
}
