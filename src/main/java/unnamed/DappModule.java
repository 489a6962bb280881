package unnamed;

/**
 * Each method constructs a new object per call; provideDappRepository takes the other two types as
 * inputs.
 */
public class DappModule {

    AccountManager provideDappService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new AccountManager(httpClient, jsonConverter);
    }

    WalletRepository2 provideDappStorage(WalletService httpClient) {
        return new WalletRepository2(httpClient);
    }

    DappRepository provideDappRepository(AccountManager dappService, WalletRepository2 dappStorage) {
        return new DappRepository(dappService, dappStorage);
    }

}
