/*
 * Builds the storage and chain-access objects, each as a new instance on every call, and holds no
 * state of its own. The key store, account API and shard chain API each need a Context.
 * createWalletService joins three of them, and createRpcWalletApi wraps an AccountApi. The last
 * three builders take no input.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class StorageModule {

    AccountKeyStore createAccountKeyStore(Context context) {
        return new PreferencesAccountKeyStore(context);
    }

    AccountApi createAccountApi(Context context) {
        // The path is resolved from the context's files directory on each call, so the account
        // file sits at keystore/keystore under it.
        File file = new File(context.getFilesDir(), "keystore/keystore");
        return new GethWalletService(file);
    }

    ShardChainApi createShardChainApi(Context context) {
        return new ShardChainApi(context);
    }

    /**
     * Combines the AccountKeyStore, AccountApi and ShardChainApi into one WalletService implementation.
     */
    WalletService createWalletService(
            AccountKeyStore accountKeyStore,
            AccountApi accountApi,
            ShardChainApi shardChainApi) {
        return new WalletServiceImpl(
                accountKeyStore,
                accountApi,
                shardChainApi);
    }

    /**
     * The RpcWalletApi reads through the same AccountApi type that createAccountApi returns.
     */
    RpcWalletApi createRpcWalletApi(AccountApi accountApi) {
        return new RpcWalletService(accountApi);
    }

    TokenBalanceRepository createTokenBalanceRepository() {
        return new TokenBalanceRepositoryImpl();
    }

    /**
     * No inputs, so each call returns a fresh, independent data source.
     */
    ChainDataSource createChainDataSource() {
        return new EtherscanClient();
    }

    TronClient createTronClient() {
        return new TronClient();
    }
}
