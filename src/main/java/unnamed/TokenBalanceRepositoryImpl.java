/*
 * Each public method wraps a private loader in Single.fromCallable or Observable.create, so
 * network and database work runs at subscription and any exception reaches onError. Catalogue
 * reads go through find. Balances flow from queryBalance, which picks the chain by type (1 QKC, 2
 * ETH, anything else TRON), to refreshBalance, which stores them with BalanceDao, and on to
 * storedBalance, which reads them back. stored() makes sure a token row exists before balances are
 * keyed on it. The class holds no fields: all shared state lives in the DAOs and AppPrefs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWalletToken;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Account;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Balance;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;

import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.FunctionReturnDecoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.protocol.core.methods.response.EthCall;
import org.web3j.utils.Numeric;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tokens and balances: the token catalogue and the public sales come from the cloud data service
 * (classes "Token" and "PublicSale"), balances from the chains (QKC account data, ETH
 * eth_getBalance and balanceOf calls, the TRON API's account and TRC20 balanceOf) and are stored
 * with BalanceDao.
 */
public class TokenBalanceRepositoryImpl implements TokenBalanceRepository {

    public TokenBalanceRepositoryImpl() {
    }

    @Override
    public Single<List<QWToken>> getTokens(Context context, QWAccount account, int mode) {
        // Nothing is read until the Single is subscribed.
        return Single.fromCallable(() -> loadTokens(context, account, mode));
    }

    /**
     * Mode 100 reads the stored tokens, 101 also fetches the catalogue when none of it is stored
     * yet, 102 always fetches it. The main coin comes first; isShow tells whether the account
     * shows the token.
     */
    private List<QWToken> loadTokens(Context context, QWAccount account, int mode) {
        TokenDao tokenDao = new TokenDao(context);
        List<QWToken> stored = tokenDao.findByType(account.getType());
        boolean hasCatalogue = false;
        if (stored != null) {
            for (QWToken token : stored) {
                // Only a stored token that is neither native nor user-added (isAdd 0) counts as
                // catalogue data; if the user added tokens but none came from the catalogue, mode
                // 101 still fetches.
                hasCatalogue |= !token.isNative() && token.getIsAdd() == 0;
            }
        }
        // && binds tighter than ||, so this means 102, or 101 with no catalogue; mode 100 and any
        // other value never fetch.
        if (mode == 102 || mode == 101 && !hasCatalogue) {
            AVQuery<AVObject> query = new AVQuery<>("Token");
            query.whereEqualTo("coinType", account.getType());
            query.whereEqualTo("isDefault", true);
            query.orderByAscending("order");
            // A fetch brings at most 100 default tokens of the account's coin type, sorted by
            // "order".
            query.limit(100);
            for (AVObject object : find(query)) {
                QWToken token = parseToken(object);
                QWToken old = tokenDao.findByAddress(token.getAddress());
                // Copies the stored row's id and isAdd flag onto the fetched token before
                // insertToken, so a token the user added keeps that mark.
                if (old != null) {
                    token.setId(old.getId());
                    token.setIsAdd(old.getIsAdd());
                }
                tokenDao.insertToken(token);
            }
            // Reads the table again so the list includes the rows just written.
            stored = tokenDao.findByType(account.getType());
        }
        QWToken main = mainToken(context, account);
        List<QWToken> tokens = new ArrayList<>();
        // The main coin is always first, even when no tokens are stored.
        tokens.add(main);
        if (stored != null) {
            for (QWToken token : stored) {
                // Skips a stored copy of the main coin so it is not listed twice.
                if (!TextUtils.equals(token.getAddress(), main.getAddress())) {
                    // isShow is set on each returned object from this account's open flag in
                    // WalletTokenDao, whatever the stored row says.
                    token.setIsShow(isOpen(context, account.getAddress(), token) ? 1 : 0);
                    tokens.add(token);
                }
            }
        }
        return tokens;
    }

    @Override
    public Single<List<QWToken>> findTokensByKeyword(QWAccount account, String keyword) {
        return Single.fromCallable(() -> searchTokens(account, keyword));
    }

    /**
     * Catalogue tokens of the account's type whose symbol or name contains the keyword (any case)
     * or whose address is the keyword.
     */
    private List<QWToken> searchTokens(QWAccount account, String keyword) {
        // Quoting makes the keyword literal, so "a.b" matches only a real dot; the "gi" flags make
        // the match ignore case.
        String pattern = java.util.regex.Pattern.quote(keyword);
        List<AVQuery<AVObject>> queries = new ArrayList<>();
        for (String key : new String[]{"symbol", "name"}) {
            AVQuery<AVObject> query = new AVQuery<>("Token");
            query.whereMatches(key, pattern, "gi");
            queries.add(query);
        }
        AVQuery<AVObject> byAddress = new AVQuery<>("Token");
        byAddress.whereEqualTo("address", keyword);
        queries.add(byAddress);
        List<QWToken> tokens = new ArrayList<>();
        // The three queries are joined with or and carry no coinType condition, so the
        // account-type filter is applied here on each result.
        for (AVObject object : find(AVQuery.or(queries))) {
            QWToken token = parseToken(object);
            if (token.getType() == account.getType()) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    @Override
    public Single<QWToken> findToken(Context context, String address, int type) {
        return Single.fromCallable(() -> lookUpToken(context, address, type));
    }

    /**
     * The stored token, else the catalogue's, else (ETH) name, symbol and decimals read from the
     * contract. Fails when none of them knows the address.
     */
    private QWToken lookUpToken(Context context, String address, int type) throws Exception {
        QWToken token = new TokenDao(context).findByAddress(address);
        // A stored token of another type falls through to the catalogue lookup.
        if (token != null && token.getType() == type) {
            return token;
        }
        AVQuery<AVObject> query = new AVQuery<>("Token");
        query.whereEqualTo("address", address);
        query.whereEqualTo("coinType", type);
        List<AVObject> objects = find(query);
        if (!objects.isEmpty()) {
            return parseToken(objects.get(0));
        }
        // Only ETH (type 2) can fall back to reading the contract; for every other type an unknown
        // address throws ErrorException.
        if (type != 2) {
            throw new ErrorException("token not found");
        }
        token = new QWToken();
        token.setAddress(address);
        token.setType(2);
        token.setChainId((int) NetworkConfig.ethChainId);
        // ethCall throws when the call errors or returns nothing, so a contract without name,
        // symbol or decimals makes the whole lookup fail.
        token.setName(((Utf8String) ethCall(address, "name", new TypeReference<Utf8String>() {})).getValue());
        token.setSymbol(((Utf8String) ethCall(address, "symbol", new TypeReference<Utf8String>() {})).getValue());
        // Decimals is a uint8 (0 to 255) and is kept both as the int unit and as a string.
        int decimals = ((Uint8) ethCall(address, "decimals", new TypeReference<Uint8>() {})).getValue().intValue();
        token.setTokenUnit(decimals);
        token.setDecimals(String.valueOf(decimals));
        return token;
    }

    @Override
    public Single<String> addTokenToAccount(Context context, String address, QWToken token) {
        return Single.fromCallable(() -> addToken(context, address, token));
    }

    /**
     * Stores the token if it is new (as one the user added) and opens it for the account address.
     */
    private String addToken(Context context, String address, QWToken token) {
        TokenDao tokenDao = new TokenDao(context);
        QWToken stored = tokenDao.findByAddress(token.getAddress());
        // An already stored token is left unchanged; isShow and isAdd are set only on a new one.
        if (stored == null) {
            token.setIsShow(1);
            token.setIsAdd(1);
            tokenDao.insertToken(token);
        }
        QWWalletToken walletToken = new QWWalletToken();
        walletToken.setAccountAddress(address);
        // Stored in the AddressFormatter form, which is the form isOpen looks up.
        walletToken.setTokenAddress(AddressFormatter.formatAddress(token.getAddress()));
        new WalletTokenDao(context).openToken(walletToken);
        return token.getAddress();
    }

    @Override
    public Single<Boolean> isTokenEnabled(Context context, QWToken token) {
        // Native tokens always count as enabled; any other token is checked against the current
        // address's open flag.
        return Single.fromCallable(() -> token.isNative() || isOpen(context, AddressResolver.getCurrentAddress(context), token));
    }

    @Override
    public Observable<List<QWPublicScale>> getPublicScales(Context context, int type, boolean readLocal) {
        return Observable.create(emitter -> emitPublicScales(context, type, readLocal, emitter));
    }

    /**
     * The stored sales first (when asked and any are stored), then the fetched ones, which replace
     * them.
     */
    private void emitPublicScales(Context context, int type, boolean readLocal, ObservableEmitter<List<QWPublicScale>> emitter) throws Exception {
        PublicScaleDao dao = new PublicScaleDao(context);
        int network = networkId(context, type);
        if (readLocal) {
            List<QWPublicScale> stored = dao.getByTypeAndChain(type, network);
            // Stored sales are emitted only when asked for and present, so a subscriber sees one
            // or two lists before completion.
            if (stored != null && !stored.isEmpty()) {
                emitter.onNext(stored);
            }
        }
        AVQuery<AVObject> query = new AVQuery<>("PublicSale");
        query.whereEqualTo("coinType", type);
        query.whereEqualTo("networkId", network);
        query.orderByAscending("order");
        List<AVObject> objects = find(query);
        // The delete comes after find, and find throws on failure, so a failed fetch leaves the
        // stored sales untouched.
        dao.deleteByTypeAndChain(type, network);
        TokenDao tokenDao = new TokenDao(context);
        for (AVObject object : objects) {
            QWToken token = parseToken(object);
            QWToken stored = tokenDao.findByAddress(token.getAddress());
            if (stored == null) {
                tokenDao.insertToken(token);
            } else {
                // An existing stored token replaces the fetched one, so local fields such as isAdd
                // are kept; a fetched token is inserted only when it is new.
                token = stored;
            }
            QWPublicScale scale = new QWPublicScale();
            scale.setKey(token.getAddress());
            scale.setType(type);
            scale.setChainId(network);
            scale.setOrder(object.getInt("order"));
            scale.setStartTime(object.getString("startTime"));
            scale.setEndTime(object.getString("endTime"));
            scale.setBuyRate(object.getString("buyRate"));
            scale.setAvailability(object.getString("availability"));
            scale.setBackgroundImageURL(object.getString("backgroundImageURL"));
            scale.setToken(token);
            dao.save(scale);
        }
        // The final list is read back from the DAO rather than taken from the loop.
        emitter.onNext(dao.getByTypeAndChain(type, network));
        emitter.onComplete();
    }

    @Override
    public ArrayList<AccountBalance> getAccountBalances(Context context, QWAccount account) {
        ArrayList<AccountBalance> list = new ArrayList<>();
        // The main coin's total balance always comes first.
        list.add(BalanceLoader.loadBalance(context, account, true));
        for (QWToken token : shownTokens(context, account)) {
            // storedBalance may return null, which leaves the entry without a balance.
            list.add(new AccountBalance(token, storedBalance(context, account, token, true)));
        }
        return list;
    }

    /**
     * The shown tokens with balances refreshed from the chain (QKC tokens come with the account
     * data already stored). currentShard picks a QKC balance of the chosen chain and shard rather
     * than the sum over all of them. A token whose balance cannot be read keeps the stored one.
     */
    @Override
    public ArrayList<AccountBalance> collectBalances(ObservableEmitter emitter, Context context, QWAccount account, boolean currentShard) {
        ArrayList<AccountBalance> list = new ArrayList<>();
        for (QWToken token : shownTokens(context, account)) {
            if (emitter.isDisposed()) {
                // When the subscriber has gone, this returns null instead of a partial list, so
                // callers must handle null.
                return null;
            }
            if (!account.isQKC()) {
                try {
                    refreshBalance(context, account, token);
                } catch (Exception e) {
                    // A failed refresh is only printed, so one unreachable token does not stop the
                    // loop and keeps its stored balance.
                    e.printStackTrace();
                }
            }
            list.add(new AccountBalance(token, storedBalance(context, account, token, !currentShard)));
        }
        return list;
    }

    @Override
    public Single<AccountBalance> fetchTokenBalance(Context context, QWAccount account, QWToken token) {
        return Single.fromCallable(() -> {
            refreshBalance(context, account, token);
            // With total false, a QKC balance is only the row for the chain and shard chosen in
            // AppPrefs, or null when there is no such row.
            return new AccountBalance(token, storedBalance(context, account, token, false));
        });
    }

    @Override
    public Single<AccountBalance> getTokenBalance(Context context, QWAccount account, QWToken token) {
        return Single.fromCallable(() -> new AccountBalance(token, storedBalance(context, account, token, false)));
    }

    @Override
    public Observable<AccountBalance> watchTokenBalance(Context context, QWAccount account, QWToken token) {
        // concat subscribes to the fetch only after the stored value is emitted; a failing fetch
        // ends the stream with an error after that first item.
        return Observable.concat(getTokenBalance(context, account, token).toObservable(),
                fetchTokenBalance(context, account, token).toObservable());
    }

    /**
     * The account's balance of the token, and the balance the token's own contract (the sale)
     * still holds.
     */
    @Override
    public Single<QWBalance[]> getPublicSaleBalances(Context context, QWAccount account, QWToken token) {
        return Single.fromCallable(() -> {
            refreshBalance(context, account, token);
            QWBalance available = new QWBalance();
            available.setQWToken(token);
            // Queries the balance held at the token's own address, under the account's coin type.
            available.setBalance(HexUtils.toHex(queryBalance(token.getAddress(), account.getType(), token)));
            // Index 0 is the account's stored balance and index 1 is the contract's.
            return new QWBalance[]{storedBalance(context, account, token, false), available};
        });
    }

    /**
     * Reads the account's balance of the token from its chain and stores it: for QKC the whole
     * account data, for ETH and TRX the coin's or the token's.
     */
    private void refreshBalance(Context context, QWAccount account, QWToken token) throws Exception {
        if (account.isQKC()) {
            // For QKC, the whole account data (all tokens, chains and shards) is synced at once,
            // and the token argument is not used.
            QKCGetAccountData.AccountData data = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl))
                    .getAccountData(account.getShardAddress()).send().getResult();
            new BalanceDao(context).syncAccountData(context, account, data);
        } else {
            // stored() inserts the token when it is missing, so the balance row always refers to a
            // persisted token.
            new BalanceDao(context).updateBalance(account, stored(context, token),
                    HexUtils.toHex(queryBalance(account.getAddress(), account.getType(), token)));
        }
    }

    private BigInteger queryBalance(String address, int type, QWToken token) throws Exception {
        // QKC reads only the primary account's balances and matches tokenId against the token
        // address; anything missing yields zero.
        if (type == 1) {
            QKCGetAccountData.AccountData data = JsonRpcClientFactory.create(new HttpService(NetworkConfig.qkcRpcUrl))
                    .getAccountData(address).send().getResult();
            Account primary = data == null ? null : data.getPrimary();
            if (primary != null && primary.getBalances() != null) {
                for (Balance balance : primary.getBalances()) {
                    if (TextUtils.equals(balance.getTokenId(), token.getAddress())) {
                        return HexUtils.toBigInteger(balance.getBalance());
                    }
                }
            }
            return BigInteger.ZERO;
        }
        if (type == 2) {
            // The main token is the native ETH balance at the latest block; any other token is an
            // ERC20 balanceOf call.
            if (AddressTypeUtils.isMainTokenAddress(token.getAddress())) {
                return JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl))
                        .ethGetBalance(address, DefaultBlockParameterName.LATEST).send().getBalance();
            }
            return ((Uint256) ethCall(token.getAddress(), "balanceOf", new TypeReference<Uint256>() {},
                    new Address(HexUtils.normalizeAddress(address)))).getValue();
        }
        // Every other type is treated as TRON: TRC10 tokens and the main coin are read from
        // getaccount.
        if (AddressUtils.isTrc10Address(token.getAddress()) || AddressTypeUtils.isMainTokenAddress(token.getAddress())) {
            JsonObject account = tronPost("/wallet/getaccount", "address", address);
            if (AddressTypeUtils.isMainTokenAddress(token.getAddress())) {
                // When the "balance" field is absent, the balance is zero.
                return account.has("balance") ? account.get("balance").getAsBigInteger() : BigInteger.ZERO;
            }
            if (account.has("assetV2")) {
                for (JsonElement asset : account.getAsJsonArray("assetV2")) {
                    // Matches assetV2 entries whose key equals the token address and returns that
                    // entry's value.
                    if (token.getAddress().equals(asset.getAsJsonObject().get("key").getAsString())) {
                        return asset.getAsJsonObject().get("value").getAsBigInteger();
                    }
                }
            }
            return BigInteger.ZERO;
        }
        // a TRC20 contract: balanceOf(address) of the 20 account bytes
        String owner = Numeric.toHexStringNoPrefix(Arrays.copyOfRange(AddressUtils.decodeAddress(address), 1, 21));
        // Drops the decoded address's first byte and keeps bytes 1 to 20. Those 40 hex digits are
        // left-padded to 64, the 32-byte ABI word for balanceOf. Leading zeros lost by new
        // BigInteger are put back by the padding.
        JsonObject result = tronPost("/wallet/triggerconstantcontract", "owner_address", address,
                "contract_address", token.getAddress(), "function_selector", "balanceOf(address)",
                "parameter", Numeric.toHexStringNoPrefixZeroPadded(new BigInteger(owner, 16), 64));
        if (!result.has("constant_result")) {
            // When there is no constant_result, the error text is taken from the response's
            // "result" field.
            throw new ErrorException(String.valueOf(result.get("result")));
        }
        // Parses the first 32-byte result word as unsigned hex.
        return new BigInteger(result.getAsJsonArray("constant_result").get(0).getAsString(), 16);
    }

    /**
     * A call of the TRON API with base58 addresses.
     */
    private static JsonObject tronPost(String path, String... pairs) throws Exception {
        JsonObject body = new JsonObject();
        // visible true lets the TRON API take and return base58 addresses.
        body.addProperty("visible", true);
        for (int i = 0; i < pairs.length; i += 2) {
            // pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(NetworkConfig.url(TronClient.TRON_API + path))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response, and a body that is not a JSON object throws.
        try (okhttp3.Response response = HttpClientProvider.getClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Calls a constant function of an ETH contract and decodes its one result.
     */
    private static Type ethCall(String contract, String name, TypeReference<?> output, Type... inputs) throws Exception {
        Function function = new Function(name, Arrays.asList(inputs), Collections.singletonList(output));
        // The null sender makes this a plain call with no from address.
        Transaction transaction = Transaction.createEthCallTransaction(null, contract, FunctionEncoder.encode(function));
        EthCall call = JsonRpcClientFactory.create(new HttpService(NetworkConfig.ethRpcUrl))
                .ethCall(transaction, DefaultBlockParameterName.LATEST).send();
        // An empty or "0x" result is treated as a failure, as is an RPC error.
        if (call.hasError() || TextUtils.isEmpty(call.getValue()) || "0x".equals(call.getValue())) {
            throw new ErrorException(call.hasError() ? call.getError().getMessage() : "no result");
        }
        // Only the first decoded output is returned.
        return FunctionReturnDecoder.decode(call.getValue(), function.getOutputParameters()).get(0);
    }

    /**
     * A stored balance: for QKC the chosen chain and shard's, or the sum over all of them.
     */
    private QWBalance storedBalance(Context context, QWAccount account, QWToken token, boolean total) {
        List<QWBalance> rows = new BalanceDao(context).findAllByAccountAndToken(account, stored(context, token));
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        if (!account.isQKC()) {
            // For ETH and TRON there is one row per account and token, so the first row is used.
            return rows.get(0);
        }
        String chain = AppPrefs.getChainId(context, account.getAddress());
        String shard = AppPrefs.getShardId(context, account.getAddress());
        BigInteger sum = BigInteger.ZERO;
        for (QWBalance row : rows) {
            // When total is false, this returns the first row whose chain and shard numerically
            // equal the AppPrefs values, so "0x1" and "0x01" both match 1.
            if (!total && row.getChain() != null && row.getQWShard() != null
                    && HexUtils.toBigInteger(row.getChain().getChain()).equals(HexUtils.toBigInteger(chain))
                    && HexUtils.toBigInteger(row.getQWShard().getShard()).equals(HexUtils.toBigInteger(shard))) {
                return row;
            }
            // Example: rows of 5 on shard 0 and 3 on shard 1 give a total of 8; asking for shard 1
            // returns the row of 3, and with no matching row the result is null.
            sum = sum.add(HexUtils.toBigInteger(row.getBalance()));
        }
        if (!total) {
            return null;
        }
        // The total is a new, unsaved QWBalance that carries only the balance and the token.
        QWBalance balance = new QWBalance();
        balance.setBalance(HexUtils.toHex(sum));
        balance.setQWToken(token);
        return balance;
    }

    private QWToken stored(Context context, QWToken token) {
        TokenDao tokenDao = new TokenDao(context);
        // Returns the persisted row when there is one; otherwise it inserts the given token and
        // returns that object.
        QWToken stored = tokenDao.findByAddress(token.getAddress());
        if (stored == null) {
            tokenDao.insertToken(token);
            return token;
        }
        return stored;
    }

    private QWToken mainToken(Context context, QWAccount account) {
        // Loads the main coin's total balance and keeps only its token.
        return BalanceLoader.loadBalance(context, account, true).getToken();
    }

    /**
     * The tokens other than the main coin that the account shows.
     */
    private List<QWToken> shownTokens(Context context, QWAccount account) {
        List<QWToken> tokens = new ArrayList<>();
        List<QWWalletToken> open = new WalletTokenDao(context).findOpenByAccount(account.getAddress());
        if (open == null) {
            return tokens;
        }
        TokenDao tokenDao = new TokenDao(context);
        for (QWWalletToken walletToken : open) {
            QWToken token = tokenDao.findByAddress(walletToken.getTokenAddress());
            // Keeps open tokens of the account's type that are known to TokenDao and are not the
            // main coin.
            if (token != null && token.getType() == account.getType() && !AddressTypeUtils.isMainTokenAddress(token.getAddress())) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    private static boolean isOpen(Context context, String accountAddress, QWToken token) {
        QWWalletToken walletToken = new WalletTokenDao(context).findByAddresses(accountAddress, AddressFormatter.formatAddress(token.getAddress()));
        // A token counts as open only when its wallet row exists and isOpen is exactly 1.
        return walletToken != null && walletToken.getIsOpen() == 1;
    }

    private static int networkId(Context context, int type) {
        if (type == 1) {
            return NetworkConfig.qkcNetworkId.intValue();
        }
        if (type == 2) {
            return (int) NetworkConfig.ethChainId;
        }
        // QKC uses the configured network id and ETH the chain id; any other type reads the TRON
        // network from AppPrefs.
        return AppPrefs.getTrxNetwork(context);
    }

    private static List<AVObject> find(AVQuery<AVObject> query) {
        try {
            List<AVObject> objects = query.find();
            // A null result becomes an empty list, so callers can always iterate.
            return objects == null ? new ArrayList<>() : objects;
        } catch (Exception e) {
            // Query failures are rethrown unchecked; inside fromCallable or Observable.create they
            // reach onError.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A catalogue entry: address, symbol, name, coinType, networkId, decimals, native, iconURL, URL
     * and the two descriptions.
     */
    private static QWToken parseToken(AVObject object) {
        QWToken token = new QWToken();
        token.setAddress(object.getString("address"));
        token.setSymbol(object.getString("symbol"));
        token.setName(object.getString("name"));
        token.setType(object.getInt("coinType"));
        token.setChainId(object.getInt("networkId"));
        token.setTokenUnit(object.getInt("decimals"));
        token.setDecimals(String.valueOf(object.getInt("decimals")));
        // The catalogue's boolean "native" is stored as 1 or 0.
        token.setIsNative(object.getBoolean("native") ? 1 : 0);
        token.setIconPath(object.getString("iconURL"));
        token.setUrl(object.getString("URL"));
        token.setDescriptionCn(object.getString("descriptionCn"));
        token.setDescriptionEn(object.getString("descriptionEn"));
        return token;
    }
}
