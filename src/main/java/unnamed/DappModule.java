package unnamed;

/**
 * Each method constructs a new object per call; provideEditWalletViewModelFactory takes the other two types as
 * inputs.
 */
public class DappModule {

    AccountManager provideDappService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new AccountManager(httpClient, jsonConverter);
    }

    CurrentWalletRepository provideDappStorage(WalletService httpClient) {
        return new CurrentWalletRepository(httpClient);
    }

    EditWalletViewModelFactory provideEditWalletViewModelFactory(AccountManager accountManager, CurrentWalletRepository currentWalletRepository) {
        return new EditWalletViewModelFactory(accountManager, currentWalletRepository);
    }

}
