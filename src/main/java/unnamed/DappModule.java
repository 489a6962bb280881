package unnamed;

/**
 * Each method constructs a new object per call; provideEditWalletViewModelFactory takes the other two types as
 * inputs.
 */
public class DappModule {

    AccountManager provideAccountManager(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new AccountManager(walletService, walletSecureStore);
    }

    CurrentWalletRepository provideCurrentWalletRepository(WalletService walletService) {
        return new CurrentWalletRepository(walletService);
    }

    EditWalletViewModelFactory provideEditWalletViewModelFactory(AccountManager accountManager, CurrentWalletRepository currentWalletRepository) {
        return new EditWalletViewModelFactory(accountManager, currentWalletRepository);
    }

}
