/*
 * A wallet data layer that sends balance, history, fee, signing and broadcast requests to one of
 * three backends, chosen by account type: Eth, TRX, or the QKC path through chainApi. Fetched
 * results are written into DAOs and AppPrefs. Most reads return RxJava Singles or Observables that
 * fetch remotely and map the response into QWTransaction-style records. First-page loads also
 * persist those records and then read the account or records back from the database. Paging uses a
 * cursor that each loader writes both to AppPrefs and to the static NetworkConfig.cursor, so
 * callers read that field after the stream emits. Balance writes share one lock on the chainApi
 * object, and many public methods simply delegate to chainApi, balanceStore or trxApi.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dapp.wallet.TypedData;
import com.google.gson.Gson;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWBalance;
import com.brilefen.wallet.api.db.table.QWChain;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.api.db.table.QWShard;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTokenTransaction;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.EthTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetAccountData;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCGetTransactions;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.QKCNetworkInfo;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.Transaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TransactionDetail;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TransactionReceipt;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TrxAllTransaction;
import com.brilefen.wallet.jsonrpc.protocol.methods.response.TrxTransaction;
import com.brilefen.wallet.model.transaction.bean.EthGas;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 钱包应用层数据仓库
 * <p>
 * 负责业务编排和远程/本地数据协同。
 */
@SuppressWarnings("all")
public class ChainRepository {

    /**
     * Remote client for the QKC path and for Eth gas, signing and broadcast. It is also the
     * monitor object that serializes every balance write in this class.
     */
    private final RpcWalletApi chainApi;
    /**
     * Source of cached and remote per-token balances, token lists, scales and public-sale data.
     * observeBalances emits the lists it returns.
     */
    private final TokenBalanceRepository balanceStore;
    /**
     * Eth-side source for balance, paged transaction history and token history.
     */
    private final ChainDataSource ethApi;
    /**
     * TRX-side client for balances, history, signing, broadcasting and freeze or unfreeze calls.
     */
    private final TronClient trxApi;


    /**
     * Only stores the four collaborators, with no null checks. A null one fails only when a method
     * that uses it is called.
     */
    public ChainRepository(RpcWalletApi chainApi, TokenBalanceRepository balanceStore, ChainDataSource ethApi, TronClient trxApi) {
        this.chainApi = chainApi;
        this.balanceStore = balanceStore;
        this.ethApi = ethApi;
        this.trxApi = trxApi;
    }

    /**
     * 同步节点网络链信息并按需更新本地链/分片表。
     */
    public Single<BigInteger> syncNetworkInfo(Context context) {
        // The map runs on whatever thread getNetworkInfo emits on, so the preference and table
        // writes in applyNetworkInfo happen there too.
        return chainApi.getNetworkInfo()
                .map(info -> applyNetworkInfo(context, info));
    }

    /**
     * Compares the node's chain size and shard-size list with the copies in AppPrefs. On any
     * difference it stores the new values and makes sure the chain and shard tables hold enough
     * rows. When both match, nothing is written.
     */
    private BigInteger applyNetworkInfo(Context context, QKCNetworkInfo.NetworkInfo info) {
        String localChainSize = AppPrefs.getChainSize(context);
        List<String> localShardSizes = AppPrefs.getShardSizes(context);
        // Either a changed chain-size string or a changed shard list triggers the update. A null
        // shard list from the node never counts as a change by itself, but it is still stored if
        // the chain size differs.
        if (!TextUtils.equals(localChainSize, info.getChainSize()) || shardSizesChanged(localShardSizes, info.getShardSizes())) {
            AppPrefs.setChainSize(context, info.getChainSize());
            AppPrefs.setShardSizes(context, info.getShardSizes());
            // The chain count is parsed from its string form and narrowed to int before
            // ensureChains sizes the chain table.
            int chainSize = HexUtils.toBigInteger(info.getChainSize()).intValue();
            new ChainDao(context).ensureChains(chainSize);
            // Only the largest shard count reaches ensureShards. For example, parsed sizes 1, 4
            // and 2 give 4.
            int maxShard = maxShardSize(info.getShardSizes());
            new ShardDao(context).ensureShards(maxShard);
        }
        // The emitted value is always this constant, whatever the node returned and whether or not
        // anything was updated.
        return NetworkConfig.DEFAULT_VALUE;
    }

    /**
     * Element-by-element comparison that is sensitive to order. A null new list means no change. A
     * null old list against a non-null new one means change. After that, a size difference means
     * change, and finally each pair of strings is compared with TextUtils.equals.
     */
    private boolean shardSizesChanged(List<String> oldSizes, List<String> newSizes) {
        if (newSizes == null) {
            return false;
        }
        if (oldSizes == null) {
            return true;
        }
        if (newSizes.size() != oldSizes.size()) {
            return true;
        }
        int count = oldSizes.size();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.equals(oldSizes.get(i), newSizes.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from 1, so a null or empty list returns 1 and parsed values of 1 or less never lower
     * the result.
     */
    private int maxShardSize(List<String> shardSizes) {
        int max = 1;
        if (shardSizes == null || shardSizes.isEmpty()) {
            return max;
        }
        for (String text : shardSizes) {
            int value = HexUtils.toBigInteger(text).intValue();
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Picks the backend by account type: Eth balance, TRX balance plus frozen data, or otherwise
     * the shard account data from chainApi. Each result is written to the database inside a
     * deferred callable, and the whole chain is subscribed on a new thread. The Single emits true
     * once the write finishes and errors if the fetch fails.
     */
    public Single<Boolean> refreshAccount(Context context, QWAccount account) {
        if (account.isEth()) {
            return ethApi.getBalance(account)
                    .flatMap(value -> deferSaveBalance(context, account, value))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        }
        if (account.isTRX()) {
            return trxApi.getTrxBalance(context, account)
                    .flatMap(amount -> deferSaveAmount(context, account, amount))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        }
        // Fallback for every account that is neither Eth nor TRX. It is keyed by the shard address
        // rather than the plain address.
        return chainApi.getAccountData(account.getShardAddress())
                .flatMap(data -> deferSaveAccountData(context, account, data))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    /**
     * fromCallable delays the write until flatMap subscribes to it, so it runs on the thread that
     * delivered the balance.
     */
    private SingleSource deferSaveBalance(Context context, QWAccount account, BigInteger value) {
        return Single.fromCallable(() -> saveBalance(context, account, value));
    }

    private Boolean saveBalance(Context context, QWAccount account, BigInteger value) {
        // All three save helpers lock on chainApi, so parallel refreshes through this repository
        // write balances one at a time.
        synchronized (chainApi) {
            new BalanceDao(context).updateEthBalance(context, account, value);
        }
        return true;
    }

    private SingleSource deferSaveAmount(Context context, QWAccount account, AccountMessages.AccountFrozen amount) {
        return Single.fromCallable(() -> saveAmount(context, account, amount));
    }

    private Boolean saveAmount(Context context, QWAccount account, AccountMessages.AccountFrozen amount) {
        synchronized (chainApi) {
            // The balance is turned into text by string concatenation and reparsed as a
            // BigInteger. It must therefore print as a whole number with no decimal point, or the
            // Single fails.
            new BalanceDao(context).updateTrxBalance(context, account, new BigInteger("" + amount.getBalance()));
            // Frozen-resource data is saved to preferences under the plain address, inside the
            // same lock as the balance update.
            ResourcePrefs.saveFrozen(context, account.getAddress(), amount);
        }
        return true;
    }

    private SingleSource deferSaveAccountData(Context context, QWAccount account, QKCGetAccountData.AccountData data) {
        return Single.fromCallable(() -> saveAccountData(context, account, data));
    }

    private Boolean saveAccountData(Context context, QWAccount account, QKCGetAccountData.AccountData data) {
        synchronized (chainApi) {
            // The DAO receives the whole account-data response and applies it for this account.
            new BalanceDao(context).syncAccountData(context, account, data);
        }
        return true;
    }

    /**
     * Loads and stores the first page of main history, then emits the account reloaded from the
     * database by address. Eth asks for page 1 with size 10, TRX starts at 0 with size 10, and
     * every other account goes to loadQkcTransactions.
     */
    public Single<QWAccount> loadAccountTransactions(Context context, QWAccount account) {
        if (account.isEth()) {
            return ethApi.getTransactions(account.getAddress(), 1, 10)
                    .map(data -> saveEthTransactions(context, account, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        } else if (account.isTRX()) {
            return trxApi.getTrxTransactions(context, account.getAddress(), 0, 10)
                    .map(data -> saveTrxTransactions(context, account, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        }
        return loadQkcTransactions(context, account);
    }

    /**
     * After page 1 the stored cursor is fixed at "0x2", so loadTransactionsFrom asks for the next
     * page. The number of returned items does not affect it.
     */
    private static QWAccount saveEthTransactions(Context context, QWAccount account, EthTransaction[] data) {
        new TransactionDao(context).saveEthTransactions(context, account, data);
        AppPrefs.saveCursor(context, account.getAddress(), "0x2");
        NetworkConfig.cursor = "0x2";
        // Reloads the account by address so the emitted object reflects what the DAO just wrote.
        return new AccountDao(context).findByAddress(account.getAddress());
    }

    private static QWAccount saveTrxTransactions(Context context, QWAccount account, TrxAllTransaction[] data) {
        new TransactionDao(context).saveTrxTransactions(context, account, data);
        // The cursor becomes the record count written by Integer.toHexString, which adds no 0x
        // prefix; 10 records give "a". toTrxTransactionRecords later adds each further batch size
        // to this value.
        AppPrefs.saveCursor(context, account.getAddress(), Integer.toHexString(data.length));
        NetworkConfig.cursor = Integer.toHexString(data.length);
        return new AccountDao(context).findByAddress(account.getAddress());
    }

    /**
     * Fetches two lists for the same token at once: one from cursor "0x", used as confirmed, and
     * one from "0x00", whose items are flagged pending. Each fetch runs on its own new thread, and
     * zip waits for both and fails if either fails.
     */
    public Single<QWAccount> loadQkcTransactions(Context context, QWAccount account) {
        return Single.zip(fetchQkcTransactions(account, "0x8bb0", "0x", "0xa"), fetchQkcTransactions(account, "0x8bb0", "0x00", "0xa"), (confirmed, pending) -> saveQkcTransactions(context, account, confirmed, pending)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    private static QWAccount saveQkcTransactions(Context context, QWAccount account, QKCGetTransactions.TransactionData confirmed, QKCGetTransactions.TransactionData pending) {
        // Pending records go first and each is flagged before confirmed ones are appended, so the
        // DAO receives them in that order.
        ArrayList<Transaction> records = new ArrayList<>();
        if (pending.getTxList() != null && !pending.getTxList().isEmpty()) {
            for (Transaction record : pending.getTxList()) {
                record.setPending(true);
                records.add(record);
            }
        }
        if (confirmed.getTxList() != null) {
            records.addAll(confirmed.getTxList());
        }
        // The shard and chain ids come from per-address preferences, not from the response.
        String shard = AppPrefs.getShardId(context, account.getAddress());
        String chain = AppPrefs.getChainId(context, account.getAddress());
        new TransactionDao(context).saveQkcTransactions(context, account, shard, chain, records);
        // The next cursor comes from the confirmed list only. It is stored under the shard
        // address, while the Eth and TRX cursors use the plain address.
        AppPrefs.saveCursor(context, account.getShardAddress(), confirmed.getNext());
        NetworkConfig.cursor = confirmed.getNext();
        return new AccountDao(context).findByAddress(account.getAddress());
    }

    /**
     * First-page load of one token's history. It fetches, saves through TokenTxDao, and returns
     * every stored record for that account and token converted to QWTransaction. TRX looks the
     * token up by name, Eth by contract address, and QKC only when the token is native. Any other
     * combination returns null instead of a Single, so callers must check for it.
     */
    public Single<List<QWTransaction>> loadTokenTransactionsPage(Context context, QWAccount account, QWToken token, int page) {
        if (account.isTRX()) {
            return trxApi.getTrxTokenTransactions(context, account.getAddress(), token.getName(), page, 10)
                    .map(data -> saveTrxTokenTransactions(context, account, token, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        } else if (account.isEth()) {
            return ethApi.getTokenTransactions(account.getAddress(), token.getAddress(), page, 10)
                    .map(data -> saveEthTokenTransactions(context, account, token, page, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        } else if (account.isQKC() && token.isNative()) {
            return Single.zip(fetchQkcTransactions(account, token.getAddress(), "0x", "0xa"), fetchQkcTransactions(account, token.getAddress(), "0x00", "0xa"), (confirmed, pending) -> saveQkcTokenTransactions(context, account, token, confirmed, pending)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        }
        return null;
    }

    private List<QWTransaction> saveTrxTokenTransactions(Context context, QWAccount account, QWToken token, TrxTransaction[] data) {
        TokenTxDao dao = new TokenTxDao(context);
        // Because the returned list is read back from the DAO after saving, it may hold rows
        // stored earlier, not only this batch.
        dao.saveTrxRecords(context, account, token.getAddress(), data);
        // The cursor is this batch's size in hex. The token cursor key is the account address
        // followed by the token address.
        NetworkConfig.cursor = Integer.toHexString(data.length);
        AppPrefs.saveCursor(context, account.getAddress() + token.getAddress(), NetworkConfig.cursor);
        return toTransactionList(dao.findByAccountAndAddress(context, account, token.getAddress()));
    }

    private List<QWTransaction> saveEthTokenTransactions(Context context, QWAccount account, QWToken token, int page, EthTransaction[] data) {
        TokenTxDao dao = new TokenTxDao(context);
        dao.saveEthRecords(context, account, token.getAddress(), data);
        // The next page is page + 1; page 1 stores the hex form of 2.
        NetworkConfig.cursor = HexUtils.toHex(new BigInteger("" + (page + 1)));
        AppPrefs.saveCursor(context, account.getAddress() + token.getAddress(), NetworkConfig.cursor);
        return toTransactionList(dao.findByAccountAndAddress(context, account, token.getAddress()));
    }

    /**
     * Uses the same pending-first merge as saveQkcTransactions, but saves per token and keys the
     * cursor by shard address plus token address.
     */
    private List<QWTransaction> saveQkcTokenTransactions(Context context, QWAccount account, QWToken token, QKCGetTransactions.TransactionData confirmed, QKCGetTransactions.TransactionData pending) {
        ArrayList<Transaction> records = new ArrayList<>();
        if (pending.getTxList() != null && !pending.getTxList().isEmpty()) {
            for (Transaction record : pending.getTxList()) {
                record.setPending(true);
                records.add(record);
            }
        }
        if (confirmed.getTxList() != null) {
            records.addAll(confirmed.getTxList());
        }
        String account_chain = AppPrefs.getChainId(context, account.getAddress());
        String account_shard = AppPrefs.getShardId(context, account.getAddress());
        TokenTxDao dao = new TokenTxDao(context);
        // The chain id is passed before the shard id here, the opposite order from the
        // main-history save.
        dao.saveQkcRecords(context, account, token.getAddress(), account_chain, account_shard, records);
        AppPrefs.saveCursor(context, account.getShardAddress() + token.getAddress(), confirmed.getNext());
        NetworkConfig.cursor = confirmed.getNext();
        return toTransactionList(dao.findByAccountAndAddress(context, account, token.getAddress()));
    }

    /**
     * Later-page load for a token from a saved cursor. Unlike loadTokenTransactionsPage, no branch
     * writes records to TokenTxDao. Each branch only converts and returns this batch and moves
     * NetworkConfig.cursor. Unsupported account and token pairs again return null.
     */
    public Single<List<QWTransaction>> loadTokenTransactionsFrom(Context context, QWAccount account, QWToken token, String cursor) {
        if (account.isTRX()) {
            // For TRX and Eth the cursor is parsed as a page number and narrowed to int. The QKC
            // branch passes the cursor string straight to the node.
            int page = HexUtils.toBigInteger(cursor).intValue();
            return trxApi.getTrxTokenTransactions(context, account.getAddress(), token.getName(), page, 10)
                    .map(data -> toTrxTokenRecords(account, token, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        } else if (account.isEth()) {
            int page = HexUtils.toBigInteger(cursor).intValue();
            return ethApi.getTokenTransactions(account.getAddress(), token.getAddress(), page, 10)
                    .map(data -> toEthTokenRecords(account, token, page, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        } else if (account.isQKC() && token.isNative()) {
            return fetchQkcTransactions(account, token.getAddress(), cursor, "0xa")
                    .map(data -> saveQkcTokenRecords(context, account, token, data))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        }
        return null;
    }

    /**
     * Builds unsaved token records from TRX items. Amount, block and timestamp are parsed as
     * decimal strings and re-encoded with HexUtils.toHex, so a null or non-numeric field throws
     * and fails the Single.
     */
    private List<QWTransaction> toTrxTokenRecords(QWAccount account, QWToken token, TrxTransaction[] data) {
        List<QWTokenTransaction> records = new ArrayList<>();
        for (TrxTransaction item : data) {
            QWTokenTransaction entity = new QWTokenTransaction();
            entity.setTxId(item.getTransactionHash());
            entity.setAmount(HexUtils.toHex(new BigInteger(item.getAmount())));
            entity.setFrom(item.getTransferFromAddress());
            entity.setTo(item.getTransferToAddress());
            entity.setBlock(HexUtils.toHex(new BigInteger(item.getBlock())));
            entity.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimestamp())));
            entity.setCost(item.getCost());
            // The status is the item's confirmed flag, written as "true" or "false".
            entity.setStatus(String.valueOf(item.isConfirmed()));
            // Direction is checked against the plain address here, while the Eth and QKC
            // converters use the shard address.
            entity.setDirection(entity.getDirectionByAddress(account.getAddress()));
            entity.setToken(token);
            entity.setAccount(account);
            records.add(entity);
        }
        // The cursor becomes the size of this batch in hex; 10 items give "a".
        NetworkConfig.cursor = Integer.toHexString(data.length);
        return toTransactionList(records);
    }

    /**
     * Eth version of the token converter. It builds records only, with fields parsed as decimal
     * and re-encoded as hex.
     */
    private List<QWTransaction> toEthTokenRecords(QWAccount account, QWToken token, int page, EthTransaction[] data) {
        List<QWTokenTransaction> records = new ArrayList<>();
        for (EthTransaction item : data) {
            QWTokenTransaction entity = new QWTokenTransaction();
            entity.setTxId(item.getHash());
            entity.setAmount(HexUtils.toHex(new BigInteger(item.getValue())));
            entity.setFrom(item.getFrom());
            entity.setTo(item.getTo());
            entity.setBlock(HexUtils.toHex(new BigInteger(item.getBlockNumber())));
            entity.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimeStamp())));
            // Cost is gasUsed times gasPrice, both parsed as decimal. For example, 21000 and 2
            // give 42000 before hex encoding.
            entity.setCost(HexUtils.toHex(new BigInteger(item.getGasUsed()).multiply(new BigInteger(item.getGasPrice()))));
            // Eth token records always get status "true"; the isError field is not read here.
            entity.setStatus("true");
            entity.setDirection(entity.getDirectionByAddress(account.getShardAddress()));
            entity.setToken(token);
            entity.setAccount(account);
            records.add(entity);
        }
        // Advances the page cursor by one from the requested page.
        NetworkConfig.cursor = HexUtils.toHex(new BigInteger("" + (page + 1)));
        return toTransactionList(records);
    }

    /**
     * Makes sure chain and shard rows exist for the account's stored ids, creating any that are
     * missing. It then converts this batch into token records linked to them. The records
     * themselves are returned without being stored.
     */
    private List<QWTransaction> saveQkcTokenRecords(Context context, QWAccount account, QWToken token, QKCGetTransactions.TransactionData data) {
        String shard_key = AppPrefs.getShardId(context, account.getAddress());
        String chain_key = AppPrefs.getChainId(context, account.getAddress());
        ChainDao chainDao = new ChainDao(context);
        QWChain chain = chainDao.findByChain(chain_key);
        if (chain == null) {
            chain = new QWChain(chain_key);
            chainDao.add(chain);
        }
        ShardDao shardDao = new ShardDao(context);
        QWShard shard = shardDao.findByShard(shard_key);
        if (shard == null) {
            shard = new QWShard(shard_key);
            shardDao.add(shard);
        }
        List<QWTokenTransaction> records = new ArrayList<>();
        // A null transaction list is treated as empty, so the result is an empty list and only the
        // cursor moves.
        for (Transaction item : data.getTxList() == null ? new ArrayList<Transaction>() : data.getTxList()) {
            QWTokenTransaction entity = new QWTokenTransaction();
            entity.setTxId(item.getTxId());
            entity.setAmount(item.getValue());
            entity.setFrom(item.getFromAddress());
            entity.setTo(item.getToAddress());
            entity.setBlock(item.getBlockHeight());
            entity.setTimestamp(item.getTimestamp());
            // QKC records keep the transfer and gas token ids and names from the response as
            // given, with no conversion.
            entity.setTransferTokenId(item.getTransferTokenId());
            entity.setTransferTokenStr(item.getTransferTokenStr());
            entity.setGasTokenId(item.getGasTokenId());
            entity.setGasTokenStr(item.getGasTokenStr());
            entity.setStatus(String.valueOf(item.isSuccess()));
            entity.setDirection(entity.getDirectionByAddress(account.getShardAddress()));
            entity.setChain(chain);
            entity.setShard(shard);
            entity.setToken(token);
            entity.setAccount(account);
            records.add(entity);
        }
        NetworkConfig.cursor = data.getNext();
        return toTransactionList(records);
    }

    /**
     * Converts each token record through parseTransactionList and keeps the input order; an empty
     * input gives an empty list.
     */
    private List<QWTransaction> toTransactionList(List<QWTokenTransaction> records) {
        List<QWTransaction> list = new ArrayList<>();
        for (QWTokenTransaction record : records) {
            QWTransaction transaction = record.parseTransactionList();
            list.add(transaction);
        }
        return list;
    }

    /**
     * Next-page load of main history that returns this batch only, without storing it. The Eth and
     * TRX branches set no scheduler, so fetch and conversion run on whatever thread their source
     * uses. The QKC branch goes through fetchQkcTransactions and defers conversion through
     * flatMap.
     */
    public Single<ArrayList<QWTransaction>> loadTransactionsFrom(Context context, QWAccount account, String cursor) {
        if (account.isEth()) {
            // The Eth cursor is parsed as a page number, while the TRX cursor is parsed as an item
            // offset.
            return ethApi.getTransactions(account.getAddress(), HexUtils.toBigInteger(cursor).intValue(), 10)
                    .map(data -> toEthTransactionRecords(context, account, cursor, data));
        } else if (account.isTRX()) {
            return trxApi.getTrxTransactions(context, account.getAddress(), HexUtils.toBigInteger(cursor).intValue(), 10)
                    .map(data -> toTrxTransactionRecords(context, account, cursor, data));
        }
        // Uses the same fixed token string and "0xa" limit as the confirmed half of
        // loadQkcTransactions.
        return fetchQkcTransactions(account, "0x8bb0", cursor, "0xa").flatMap(data -> deferQkcRecords(context, account, data));
    }

    /**
     * Looks up the ETH token by symbol and inserts a freshly created one if none exists, so every
     * record points at a stored token row.
     */
    private static ArrayList<QWTransaction> toEthTransactionRecords(Context context, QWAccount account, String cursor, EthTransaction[] data) {
        ArrayList<QWTransaction> records = new ArrayList<>();
        TokenDao tokenDao = new TokenDao(context);
        QWToken base = tokenDao.findBySymbol("ETH");
        if (base == null) {
            base = TokenDao.createEthToken();
            tokenDao.insertToken(base);
        }
        for (EthTransaction item : data) {
            QWTransaction record = new QWTransaction();
            record.setTxId(item.getHash());
            record.setAmount(HexUtils.toHex(new BigInteger(item.getValue())));
            record.setFrom(item.getFrom());
            record.setTo(item.getTo());
            record.setBlock(HexUtils.toHex(new BigInteger(item.getBlockNumber())));
            record.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimeStamp())));
            record.setCost(HexUtils.toHex(new BigInteger(item.getGasUsed()).multiply(new BigInteger(item.getGasPrice()))));
            // Status is "true" only when isError is exactly "0"; any other value, including null,
            // gives "false".
            record.setStatus(String.valueOf("0".equals(item.getIsError())));
            record.setDirection(record.getDirectionByAddress(account.getShardAddress()));
            record.setToken(base);
            record.setAccount(account);
            records.add(record);
        }
        // The next cursor is the current one plus one, so a parsed page of 3 yields the hex form
        // of 4.
        NetworkConfig.cursor = HexUtils.toHex(HexUtils.toBigInteger(cursor).add(BigInteger.ONE));
        return records;
    }

    /**
     * TRX version of the main-history converter. It uses the same look-up-or-insert step for the
     * token with symbol "TRX".
     */
    private static ArrayList<QWTransaction> toTrxTransactionRecords(Context context, QWAccount account, String cursor, TrxAllTransaction[] data) {
        ArrayList<QWTransaction> records = new ArrayList<>();
        TokenDao tokenDao = new TokenDao(context);
        QWToken base = tokenDao.findBySymbol("TRX");
        if (base == null) {
            base = TokenDao.createTrxToken();
            tokenDao.insertToken(base);
        }
        for (TrxAllTransaction item : data) {
            QWTransaction record = new QWTransaction();
            record.setTxId(item.getHash());
            String amount = item.getAmount();
            // An empty or null amount becomes "0x0" instead of failing the BigInteger parse.
            if (TextUtils.isEmpty(amount)) {
                record.setAmount("0x0");
            } else {
                record.setAmount(HexUtils.toHex(new BigInteger(amount)));
            }
            record.setFrom(item.getOwnerAddress());
            // When the item has no recipient, the owner address fills the to field.
            if (TextUtils.isEmpty(item.getToAddress())) {
                record.setTo(item.getOwnerAddress());
            } else {
                record.setTo(item.getToAddress());
            }
            // Block and timestamp are still parsed as decimal strings with no empty check, so a
            // missing value fails the whole batch.
            record.setBlock(HexUtils.toHex(new BigInteger(item.getBlock())));
            record.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimestamp())));
            record.setStatus(String.valueOf(item.isConfirmed()));
            // Contract types 31, 3, 4, 11 and 12 get fixed direction labels. Types 1, 2 and every
            // other value fall back to the direction computed from the plain address.
            switch (item.getContractType()) {
                case 31:
                    record.setDirection("contract");
                    break;
                case 3:
                case 4:
                    record.setDirection("vote");
                    break;
                case 1:
                case 2:
                    record.setDirection(record.getDirectionByAddress(account.getAddress()));
                    break;
                case 11:
                    record.setDirection("freeze");
                    break;
                case 12:
                    record.setDirection("unfreeze");
                    break;
                default:
                    record.setDirection(record.getDirectionByAddress(account.getAddress()));
                    break;
            }
            record.setToken(base);
            record.setAccount(account);
            records.add(record);
        }
        // The cursor is an offset: the parsed cursor plus this batch size, written without a 0x
        // prefix. For example, a parsed cursor of 10 with 10 items gives "14".
        NetworkConfig.cursor = Integer.toHexString(HexUtils.toBigInteger(cursor).intValue() + data.length);
        return records;
    }

    /**
     * Defers conversion so the DAO lookups and inserts run when flatMap subscribes, on the thread
     * that delivered the fetch.
     */
    private static SingleSource<ArrayList<QWTransaction>> deferQkcRecords(Context context, QWAccount account, QKCGetTransactions.TransactionData data) {
        return Single.fromCallable(() -> toQkcTransactionRecords(data, context, account));
    }

    private static ArrayList<QWTransaction> toQkcTransactionRecords(QKCGetTransactions.TransactionData data, Context context, QWAccount account) {
        ArrayList<QWTransaction> records = new ArrayList<>();
        // An empty or null list still moves the cursor but skips every DAO lookup and insert.
        if (data.getTxList() == null || data.getTxList().isEmpty()) {
            NetworkConfig.cursor = data.getNext();
            return records;
        }
        TokenDao tokenDao = new TokenDao(context);
        // The QKC base token is looked up by a fixed address string rather than by symbol, and
        // created if absent.
        QWToken base = tokenDao.findByAddress("0x8bb0");
        if (base == null) {
            base = TokenDao.createQkcToken();
            tokenDao.insertToken(base);
        }
        // The chain and shard rows are created on demand so that every record in this batch can
        // link to existing rows.
        String account_chain = AppPrefs.getChainId(context, account.getAddress());
        ChainDao chainDao = new ChainDao(context);
        QWChain chain = chainDao.findByChain(account_chain);
        if (chain == null) {
            chain = new QWChain(account_chain);
            chainDao.add(chain);
        }
        String account_shard = AppPrefs.getShardId(context, account.getAddress());
        ShardDao shardDao = new ShardDao(context);
        QWShard shard = shardDao.findByShard(account_shard);
        if (shard == null) {
            shard = new QWShard(account_shard);
            shardDao.add(shard);
        }
        for (Transaction item : data.getTxList()) {
            QWTransaction record = new QWTransaction();
            record.setTxId(item.getTxId());
            record.setAmount(item.getValue());
            record.setFrom(item.getFromAddress());
            record.setTo(item.getToAddress());
            record.setBlock(item.getBlockHeight());
            record.setTimestamp(item.getTimestamp());
            record.setTransferTokenId(item.getTransferTokenId());
            record.setTransferTokenStr(item.getTransferTokenStr());
            record.setGasTokenId(item.getGasTokenId());
            record.setGasTokenStr(item.getGasTokenStr());
            record.setStatus(String.valueOf(item.isSuccess()));
            // Direction is computed against the shard address, the same as in the QKC token
            // converter.
            record.setDirection(record.getDirectionByAddress(account.getShardAddress()));
            record.setChain(chain);
            record.setShard(shard);
            record.setToken(base);
            record.setAccount(account);
            records.add(record);
        }
        NetworkConfig.cursor = data.getNext();
        return records;
    }

    /**
     * Shared QKC fetch. It always uses the account's shard address and subscribes on a new thread,
     * so two calls combined with zip run in parallel.
     */
    private Single<QKCGetTransactions.TransactionData> fetchQkcTransactions(QWAccount account, String token, String cursor, String limit) {
        return chainApi.getTransactions(account.getShardAddress(), token, cursor, limit).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }


    /**
     * Returns the fee as hex text. TRX reads the cost from its transaction detail. The other path
     * multiplies the receipt's gasUsed by the transaction's gasPrice. The two non-TRX requests are
     * combined with zip, so a failure in either fails the fee.
     */
    public Single<String> loadTransactionFee(Context context, String hash, boolean trx) {
        if (trx) {
            return trxApi.fetchTrxDetail(context, hash)
                    .map(ChainRepository::trxFeeText);
        }
        return Single.zip(chainApi.getTransaction(hash), chainApi.getTransactionReceipt(hash), ChainRepository::ethFeeText);
    }

    private static String trxFeeText(TrxTransaction detail) {
        // The TRX cost is parsed as a decimal string.
        return HexUtils.toHex(new BigInteger(detail.getCost()));
    }

    private static String ethFeeText(TransactionDetail detail, TransactionReceipt receipt) {
        // Both factors are parsed with HexUtils.toBigInteger. For example, gasUsed 21000 at price
        // 2 gives 42000 before hex encoding.
        return HexUtils.toHex(HexUtils.toBigInteger(receipt.getGasUsed()).multiply(HexUtils.toBigInteger(detail.getGasPrice())));
    }

    /**
     * Plain pass-through. sendEachBalance treats a two-element result as success and broadcasts
     * element 1 as the raw transaction.
     */
    public Single<String[]> signQkcTransaction(String from, String password, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value, String data, BigInteger networkId, BigInteger transferTokenId, BigInteger gasTokenId) {
        return chainApi.signTransaction(from, password, gasPrice, gasLimit, to, value, data, networkId, transferTokenId, gasTokenId);
    }

    public Single<String> broadcastQkcTransaction(String rawTx) {
        return chainApi.sendRawTransaction(rawTx);
    }

    /**
     * Tries to send each listed balance to the target shard address using one password and one
     * transfer token id, then emits only the entries that were not sent. The whole loop blocks
     * inside fromCallable on the subscribing thread.
     */
    public Single<ArrayList<BalanceInfo>> filterUnsentBalances(String toShard, ArrayList<BalanceInfo> balances, String password, BigInteger transferTokenId) {
        return Single.fromCallable(() -> sendEachBalance(balances, toShard, password, transferTokenId));
    }

    private ArrayList sendEachBalance(ArrayList<BalanceInfo> balances, String toShard, String password, BigInteger transferTokenId) {
        ArrayList<BalanceInfo> unsent = new ArrayList<>();
        for (BalanceInfo info : balances) {
            QWBalance balance = info.balance;
            // The sender address is built from the target with this balance's chain and shard, so
            // each entry is sent from its own chain and shard.
            String fromShard = HexUtils.getShardAddress(toShard, balance.getChain().getChain(), balance.getQWShard().getShard());
            BigInteger amount = info.amount;
            BigInteger gasPrice = info.gasPrice;
            BigInteger gasLimit = info.gasLimit;
            // The gas token id comes from each entry's tokenId string, while the transfer token id
            // is shared by all entries.
            BigInteger gasTokenId = HexUtils.toBigInteger(info.tokenId);
            String result = "";
            try {
                // Signing and broadcast block one entry at a time. A signed result that is null or
                // not exactly two elements leaves result empty.
                String[] signed = signQkcTransaction(fromShard, password, gasPrice, gasLimit, toShard, amount, "", NetworkConfig.DEFAULT_VALUE, transferTokenId, gasTokenId).blockingGet();
                if (signed != null && signed.length == 2) {
                    result = broadcastQkcTransaction(signed[1]).blockingGet();
                }
            } catch (Exception e) {
                // An exception while signing or broadcasting is only logged, and the loop moves on
                // to the next entry.
                e.printStackTrace();
            }
            // balances whose transaction did not go through are kept
            if ("".equals(result)) {
                unsent.add(info);
            }
        }
        return unsent;
    }

    /**
     * With useChainCache set, it emits once from local data only. Otherwise it emits cached data
     * first and then refreshed remote values. Either way the work runs on a new thread.
     */
    public Observable<ArrayList<AccountBalance>> observeBalances(Context context, QWAccount account, boolean useChainCache, boolean currentShard) {
        if (useChainCache) {
            return observeLocalBalances(context, account).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
        }
        return observeRemoteBalances(context, account, currentShard).subscribeOn(io.reactivex.schedulers.Schedulers.newThread());
    }

    private Observable<ArrayList<AccountBalance>> observeLocalBalances(Context context, QWAccount account) {
        return Observable.create(emitter -> {
            emitLocalBalances(context, account, emitter);
        });
    }

    private void emitLocalBalances(Context context, QWAccount account, ObservableEmitter emitter) {
        // Emits exactly one list from the balance store, then completes.
        emitter.onNext(balanceStore.getAccountBalances(context, account));
        emitter.onComplete();
    }

    private Observable<ArrayList<AccountBalance>> observeRemoteBalances(Context context, QWAccount account, boolean currentShard) {
        return Observable.create(emitter -> {
            emitRemoteBalances(context, account, currentShard, emitter);
        });
    }

    /**
     * Emits up to three lists. First the cached balances, then the same list with index 0 replaced
     * by a freshly loaded main balance, then the merged list from collectBalances with that
     * balance placed first. It stops after the first emission when the subscriber is gone or the
     * device is offline, and every return path calls onComplete.
     */
    private void emitRemoteBalances(Context context, QWAccount account, boolean currentShard, ObservableEmitter emitter) {
        ArrayList<AccountBalance> list = balanceStore.getAccountBalances(context, account);
        emitter.onNext(list);
        // Disposal is checked between steps because the remaining work blocks on network calls.
        if (emitter.isDisposed()) {
            emitter.onComplete();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            emitter.onComplete();
            return;
        }
        try {
            // Blocks until the backend balance has been written, so BalanceLoader reads the
            // updated row.
            refreshAccount(context, account).blockingGet();
            AccountBalance value = BalanceLoader.loadBalance(context, account, true);
            // Assumes the cached list is non-empty with the main balance at index 0. An empty list
            // throws here, the exception is logged, and the stream completes after only the cached
            // emission.
            list.remove(0);
            list.add(0, value);
            emitter.onNext(list);
            if (emitter.isDisposed()) {
                emitter.onComplete();
                return;
            }
            // collectBalances receives the emitter and may use it directly. A null result skips
            // the final merged emission.
            ArrayList<AccountBalance> merged = balanceStore.collectBalances(emitter, context, account, currentShard);
            if (merged != null) {
                merged.add(0, value);
                emitter.onNext(merged);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onComplete();
    }

    /**
     * Pass-through to the balance store; this repository adds no caching or scheduler here.
     */
    public Single<AccountBalance> loadTokenBalance(Context context, QWAccount account, QWToken token) {
        return balanceStore.getTokenBalance(context, account, token);
    }

    public Observable<AccountBalance> observeTokenBalance(Context context, QWAccount account, QWToken token) {
        return balanceStore.watchTokenBalance(context, account, token);
    }

    /**
     * The readLocal flag is passed straight to the store, which decides between local and remote
     * scales.
     */
    public Observable<List<QWPublicScale>> observeScales(Context context, int type, boolean readLocal) {
        return balanceStore.getPublicScales(context, type, readLocal);
    }

    public Single<AccountBalance> refreshTokenBalance(Context context, QWAccount account, QWToken token) {
        return balanceStore.fetchTokenBalance(context, account, token);
    }

    public Single<QWBalance[]> loadPublicSaleBalances(Context context, QWAccount account, QWToken token) {
        return balanceStore.getPublicSaleBalances(context, account, token);
    }

    public Single<QWToken> loadToken(Context context, String address, int type) {
        return balanceStore.findToken(context, address, type);
    }

    public Single<String> addToken(Context context, String accountAddress, QWToken token) {
        return balanceStore.addTokenToAccount(context, accountAddress, token);
    }

    public Single<Boolean> checkToken(Context context, QWToken token) {
        return balanceStore.isTokenEnabled(context, token);
    }


    public Single<String> fetchQkcGasPrice(String fullShardKey) {
        return chainApi.getQkcGasPrice(fullShardKey);
    }

    public Single<String> estimateQkcTransferGas(String fromAddress, String toAddress, String transferTokenId, String gasTokenId) {
        return chainApi.estimateQkcTransferGas(fromAddress, toAddress, transferTokenId, gasTokenId);
    }

    public Single<String> estimateQkcTokenTransferGas(Context context, String sender, String recipient, String contract, BigInteger value, String transferTokenId, String gasTokenId){
        return chainApi.estimateQkcTokenTransferGas(context, sender, recipient, contract, value, transferTokenId, gasTokenId);
    }

    public Single<String> estimateQkcBuyGas(Context context, String sender, String toAddress, BigInteger value, String transferTokenId, String gasTokenId) {
        return chainApi.estimateQkcBuyGas(context, sender, toAddress, value, transferTokenId, gasTokenId);
    }

    /**
     * The mode value is passed through unchanged to the store's token query.
     */
    public Single<List<QWToken>> loadTokenList(Context context, QWAccount account, int mode) {
        return balanceStore.getTokens(context, account, mode);
    }

    public Single<List<QWToken>> searchTokens(QWAccount account, String keyword) {
        return balanceStore.findTokensByKeyword(account, keyword);
    }

    /**
     * Emits a token's public transaction list, either from the database or by reloading the first
     * page from the network. The create callback runs on the subscribing thread and blocks on the
     * fetch.
     */
    public Observable<List<QWPublicTokenTransaction>> observePublicTokenTransactions(Context context, String address, boolean refresh) {
        return Observable.create(emitter -> emitPublicTokenTransactions(context, address, refresh, emitter));
    }

    private void emitPublicTokenTransactions(Context context, String address, boolean refresh, ObservableEmitter emitter) {
        TokenDao tokens = new TokenDao(context);
        QWToken token = tokens.findByAddress(address);
        // An unknown token address yields one empty list and completion, with no network call.
        if (token == null) {
            emitter.onNext(new ArrayList<>());
            emitter.onComplete();
            return;
        }
        PublicTokenTransactionDao dao = new PublicTokenTransactionDao(context);
        if (refresh) {
            List<QWPublicTokenTransaction> list = dao.getByToken(token);
            // With refresh set, stored data wins. Because && binds tighter than ||, either a
            // non-empty stored list or having no network emits the stored list, which may be empty
            // when offline.
            if (list != null && !list.isEmpty() || !NetworkUtils.isNetworkAvailable(context)) {
                emitter.onNext(list);
                emitter.onComplete();
                return;
            }
        }
        // Without refresh, or when nothing is stored while online, the first page is fetched and
        // replaces the stored rows. An address that is neither QKC nor Eth completes with no
        // emission.
        if (AddressTypeUtils.isQkcAddress(address)) {
            // This fetch uses the public address itself with cursor "0x" and limit "0xa", not a
            // shard address.
            QKCGetTransactions.TransactionData data = chainApi.getTransactions(address, "0x", "0xa").blockingGet();
            dao.replaceTransactions(token, data.getTxList());
            AppPrefs.saveCursor(context, address, data.getNext());
            NetworkConfig.cursor = data.getNext();
            emitter.onNext(dao.getByToken(token));
        } else if (AddressTypeUtils.isEthAddress(address)) {
            EthTransaction[] data = ethApi.getTransactions(address, 1, 10).blockingGet();
            dao.replaceEthTransactions(token, data);
            // The Eth first page is 1, so the saved next cursor is "0x2", matching
            // saveEthTransactions.
            NetworkConfig.cursor = "0x2";
            AppPrefs.saveCursor(context, address, NetworkConfig.cursor);
            emitter.onNext(dao.getByToken(token));
        }
        emitter.onComplete();
    }

    /**
     * Next-page counterpart of observePublicTokenTransactions. It returns this batch without
     * storing it and runs blocking inside fromCallable.
     */
    public Single<List<QWPublicTokenTransaction>> loadPublicTokenTransactions(Context context, String address, String cursor) {
        return Single.fromCallable(() -> fetchPublicTokenTransactions(context, address, cursor));
    }

    private List fetchPublicTokenTransactions(Context context, String address, String cursor) {
        TokenDao tokens = new TokenDao(context);
        QWToken token = tokens.findByAddress(address);
        if (token == null) {
            return new ArrayList<>();
        } else if (AddressTypeUtils.isQkcAddress(address)) {
            QKCGetTransactions.TransactionData data = chainApi.getTransactions(address, cursor, "0xa").blockingGet();
            ArrayList<QWPublicTokenTransaction> records = new ArrayList<>();
            if (data.getTxList() != null && !data.getTxList().isEmpty()) {
                for (Transaction item : data.getTxList()) {
                    QWPublicTokenTransaction record = new QWPublicTokenTransaction();
                    record.setTxId(item.getTxId());
                    record.setAmount(item.getValue());
                    record.setFrom(item.getFromAddress());
                    record.setTo(item.getToAddress());
                    record.setBlock(item.getBlockHeight());
                    record.setTimestamp(item.getTimestamp());
                    record.setGasTokenId(item.getGasTokenId());
                    record.setGasTokenName(item.getGasTokenStr());
                    record.setStatus(String.valueOf(item.isSuccess()));
                    // Direction is "buy" when the amount text is anything other than exactly
                    // "0x0", and "send" otherwise.
                    if (!"0x0".equals(record.getAmount())) {
                        record.setDirection("buy");
                    } else {
                        record.setDirection("send");
                    }
                    record.setToken(token);
                    records.add(record);
                }
            }
            NetworkConfig.cursor = data.getNext();
            return records;
        } else if (AddressTypeUtils.isEthAddress(address)) {
            // The Eth cursor is parsed as a page number with a fixed page size of 10.
            EthTransaction[] data = ethApi.getTransactions(address, HexUtils.toBigInteger(cursor).intValue(), 10).blockingGet();
            ArrayList<QWPublicTokenTransaction> records = new ArrayList<>();
            for (EthTransaction item : data) {
                QWPublicTokenTransaction record = new QWPublicTokenTransaction();
                record.setTxId(item.getHash());
                record.setAmount(HexUtils.toHex(new BigInteger(item.getValue())));
                record.setFrom(item.getFrom());
                record.setTo(item.getTo());
                record.setBlock(HexUtils.toHex(new BigInteger(item.getBlockNumber())));
                record.setTimestamp(HexUtils.toHex(new BigInteger(item.getTimeStamp())));
                record.setCost(HexUtils.toHex(new BigInteger(item.getGasUsed()).multiply(new BigInteger(item.getGasPrice()))));
                record.setStatus(String.valueOf("0".equals(item.getIsError())));
                if (!"0x0".equals(record.getAmount())) {
                    record.setDirection("buy");
                } else {
                    record.setDirection("send");
                }
                record.setToken(token);
                records.add(record);
            }
            // Uses the same page-plus-one cursor rule as toEthTransactionRecords.
            NetworkConfig.cursor = HexUtils.toHex(HexUtils.toBigInteger(cursor).add(BigInteger.ONE));
            return records;
        } else {
            // Other address types, like unknown tokens, return an empty list and leave the cursor
            // unchanged.
            return new ArrayList<>();
        }
    }

    /**
     * chainApi takes its arguments in a different order: to and value before the gas values, and
     * the password last.
     */
    public Single<String[]> signRawTransaction(String from, String password, BigInteger gasPrice, BigInteger gasLimit, String to, BigInteger value, byte[] data) {
        return chainApi.signRawTransaction(from, to, value, gasPrice, gasLimit, data, password);
    }

    public Single<String> broadcastEthTransaction(String signedTransaction) {
        return chainApi.sendEthTransaction(signedTransaction);
    }

    public Single<String> fetchEthGasPrice() {
        return chainApi.getEthGasPrice();
    }

    /**
     * Gas data comes from a fixed public endpoint passed through NetworkConfig.url, and the call
     * blocks on the subscribing thread.
     */
    public Single<EthGas> loadEthGas() {
        return Single.fromCallable(ChainRepository::fetchEthGas);
    }

    /**
     * Synchronous OkHttp call whose body is parsed by Gson. A null body returns null, which
     * RxJava's fromCallable reports as an error, and IO failures also surface as errors.
     */
    private static EthGas fetchEthGas() throws IOException {
        Request request = new Request.Builder().url(NetworkConfig.url("https://ethgasstation.info/json/ethgasAPI.json")).build();
        Response response = HttpClientProvider.getClient().newCall(request).execute();
        if (response.body() != null) {
            String res = response.body().string();
            return new Gson().fromJson(res, EthGas.class);
        }
        return null;
    }


    public Single<String> estimateEthTransferGas(String fromAddress, String toAddress) {
        return chainApi.estimateEthTransferGas(fromAddress, toAddress);
    }

    public Single<String> estimateEthTokenTransferGas(String fromAddress, String recipient, String contract, BigInteger value) {
        return chainApi.estimateEthTokenTransferGas(fromAddress, recipient, contract, value);
    }

    public Single<String> estimateEthBuyGas(String fromAddress, String toAddress, BigInteger value) {
        return chainApi.estimateEthBuyGas(fromAddress, toAddress, value);
    }

    public Single<BigInteger[]> getGasPriceAndUsage(BigInteger gasPrice, long gasLimit, BigInteger value, String fromAddress, String toAddress,String data) {
        return chainApi.getGasPriceAndUsage(gasPrice, gasLimit, value, fromAddress, toAddress, data);
    }

    public Single<String> signMessage(String address,String password,String message) {
        return chainApi.signMessage(address, password, message);
    }

    public Single<String> signPersonalMessage(String address, String password, String message) {
        return chainApi.signPersonalMessage(address,password, message);
    }

    public Single<String> signTypedData(String address, String password, TypedData[] data) {
        return chainApi.signTypedData(address,password,data);
    }

    public Single<SignedTxResult> signTransaction(String address, String password, com.dapp.wallet.Transaction tx) {
        // The recipient is dereferenced, so a null value throws here. A null value becomes zero, and
        // empty data is sent as null bytes rather than an empty array.
        String to = tx.recipient.toString();
        BigInteger value = tx.value == null ? BigInteger.ZERO : tx.value;
        byte[] bytes = TextUtils.isEmpty(tx.data) ? null : HexUtils.decodeHex(tx.data);
        BigInteger gasPrice = tx.gasPrice;
        long gasLimit = tx.gasLimit;
        return chainApi.prepareSignedTransaction(address, password, gasPrice, gasLimit, to, value, bytes);
    }

    /**
     * An empty token id, or one that passes the TRX address check, goes out as a plain transfer;
     * any other id uses the token-transfer call. Both take the amount as a double.
     */
    public Single<String[]> signTrxTransfer(Context context, String password, String fromAddress, String toAddress, double amountTrx, String tokenId) {
        if (TextUtils.isEmpty(tokenId) || AddressUtils.isTrxAddress(tokenId)) {
            return trxApi.signTrxTransfer(context, password, fromAddress, toAddress, tokenId, amountTrx);
        }
        return trxApi.signTrxTokenTransfer(context, password, fromAddress, toAddress, tokenId, amountTrx);
    }

    public Single<String> broadcastTrxTransaction(String signedTransaction) {
        return trxApi.broadcastTrxTransaction(signedTransaction);
    }

    public Single<Integer> estimateTrxBandwidth(Context context, ContractRequest contractRequest, byte[] data, String fromAddress, String toAddress, double amount) {
        // An empty recipient, or one that passes the TRX address check, uses the contract-call
        // estimate; every other recipient uses the transfer estimate.
        if (TextUtils.isEmpty(toAddress) || AddressUtils.isTrxAddress(toAddress)) {
            return trxApi.estimateContractCallBandwidth(context, contractRequest, data, fromAddress, toAddress, amount);
        }
        return trxApi.estimateTransferBandwidth(context, contractRequest, data, fromAddress, toAddress, amount);
    }

    public Single<Integer> estimateFreezeBandwidth(Context context, String walletKey, String address, double amountTrx, FeeSettings.FeeLevel feeLevel) {
        // Passes a fixed 3L alongside the amount. freezeTrx passes the same value, so the estimate
        // and the action receive matching arguments.
        return trxApi.estimateFreezeBandwidth(context, walletKey, address, amountTrx, 3L, feeLevel);
    }

    public Single<String> freezeTrx(Context context, String password, String address, double amountTrx, FeeSettings.FeeLevel feeLevel) {
        return trxApi.freezeTrx(context, password, address, amountTrx, 3L, feeLevel);
    }

    public Single<Integer> estimateUnfreezeBandwidth(Context context, String walletKey, String address, FeeSettings.FeeLevel feeLevel) {
        // The unfreeze estimate takes no amount, unlike the freeze estimate.
        return trxApi.estimateUnfreezeBandwidth(context, walletKey, address, feeLevel);
    }

    public Single<String> unfreezeTrx(Context context, String password, String address, FeeSettings.FeeLevel feeLevel) {
        return trxApi.unfreezeTrx(context, password, address, feeLevel);
    }

    /**
     * Signs a JSON-encoded TRX transaction through trxApi with no conversion in this class.
     */
    public Single<SignedTxResult> signTrxTransaction(Context context, String address, String password, String transactionJson) {
        return trxApi.signTrxTransaction(context, address, password, transactionJson);
    }

    public Single<String> signTrxMessage(Context context, String address, String password, String hexMessage) {
        return trxApi.signTrxMessage(context, address, password, hexMessage);
    }

    public Single<String> signTrxPersonalMessage(Context context, String address, String password, String message) {
        return trxApi.signTrxPersonalMessage(context, address, password, message);
    }
}
