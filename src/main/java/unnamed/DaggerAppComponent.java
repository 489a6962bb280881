package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.dapp.DAppFavoriteManagerActivity;
import com.brilefen.wallet.model.dapp.DappStoreChildFragment;
import com.brilefen.wallet.model.dapp.DappStorePublicSaleFragment;
import com.brilefen.wallet.model.dapp.DappStoreRecentFragment;
import com.brilefen.wallet.model.lock.LockPatternActivity;
import com.brilefen.wallet.model.main.AddTokenActivity;
import com.brilefen.wallet.model.main.FindPasswordActivity;
import com.brilefen.wallet.model.main.LoginActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.TokenListActivity;
import com.brilefen.wallet.model.main.UserActivity;
import com.brilefen.wallet.model.main.WalletBitmapAddressActivity;
import com.brilefen.wallet.model.main.WalletEditActivity;
import com.brilefen.wallet.model.main.WalletManagerActivity;
import com.brilefen.wallet.model.market.MarketFragment;
import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;
import com.brilefen.wallet.model.market.market.MarketCoinSearchActivity;
import com.brilefen.wallet.model.splash.SplashActivity;
import com.brilefen.wallet.model.store.DAppSearchActivity;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.transaction.MergeActivity;
import com.brilefen.wallet.model.transaction.OtherTokenDetailActivity;
import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;
import com.brilefen.wallet.model.transaction.PublicSaleTransactionCreateActivity;
import com.brilefen.wallet.model.transaction.TRXFreezeActivity;
import com.brilefen.wallet.model.transaction.TransactionCreateActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailCostActivity;
import com.brilefen.wallet.model.transaction.TransactionPublicDetailCostActivity;
import com.brilefen.wallet.model.transaction.TransactionSendActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseInputActivity;
import com.brilefen.wallet.model.wallet.CreateWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletFragment;

import java.util.Map;

public final class DaggerAppComponent implements AppComponent {
  /**
   * For these app-wide providers, the element type and the factory assigned in initialize show
   * what each holds, whatever the field name says; this one holds AccountKeyStore values from
   * PreferencesFactory.
   */
  private arx<AccountKeyStore> walletRepositoryProvider;

  private arx<AccountApi> tokenRepositoryProvider;

  private arx<ShardChainApi> marketRepositoryProvider;

  private arx<WalletService> sharedDataProvider;

  private arx<TokenBalanceRepository> secureRandomSourceProvider;

  private arx<MarketPrefs> dappCacheProvider;

  private arx<WalletSecureStore> walletDataProvider;

  private arx<MainApplication> applicationProvider;

  /**
   * Unlike the fields around it, this is not passed through ait.a. It is created once from
   * appModule and applicationProvider, then fed to the three storage factories and to
   * SettingsFactory.
   */
  private ContextProvider appModuleProvider;

  /**
   * The bare application instance, kept beside applicationProvider because every subcomponent
   * passes it straight to its factories as DaggerAppComponent.this.mainApplication. Builder.build
   * refuses to construct without it.
   */
  private MainApplication mainApplication;

  private arx<RpcWalletApi> dappStoreRepositoryProvider;

  private arx<ChainDataSource> dappDataProvider;

  /**
   * From here on there is one provider per screen. Each must also be keyed in activityInjectors or
   * fragmentInjectors, or that screen never reaches the maps handed to MainApplication.
   */
  private arx<BindSplashActivity.SplashActivitySubcomponent.Builder> splashActivitySubcomponentBuilderProvider;

  private arx<BindCreateWalletActivity.CreateWalletActivitySubcomponent.Builder> createWalletActivitySubcomponentBuilderProvider;

  private arx<BindBackupPhraseHintActivity.BackupPhraseHintActivitySubcomponent.Builder> backupPhraseHintActivitySubcomponentBuilderProvider;

  private arx<BindBackupPhraseActivity.BackupPhraseActivitySubcomponent.Builder> backupPhraseActivitySubcomponentBuilderProvider;

  private arx<BindBackupPhraseInputActivity.BackupPhraseInputActivitySubcomponent.Builder> backupPhraseInputActivitySubcomponentBuilderProvider;

  private arx<BindMainActivity.MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

  private arx<BindWalletEditActivity.WalletEditActivitySubcomponent.Builder> walletEditActivitySubcomponentBuilderProvider;

  private arx<BindWalletManagerActivity.WalletManagerActivitySubcomponent.Builder> walletManagerActivitySubcomponentBuilderProvider;

  private arx<BindTransactionDetailActivity.TransactionDetailActivitySubcomponent.Builder> transactionDetailActivitySubcomponentBuilderProvider;

  private arx<BindTransactionDetailCostActivity.TransactionDetailCostActivitySubcomponent.Builder> transactionDetailCostActivitySubcomponentBuilderProvider;

  private arx<BindTransactionCreateActivity.TransactionCreateActivitySubcomponent.Builder> transactionCreateActivitySubcomponentBuilderProvider;

  private arx<BindTransactionSendActivity.TransactionSendActivitySubcomponent.Builder> transactionSendActivitySubcomponentBuilderProvider;

  private arx<BindPublicSaleTransactionCreateActivity.PublicSaleTransactionCreateActivitySubcomponent.Builder> publicSaleTransactionCreateActivitySubcomponentBuilderProvider;

  private arx<BindOtherTokenDetailActivity.OtherTokenDetailActivitySubcomponent.Builder> otherTokenDetailActivitySubcomponentBuilderProvider;

  private arx<BindPublicSaleDetailActivity.PublicSaleDetailActivitySubcomponent.Builder> publicSaleDetailActivitySubcomponentBuilderProvider;

  private arx<BindMergeActivity.MergeActivitySubcomponent.Builder> mergeActivitySubcomponentBuilderProvider;

  private arx<BindWalletBitmapAddressActivity.WalletBitmapAddressActivitySubcomponent.Builder> walletBitmapAddressActivitySubcomponentBuilderProvider;

  private arx<BindAddTokenActivity.AddTokenActivitySubcomponent.Builder> addTokenActivitySubcomponentBuilderProvider;

  private arx<BindLockPatternActivity.LockPatternActivitySubcomponent.Builder> lockPatternActivitySubcomponentBuilderProvider;

  private arx<BindTokenListActivity.TokenListActivitySubcomponent.Builder> tokenListActivitySubcomponentBuilderProvider;

  private arx<BindTransactionPublicDetailCostActivity.TransactionPublicDetailCostActivitySubcomponent.Builder> transactionPublicDetailCostActivitySubcomponentBuilderProvider;

  private arx<BindStoreWebViewActivity.StoreWebViewActivitySubcomponent.Builder> storeWebViewActivitySubcomponentBuilderProvider;

  private arx<BindDAppSearchActivity.DAppSearchActivitySubcomponent.Builder> dAppSearchActivitySubcomponentBuilderProvider;

  private arx<BindTRXFreezeActivity.TRXFreezeActivitySubcomponent.Builder> tRXFreezeActivitySubcomponentBuilderProvider;

  private arx<BindLoginActivity.LoginActivitySubcomponent.Builder> loginActivitySubcomponentBuilderProvider;

  private arx<BindFindPasswordActivity.FindPasswordActivitySubcomponent.Builder> findPasswordActivitySubcomponentBuilderProvider;

  private arx<BindUserActivity.UserActivitySubcomponent.Builder> userActivitySubcomponentBuilderProvider;

  private arx<BindDAppFavoriteManagerActivity.DAppFavoriteManagerActivitySubcomponent.Builder> dAppFavoriteManagerActivitySubcomponentBuilderProvider;

  private arx<BindMarketCoinSearchActivity.MarketCoinSearchActivitySubcomponent.Builder> marketCoinSearchActivitySubcomponentBuilderProvider;

  private arx<BindMarketCoinDetailsActivity.MarketCoinDetailsActivitySubcomponent.Builder> marketCoinDetailsActivitySubcomponentBuilderProvider;

  private arx<BindImportWalletFragment.ImportWalletFragmentSubcomponent.Builder> importWalletFragmentSubcomponentBuilderProvider;

  private arx<BindDappStoreChildFragment.DappStoreChildFragmentSubcomponent.Builder> dappStoreChildFragmentSubcomponentBuilderProvider;

  private arx<BindDappStoreRecentFragment.DappStoreRecentFragmentSubcomponent.Builder> dappStoreRecentFragmentSubcomponentBuilderProvider;

  private arx<BindDappStorePublicSaleFragment.DappStorePublicSaleFragmentSubcomponent.Builder> dappStorePublicSaleFragmentSubcomponentBuilderProvider;

  private arx<BindMarketFragment.MarketFragmentSubcomponent.Builder> marketFragmentSubcomponentBuilderProvider;

  /**
   * Construction does all wiring through initialize, so every provider field is assigned before
   * inject can run; the only way in is builder(), since this constructor is private.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The returned builder must get mainApplication or application before build(), or build()
   * throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * The only injection entry on this component; it fills MainApplication's activity and fragment
   * injector members.
   */
  @Override
  public void inject(MainApplication mainApplication) {
    injectMainApplication(mainApplication);
  }

  /**
   * Activity injectors are set before fragment injectors. Both maps are rebuilt on every call, so
   * injecting the application twice runs aip.a again on new maps. a() ignores the returned
   * instance, which the annotation allows.
   */
  @CanIgnoreReturnValue
  private MainApplication injectMainApplication(MainApplication instance) {
    MainApplication_MembersInjector.injectActivityInjectors(instance, activityInjector());
    MainApplication_MembersInjector.injectFragmentInjectors(instance, fragmentInjector());
    return instance;
  }

  /**
   * Maps each activity class to the provider of that screen's subcomponent builder, 30 entries in
   * all. The raw (arx) casts are needed because Java generics are invariant: arx of one screen's
   * builder type is not an arx<ain.b<? extends Activity>>. The casts also stop the compiler from
   * checking the pairing, so each key must sit next to the provider for that same class.
   * ImmutableMap.Builder.build throws IllegalArgumentException on a duplicate key, so each class
   * can be listed once. A new activity needs a field, an assignment in initialize and an entry
   * here.
   */
  private Map<Class<? extends Activity>, arx<ain.b<? extends Activity>>> activityInjectors() {
    return ImmutableMap.<Class<? extends Activity>, arx<ain.b<? extends Activity>>>builder().put(SplashActivity.class, (arx) splashActivitySubcomponentBuilderProvider).put(CreateWalletActivity.class, (arx) createWalletActivitySubcomponentBuilderProvider).put(BackupPhraseHintActivity.class, (arx) backupPhraseHintActivitySubcomponentBuilderProvider).put(BackupPhraseActivity.class, (arx) backupPhraseActivitySubcomponentBuilderProvider).put(BackupPhraseInputActivity.class, (arx) backupPhraseInputActivitySubcomponentBuilderProvider).put(MainActivity.class, (arx) mainActivitySubcomponentBuilderProvider).put(WalletEditActivity.class, (arx) walletEditActivitySubcomponentBuilderProvider).put(WalletManagerActivity.class, (arx) walletManagerActivitySubcomponentBuilderProvider).put(TransactionDetailActivity.class, (arx) transactionDetailActivitySubcomponentBuilderProvider).put(TransactionDetailCostActivity.class, (arx) transactionDetailCostActivitySubcomponentBuilderProvider).put(TransactionCreateActivity.class, (arx) transactionCreateActivitySubcomponentBuilderProvider).put(TransactionSendActivity.class, (arx) transactionSendActivitySubcomponentBuilderProvider).put(PublicSaleTransactionCreateActivity.class, (arx) publicSaleTransactionCreateActivitySubcomponentBuilderProvider).put(OtherTokenDetailActivity.class, (arx) otherTokenDetailActivitySubcomponentBuilderProvider).put(PublicSaleDetailActivity.class, (arx) publicSaleDetailActivitySubcomponentBuilderProvider).put(MergeActivity.class, (arx) mergeActivitySubcomponentBuilderProvider).put(WalletBitmapAddressActivity.class, (arx) walletBitmapAddressActivitySubcomponentBuilderProvider).put(AddTokenActivity.class, (arx) addTokenActivitySubcomponentBuilderProvider).put(LockPatternActivity.class, (arx) lockPatternActivitySubcomponentBuilderProvider).put(TokenListActivity.class, (arx) tokenListActivitySubcomponentBuilderProvider).put(TransactionPublicDetailCostActivity.class, (arx) transactionPublicDetailCostActivitySubcomponentBuilderProvider).put(StoreWebViewActivity.class, (arx) storeWebViewActivitySubcomponentBuilderProvider).put(DAppSearchActivity.class, (arx) dAppSearchActivitySubcomponentBuilderProvider).put(TRXFreezeActivity.class, (arx) tRXFreezeActivitySubcomponentBuilderProvider).put(LoginActivity.class, (arx) loginActivitySubcomponentBuilderProvider).put(FindPasswordActivity.class, (arx) findPasswordActivitySubcomponentBuilderProvider).put(UserActivity.class, (arx) userActivitySubcomponentBuilderProvider).put(DAppFavoriteManagerActivity.class, (arx) dAppFavoriteManagerActivitySubcomponentBuilderProvider).put(MarketCoinSearchActivity.class, (arx) marketCoinSearchActivitySubcomponentBuilderProvider).put(MarketCoinDetailsActivity.class, (arx) marketCoinDetailsActivitySubcomponentBuilderProvider).build();
  }

  /**
   * Builds a new map and calls aip.a on every invocation; only injectMainApplication calls it.
   */
  private aio<Activity> activityInjector() {
    return aip.a(activityInjectors());
  }

  /**
   * Same pairing rule as activityInjectors, for the five fragments. ImmutableMap.of also throws
   * IllegalArgumentException on a repeated key. The key type is android.support.v4.app.Fragment,
   * so only support-library fragment classes fit here.
   */
  private Map<Class<? extends Fragment>, arx<ain.b<? extends Fragment>>> fragmentInjectors() {
    return ImmutableMap.<Class<? extends Fragment>, arx<ain.b<? extends Fragment>>>of(ImportWalletFragment.class, (arx) importWalletFragmentSubcomponentBuilderProvider, DappStoreChildFragment.class, (arx) dappStoreChildFragmentSubcomponentBuilderProvider, DappStoreRecentFragment.class, (arx) dappStoreRecentFragmentSubcomponentBuilderProvider, DappStorePublicSaleFragment.class, (arx) dappStorePublicSaleFragmentSubcomponentBuilderProvider, MarketFragment.class, (arx) marketFragmentSubcomponentBuilderProvider);
  }

  /**
   * Same as activityInjector: a new map on each call, used only by injectMainApplication.
   */
  private aio<Fragment> fragmentInjector() {
    return aip.a(fragmentInjectors());
  }

  /**
   * Two phases. The screen-builder providers come first; they read no builder state and touch the
   * app-wide providers only later, when an injection runs. The app-wide providers follow in
   * dependency order: each create call reads the fields as they stand at that moment, so a
   * provider moved below a line that passes it on would hand that line a null.
   */
  private void initialize(final Builder builder) {
    // Each provider hands out a fresh subcomponent builder for its screen.
    this.splashActivitySubcomponentBuilderProvider = new arx<BindSplashActivity.SplashActivitySubcomponent.Builder>() {
      @Override
      public BindSplashActivity.SplashActivitySubcomponent.Builder b() {
        // The builder classes are inner, not static, so each new builder is tied to this component
        // instance, and so is the impl it builds. That lets the impls read the app-wide providers
        // assigned further down, since they only do so at injection time.
        return new SplashActivitySubcomponentBuilder();
      }
    };
    this.createWalletActivitySubcomponentBuilderProvider = new arx<BindCreateWalletActivity.CreateWalletActivitySubcomponent.Builder>() {
      @Override
      public BindCreateWalletActivity.CreateWalletActivitySubcomponent.Builder b() {
        return new CreateWalletActivitySubcomponentBuilder();
      }
    };
    this.backupPhraseHintActivitySubcomponentBuilderProvider = new arx<BindBackupPhraseHintActivity.BackupPhraseHintActivitySubcomponent.Builder>() {
      @Override
      public BindBackupPhraseHintActivity.BackupPhraseHintActivitySubcomponent.Builder b() {
        return new BackupPhraseHintActivitySubcomponentBuilder();
      }
    };
    this.backupPhraseActivitySubcomponentBuilderProvider = new arx<BindBackupPhraseActivity.BackupPhraseActivitySubcomponent.Builder>() {
      @Override
      public BindBackupPhraseActivity.BackupPhraseActivitySubcomponent.Builder b() {
        return new BackupPhraseActivitySubcomponentBuilder();
      }
    };
    this.backupPhraseInputActivitySubcomponentBuilderProvider = new arx<BindBackupPhraseInputActivity.BackupPhraseInputActivitySubcomponent.Builder>() {
      @Override
      public BindBackupPhraseInputActivity.BackupPhraseInputActivitySubcomponent.Builder b() {
        return new BackupPhraseInputActivitySubcomponentBuilder();
      }
    };
    this.mainActivitySubcomponentBuilderProvider = new arx<BindMainActivity.MainActivitySubcomponent.Builder>() {
      @Override
      public BindMainActivity.MainActivitySubcomponent.Builder b() {
        return new MainActivitySubcomponentBuilder();
      }
    };
    this.walletEditActivitySubcomponentBuilderProvider = new arx<BindWalletEditActivity.WalletEditActivitySubcomponent.Builder>() {
      @Override
      public BindWalletEditActivity.WalletEditActivitySubcomponent.Builder b() {
        return new WalletEditActivitySubcomponentBuilder();
      }
    };
    this.walletManagerActivitySubcomponentBuilderProvider = new arx<BindWalletManagerActivity.WalletManagerActivitySubcomponent.Builder>() {
      @Override
      public BindWalletManagerActivity.WalletManagerActivitySubcomponent.Builder b() {
        return new WalletManagerActivitySubcomponentBuilder();
      }
    };
    this.transactionDetailActivitySubcomponentBuilderProvider = new arx<BindTransactionDetailActivity.TransactionDetailActivitySubcomponent.Builder>() {
      @Override
      public BindTransactionDetailActivity.TransactionDetailActivitySubcomponent.Builder b() {
        return new TransactionDetailActivitySubcomponentBuilder();
      }
    };
    this.transactionDetailCostActivitySubcomponentBuilderProvider = new arx<BindTransactionDetailCostActivity.TransactionDetailCostActivitySubcomponent.Builder>() {
      @Override
      public BindTransactionDetailCostActivity.TransactionDetailCostActivitySubcomponent.Builder b() {
        return new TransactionDetailCostActivitySubcomponentBuilder();
      }
    };
    this.transactionCreateActivitySubcomponentBuilderProvider = new arx<BindTransactionCreateActivity.TransactionCreateActivitySubcomponent.Builder>() {
      @Override
      public BindTransactionCreateActivity.TransactionCreateActivitySubcomponent.Builder b() {
        return new TransactionCreateActivitySubcomponentBuilder();
      }
    };
    this.transactionSendActivitySubcomponentBuilderProvider = new arx<BindTransactionSendActivity.TransactionSendActivitySubcomponent.Builder>() {
      @Override
      public BindTransactionSendActivity.TransactionSendActivitySubcomponent.Builder b() {
        return new TransactionSendActivitySubcomponentBuilder();
      }
    };
    this.publicSaleTransactionCreateActivitySubcomponentBuilderProvider = new arx<BindPublicSaleTransactionCreateActivity.PublicSaleTransactionCreateActivitySubcomponent.Builder>() {
      @Override
      public BindPublicSaleTransactionCreateActivity.PublicSaleTransactionCreateActivitySubcomponent.Builder b() {
        return new PublicSaleTransactionCreateActivitySubcomponentBuilder();
      }
    };
    this.otherTokenDetailActivitySubcomponentBuilderProvider = new arx<BindOtherTokenDetailActivity.OtherTokenDetailActivitySubcomponent.Builder>() {
      @Override
      public BindOtherTokenDetailActivity.OtherTokenDetailActivitySubcomponent.Builder b() {
        return new OtherTokenDetailActivitySubcomponentBuilder();
      }
    };
    this.publicSaleDetailActivitySubcomponentBuilderProvider = new arx<BindPublicSaleDetailActivity.PublicSaleDetailActivitySubcomponent.Builder>() {
      @Override
      public BindPublicSaleDetailActivity.PublicSaleDetailActivitySubcomponent.Builder b() {
        return new PublicSaleDetailActivitySubcomponentBuilder();
      }
    };
    this.mergeActivitySubcomponentBuilderProvider = new arx<BindMergeActivity.MergeActivitySubcomponent.Builder>() {
      @Override
      public BindMergeActivity.MergeActivitySubcomponent.Builder b() {
        return new MergeActivitySubcomponentBuilder();
      }
    };
    this.walletBitmapAddressActivitySubcomponentBuilderProvider = new arx<BindWalletBitmapAddressActivity.WalletBitmapAddressActivitySubcomponent.Builder>() {
      @Override
      public BindWalletBitmapAddressActivity.WalletBitmapAddressActivitySubcomponent.Builder b() {
        return new WalletBitmapAddressActivitySubcomponentBuilder();
      }
    };
    this.addTokenActivitySubcomponentBuilderProvider = new arx<BindAddTokenActivity.AddTokenActivitySubcomponent.Builder>() {
      @Override
      public BindAddTokenActivity.AddTokenActivitySubcomponent.Builder b() {
        return new AddTokenActivitySubcomponentBuilder();
      }
    };
    this.lockPatternActivitySubcomponentBuilderProvider = new arx<BindLockPatternActivity.LockPatternActivitySubcomponent.Builder>() {
      @Override
      public BindLockPatternActivity.LockPatternActivitySubcomponent.Builder b() {
        return new LockPatternActivitySubcomponentBuilder();
      }
    };
    this.tokenListActivitySubcomponentBuilderProvider = new arx<BindTokenListActivity.TokenListActivitySubcomponent.Builder>() {
      @Override
      public BindTokenListActivity.TokenListActivitySubcomponent.Builder b() {
        return new TokenListActivitySubcomponentBuilder();
      }
    };
    this.transactionPublicDetailCostActivitySubcomponentBuilderProvider = new arx<BindTransactionPublicDetailCostActivity.TransactionPublicDetailCostActivitySubcomponent.Builder>() {
      @Override
      public BindTransactionPublicDetailCostActivity.TransactionPublicDetailCostActivitySubcomponent.Builder b() {
        return new TransactionPublicDetailCostActivitySubcomponentBuilder();
      }
    };
    this.storeWebViewActivitySubcomponentBuilderProvider = new arx<BindStoreWebViewActivity.StoreWebViewActivitySubcomponent.Builder>() {
      @Override
      public BindStoreWebViewActivity.StoreWebViewActivitySubcomponent.Builder b() {
        return new StoreWebViewActivitySubcomponentBuilder();
      }
    };
    this.dAppSearchActivitySubcomponentBuilderProvider = new arx<BindDAppSearchActivity.DAppSearchActivitySubcomponent.Builder>() {
      @Override
      public BindDAppSearchActivity.DAppSearchActivitySubcomponent.Builder b() {
        return new DAppSearchActivitySubcomponentBuilder();
      }
    };
    this.tRXFreezeActivitySubcomponentBuilderProvider = new arx<BindTRXFreezeActivity.TRXFreezeActivitySubcomponent.Builder>() {
      @Override
      public BindTRXFreezeActivity.TRXFreezeActivitySubcomponent.Builder b() {
        return new TRXFreezeActivitySubcomponentBuilder();
      }
    };
    this.loginActivitySubcomponentBuilderProvider = new arx<BindLoginActivity.LoginActivitySubcomponent.Builder>() {
      @Override
      public BindLoginActivity.LoginActivitySubcomponent.Builder b() {
        return new LoginActivitySubcomponentBuilder();
      }
    };
    this.findPasswordActivitySubcomponentBuilderProvider = new arx<BindFindPasswordActivity.FindPasswordActivitySubcomponent.Builder>() {
      @Override
      public BindFindPasswordActivity.FindPasswordActivitySubcomponent.Builder b() {
        return new FindPasswordActivitySubcomponentBuilder();
      }
    };
    this.userActivitySubcomponentBuilderProvider = new arx<BindUserActivity.UserActivitySubcomponent.Builder>() {
      @Override
      public BindUserActivity.UserActivitySubcomponent.Builder b() {
        return new UserActivitySubcomponentBuilder();
      }
    };
    this.dAppFavoriteManagerActivitySubcomponentBuilderProvider = new arx<BindDAppFavoriteManagerActivity.DAppFavoriteManagerActivitySubcomponent.Builder>() {
      @Override
      public BindDAppFavoriteManagerActivity.DAppFavoriteManagerActivitySubcomponent.Builder b() {
        return new DAppFavoriteManagerActivitySubcomponentBuilder();
      }
    };
    this.marketCoinSearchActivitySubcomponentBuilderProvider = new arx<BindMarketCoinSearchActivity.MarketCoinSearchActivitySubcomponent.Builder>() {
      @Override
      public BindMarketCoinSearchActivity.MarketCoinSearchActivitySubcomponent.Builder b() {
        return new MarketCoinSearchActivitySubcomponentBuilder();
      }
    };
    this.marketCoinDetailsActivitySubcomponentBuilderProvider = new arx<BindMarketCoinDetailsActivity.MarketCoinDetailsActivitySubcomponent.Builder>() {
      @Override
      public BindMarketCoinDetailsActivity.MarketCoinDetailsActivitySubcomponent.Builder b() {
        return new MarketCoinDetailsActivitySubcomponentBuilder();
      }
    };
    this.importWalletFragmentSubcomponentBuilderProvider = new arx<BindImportWalletFragment.ImportWalletFragmentSubcomponent.Builder>() {
      @Override
      public BindImportWalletFragment.ImportWalletFragmentSubcomponent.Builder b() {
        return new ImportWalletFragmentSubcomponentBuilder();
      }
    };
    this.dappStoreChildFragmentSubcomponentBuilderProvider = new arx<BindDappStoreChildFragment.DappStoreChildFragmentSubcomponent.Builder>() {
      @Override
      public BindDappStoreChildFragment.DappStoreChildFragmentSubcomponent.Builder b() {
        return new DappStoreChildFragmentSubcomponentBuilder();
      }
    };
    this.dappStoreRecentFragmentSubcomponentBuilderProvider = new arx<BindDappStoreRecentFragment.DappStoreRecentFragmentSubcomponent.Builder>() {
      @Override
      public BindDappStoreRecentFragment.DappStoreRecentFragmentSubcomponent.Builder b() {
        return new DappStoreRecentFragmentSubcomponentBuilder();
      }
    };
    this.dappStorePublicSaleFragmentSubcomponentBuilderProvider = new arx<BindDappStorePublicSaleFragment.DappStorePublicSaleFragmentSubcomponent.Builder>() {
      @Override
      public BindDappStorePublicSaleFragment.DappStorePublicSaleFragmentSubcomponent.Builder b() {
        return new DappStorePublicSaleFragmentSubcomponentBuilder();
      }
    };
    this.marketFragmentSubcomponentBuilderProvider = new arx<BindMarketFragment.MarketFragmentSubcomponent.Builder>() {
      @Override
      public BindMarketFragment.MarketFragmentSubcomponent.Builder b() {
        return new MarketFragmentSubcomponentBuilder();
      }
    };
    // Both application fields must be set before appModuleProvider, which takes
    // applicationProvider.
    this.mainApplication = builder.application;
    this.applicationProvider = aiv.a(builder.application);
    // Four factories below take appModuleProvider (Preferences, KeyFile, Database, Settings), so
    // it has to be assigned before any of them.
    this.appModuleProvider = ContextProvider.create(builder.appModule, applicationProvider);
    // These three storage providers must all exist before sharedDataProvider, which takes all
    // three.
    this.walletRepositoryProvider = ait.a(PreferencesFactory.create(builder.storageModule, appModuleProvider));
    this.tokenRepositoryProvider = ait.a(KeyFileFactory.create(builder.storageModule, appModuleProvider));
    this.marketRepositoryProvider = ait.a(DatabaseFactory.create(builder.storageModule, appModuleProvider));
    // Depends on the three providers just above; moving this line above any of them passes a null.
    this.sharedDataProvider = ait.a(WalletCoreFactory.create(builder.storageModule, walletRepositoryProvider, tokenRepositoryProvider, marketRepositoryProvider));
    // Takes tokenRepositoryProvider, so it must stay below its assignment.
    this.dappStoreRepositoryProvider = ait.a(KeyStoreSourceFactory.create(builder.storageModule, tokenRepositoryProvider));
    // This and the next two need only storageModule. They could move anywhere after the builder is
    // read, as long as they stay in initialize, because subcomponents call b() on them only at
    // injection time.
    this.secureRandomSourceProvider = ait.a(SecureRandomSourceFactory.create(builder.storageModule));
    this.dappDataProvider = ait.a(RandomSourceFactory.create(builder.storageModule));
    this.dappCacheProvider = ait.a(RandomGeneratorFactory.create(builder.storageModule));
    // Built from appModule rather than storageModule, with appModuleProvider, so it has to follow
    // that assignment.
    this.walletDataProvider = ait.a(SettingsFactory.create(builder.appModule, appModuleProvider));
  }

  /**
   * Only the application can be set from outside. No setter in this class assigns appModule or
   * storageModule, so build() always gives each component a fresh ContextModule and StorageModule.
   */
  static final class Builder implements AppComponent.Builder {
    private ContextModule appModule;

    private StorageModule storageModule;

    private MainApplication application;

    private Builder() {}

    /**
     * Interface form of the setter. It stores into the same field as mainApplication, so whichever
     * of the two is called last wins.
     */
    @Override
    public AppComponent.Builder application(MainApplication application) {
      return mainApplication(application);
    }

    /**
     * Concrete-typed setter for chaining. The value passes through aix.a before it is stored.
     */
    public Builder mainApplication(MainApplication mainApplication) {
      this.application = aix.a(mainApplication);
      return this;
    }

    /**
     * Module defaults are filled first. A missing application then throws IllegalStateException
     * naming MainApplication's canonical name, before any provider is created.
     */
    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new ContextModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (application == null) {
        throw new IllegalStateException(MainApplication.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  }

  /**
   * Builder for the splash screen's subcomponent. The activity must be bound. AccountModule
   * defaults to a new instance, because nothing in this class sets it.
   */
  final class SplashActivitySubcomponentBuilder extends BindSplashActivity.SplashActivitySubcomponent.Builder {
    private AccountModule accountModule;

    private SplashActivity activity;

    private SplashActivitySubcomponentBuilder() {}

    /**
     * Must be called before b(), or buildImpl throws. The bound activity serves only that null
     * check; the impl does not keep it.
     */
    @Override
    public void a(SplashActivity instance) {
      this.activity = aix.a(instance);
    }

    /**
     * Raw ain return type. It forwards to buildImpl, so both paths run the same default and null
     * check.
     */
    @Override
    public ain b() {
      return buildImpl();
    }

    /**
     * Every call creates a new impl that shares this builder's module. Callers get a new builder
     * per injection from the provider, so modules are not shared across injections.
     */
    public BindSplashActivity.SplashActivitySubcomponent buildImpl() {
      if (accountModule == null) {
        this.accountModule = new AccountModule();
      }
      if (activity == null) {
        throw new IllegalStateException(SplashActivity.class.getCanonicalName() + " must be set");
      }
      return new SplashActivitySubcomponentImpl(this);
    }
  }

  /**
   * Wires SplashActivity from AccountModule factories, the application and the app-wide providers.
   * It holds no state but the module.
   */
  final class SplashActivitySubcomponentImpl implements BindSplashActivity.SplashActivitySubcomponent {
    private AccountModule accountModule;

    private SplashActivitySubcomponentImpl(SplashActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Each helper calls its factory anew and reads the app-wide provider through b() at that
     * moment. Nothing in this class caches the result, so every injection gets new screen-level
     * objects.
     */
    private WalletQuery walletQuery() {
      return AccountWalletAccessorFactory.provideWalletAccessor(accountModule, sharedDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      // Reads four app-wide providers at call time: dappStoreRepository, secureRandomSource,
      // dappData and dappCache. The other screens that build a WalletRepository3 pass the same
      // four in the same order.
      return AccountKeyStoreFactory.provideKeyStore(accountModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    /**
     * Composes the two helpers above with the application; one SplashManager per injection.
     */
    private SplashManager splashManager() {
      return AccountManagerFactory.provideAccountManager(accountModule, DaggerAppComponent.this.mainApplication, walletQuery(), walletRepository3());
    }

    private void initialize(final SplashActivitySubcomponentBuilder builder) {
      this.accountModule = builder.accountModule;
    }

    /**
     * The activity passed here is the one that gets injected, not the one bound on the builder.
     */
    @Override
    public void a(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivityInjector.injectMembers(instance, splashManager());
      return instance;
    }
  }

  /**
   * CreateWallet and the three BackupPhrase screens share identical WalletModule wiring, written
   * out separately in each class; a change meant for all four has to be made in each.
   */
  final class CreateWalletActivitySubcomponentBuilder extends BindCreateWalletActivity.CreateWalletActivitySubcomponent.Builder {
    private WalletModule walletModule;

    private CreateWalletActivity activity;

    private CreateWalletActivitySubcomponentBuilder() {}

    /**
     * Binding is required: buildImpl throws IllegalStateException if this was never called.
     */
    @Override
    public void a(CreateWalletActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    /**
     * WalletModule defaults to a new instance; the activity null check comes after it.
     */
    public BindCreateWalletActivity.CreateWalletActivitySubcomponent buildImpl() {
      if (walletModule == null) {
        this.walletModule = new WalletModule();
      }
      if (activity == null) {
        throw new IllegalStateException(CreateWalletActivity.class.getCanonicalName() + " must be set");
      }
      return new CreateWalletActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a WalletManager from three WalletModule collaborators plus the application.
   * walletImporter and walletRepository read both sharedDataProvider and walletDataProvider;
   * walletRepository2 reads only sharedDataProvider.
   */
  final class CreateWalletActivitySubcomponentImpl implements BindCreateWalletActivity.CreateWalletActivitySubcomponent {
    private WalletModule walletModule;

    private CreateWalletActivitySubcomponentImpl(CreateWalletActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletImporter walletImporter() {
      return WalletServiceFactory.provideWalletService(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return WalletStorageFactory.provideWalletStorage(walletModule, sharedDataProvider.b());
    }

    private WalletRepository walletRepository() {
      return WalletDaoFactory.provideWalletDao(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    /**
     * Called once per injection, and each call creates all three collaborators afresh.
     */
    private WalletManager walletManager() {
      return WalletManagerFactory.provideWalletManager(walletModule, DaggerAppComponent.this.mainApplication, walletImporter(), walletRepository2(), walletRepository());
    }

    private void initialize(final CreateWalletActivitySubcomponentBuilder builder) {
      this.walletModule = builder.walletModule;
    }

    @Override
    public void a(CreateWalletActivity activity) {
      injectCreateWalletActivity(activity);
    }

    @CanIgnoreReturnValue
    private CreateWalletActivity injectCreateWalletActivity(CreateWalletActivity instance) {
      CreateWalletActivityMembersInjector.injectMembers(instance, walletManager());
      return instance;
    }
  }

  /**
   * Same wiring as CreateWalletActivity, for the backup hint screen.
   */
  final class BackupPhraseHintActivitySubcomponentBuilder extends BindBackupPhraseHintActivity.BackupPhraseHintActivitySubcomponent.Builder {
    private WalletModule walletModule;

    private BackupPhraseHintActivity activity;

    private BackupPhraseHintActivitySubcomponentBuilder() {}

    @Override
    public void a(BackupPhraseHintActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindBackupPhraseHintActivity.BackupPhraseHintActivitySubcomponent buildImpl() {
      if (walletModule == null) {
        this.walletModule = new WalletModule();
      }
      if (activity == null) {
        throw new IllegalStateException(BackupPhraseHintActivity.class.getCanonicalName() + " must be set");
      }
      return new BackupPhraseHintActivitySubcomponentImpl(this);
    }
  }

  /**
   * Identical graph to CreateWalletActivitySubcomponentImpl; only the injector called at the end
   * differs.
   */
  final class BackupPhraseHintActivitySubcomponentImpl implements BindBackupPhraseHintActivity.BackupPhraseHintActivitySubcomponent {
    private WalletModule walletModule;

    private BackupPhraseHintActivitySubcomponentImpl(BackupPhraseHintActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletImporter walletImporter() {
      return WalletServiceFactory.provideWalletService(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return WalletStorageFactory.provideWalletStorage(walletModule, sharedDataProvider.b());
    }

    private WalletRepository walletRepository() {
      return WalletDaoFactory.provideWalletDao(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletManager walletManager() {
      return WalletManagerFactory.provideWalletManager(walletModule, DaggerAppComponent.this.mainApplication, walletImporter(), walletRepository2(), walletRepository());
    }

    private void initialize(final BackupPhraseHintActivitySubcomponentBuilder builder) {
      this.walletModule = builder.walletModule;
    }

    @Override
    public void a(BackupPhraseHintActivity activity) {
      injectBackupPhraseHintActivity(activity);
    }

    @CanIgnoreReturnValue
    private BackupPhraseHintActivity injectBackupPhraseHintActivity(BackupPhraseHintActivity instance) {
      BackupPhraseHintActivityMembersInjector.injectMembers(instance, walletManager());
      return instance;
    }
  }

  /**
   * Same WalletModule wiring, for the backup phrase screen.
   */
  final class BackupPhraseActivitySubcomponentBuilder extends BindBackupPhraseActivity.BackupPhraseActivitySubcomponent.Builder {
    private WalletModule walletModule;

    private BackupPhraseActivity activity;

    private BackupPhraseActivitySubcomponentBuilder() {}

    @Override
    public void a(BackupPhraseActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindBackupPhraseActivity.BackupPhraseActivitySubcomponent buildImpl() {
      if (walletModule == null) {
        this.walletModule = new WalletModule();
      }
      if (activity == null) {
        throw new IllegalStateException(BackupPhraseActivity.class.getCanonicalName() + " must be set");
      }
      return new BackupPhraseActivitySubcomponentImpl(this);
    }
  }

  /**
   * Identical graph to the other WalletModule screens; the result goes to
   * BackupPhraseActivityMembersInjector.
   */
  final class BackupPhraseActivitySubcomponentImpl implements BindBackupPhraseActivity.BackupPhraseActivitySubcomponent {
    private WalletModule walletModule;

    private BackupPhraseActivitySubcomponentImpl(BackupPhraseActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletImporter walletImporter() {
      return WalletServiceFactory.provideWalletService(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return WalletStorageFactory.provideWalletStorage(walletModule, sharedDataProvider.b());
    }

    private WalletRepository walletRepository() {
      return WalletDaoFactory.provideWalletDao(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletManager walletManager() {
      return WalletManagerFactory.provideWalletManager(walletModule, DaggerAppComponent.this.mainApplication, walletImporter(), walletRepository2(), walletRepository());
    }

    private void initialize(final BackupPhraseActivitySubcomponentBuilder builder) {
      this.walletModule = builder.walletModule;
    }

    @Override
    public void a(BackupPhraseActivity activity) {
      injectBackupPhraseActivity(activity);
    }

    @CanIgnoreReturnValue
    private BackupPhraseActivity injectBackupPhraseActivity(BackupPhraseActivity instance) {
      BackupPhraseActivityMembersInjector.injectMembers(instance, walletManager());
      return instance;
    }
  }

  /**
   * Same WalletModule wiring, for the phrase input screen.
   */
  final class BackupPhraseInputActivitySubcomponentBuilder extends BindBackupPhraseInputActivity.BackupPhraseInputActivitySubcomponent.Builder {
    private WalletModule walletModule;

    private BackupPhraseInputActivity activity;

    private BackupPhraseInputActivitySubcomponentBuilder() {}

    @Override
    public void a(BackupPhraseInputActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindBackupPhraseInputActivity.BackupPhraseInputActivitySubcomponent buildImpl() {
      if (walletModule == null) {
        this.walletModule = new WalletModule();
      }
      if (activity == null) {
        throw new IllegalStateException(BackupPhraseInputActivity.class.getCanonicalName() + " must be set");
      }
      return new BackupPhraseInputActivitySubcomponentImpl(this);
    }
  }

  /**
   * Identical graph to the other WalletModule screens; the result goes to
   * BackupPhraseInputActivityMembersInjector.
   */
  final class BackupPhraseInputActivitySubcomponentImpl implements BindBackupPhraseInputActivity.BackupPhraseInputActivitySubcomponent {
    private WalletModule walletModule;

    private BackupPhraseInputActivitySubcomponentImpl(BackupPhraseInputActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletImporter walletImporter() {
      return WalletServiceFactory.provideWalletService(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return WalletStorageFactory.provideWalletStorage(walletModule, sharedDataProvider.b());
    }

    private WalletRepository walletRepository() {
      return WalletDaoFactory.provideWalletDao(walletModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletManager walletManager() {
      return WalletManagerFactory.provideWalletManager(walletModule, DaggerAppComponent.this.mainApplication, walletImporter(), walletRepository2(), walletRepository());
    }

    private void initialize(final BackupPhraseInputActivitySubcomponentBuilder builder) {
      this.walletModule = builder.walletModule;
    }

    @Override
    public void a(BackupPhraseInputActivity activity) {
      injectBackupPhraseInputActivity(activity);
    }

    @CanIgnoreReturnValue
    private BackupPhraseInputActivity injectBackupPhraseInputActivity(BackupPhraseInputActivity instance) {
      BackupPhraseInputActivityMembersInjector.injectMembers(instance, walletManager());
      return instance;
    }
  }

  /**
   * StoreModule wiring, shared in identical form by Main, WalletBitmapAddress, AddToken,
   * LockPattern, TokenList and DAppFavoriteManager.
   */
  final class MainActivitySubcomponentBuilder extends BindMainActivity.MainActivitySubcomponent.Builder {
    private StoreModule storeModule;

    private MainActivity activity;

    private MainActivitySubcomponentBuilder() {}

    @Override
    public void a(MainActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindMainActivity.MainActivitySubcomponent buildImpl() {
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (activity == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a StoreManager from four StoreModule collaborators plus the application. All of them
   * read app-wide providers at call time.
   */
  final class MainActivitySubcomponentImpl implements BindMainActivity.MainActivitySubcomponent {
    private StoreModule storeModule;

    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return StoreServiceFactory.provideChainStore(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return StoreDappServiceFactory.provideKeyStore(storeModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return CoreServiceFactory.provideStoreDappService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletMigration walletMigration() {
      return StoreMigrationFactory.provideStoreService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    /**
     * Each call builds four collaborators, two of which also read walletDataProvider, and passes
     * them in the order AppServiceFactory takes.
     */
    private StoreManager storeManager() {
      return AppServiceFactory.provideAppService(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), walletMigration());
    }

    private void initialize(final MainActivitySubcomponentBuilder builder) {
      this.storeModule = builder.storeModule;
    }

    @Override
    public void a(MainActivity activity) {
      injectMainActivity(activity);
    }

    @CanIgnoreReturnValue
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivityMembersInjector.injectMembers(instance, storeManager());
      return instance;
    }
  }

  /**
   * DappModule wiring, used only by WalletEditActivity.
   */
  final class WalletEditActivitySubcomponentBuilder extends BindWalletEditActivity.WalletEditActivitySubcomponent.Builder {
    private DappModule dappModule;

    private WalletEditActivity activity;

    private WalletEditActivitySubcomponentBuilder() {}

    @Override
    public void a(WalletEditActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindWalletEditActivity.WalletEditActivitySubcomponent buildImpl() {
      if (dappModule == null) {
        this.dappModule = new DappModule();
      }
      if (activity == null) {
        throw new IllegalStateException(WalletEditActivity.class.getCanonicalName() + " must be set");
      }
      return new WalletEditActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a DappRepository. Unlike most screens, the application instance is not passed anywhere
   * in this graph.
   */
  final class WalletEditActivitySubcomponentImpl implements BindWalletEditActivity.WalletEditActivitySubcomponent {
    private DappModule dappModule;

    private WalletEditActivitySubcomponentImpl(WalletEditActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private AccountManager accountManager() {
      return DappServiceFactory.provideDappService(dappModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return DappStorageFactory.provideDappStorage(dappModule, sharedDataProvider.b());
    }

    /**
     * accountManager and walletRepository2 are built first, as arguments, then handed to
     * DappRepositoryFactory.
     */
    private DappRepository dappRepository() {
      return DappRepositoryFactory.provideDappRepository(dappModule, accountManager(), walletRepository2());
    }

    private void initialize(final WalletEditActivitySubcomponentBuilder builder) {
      this.dappModule = builder.dappModule;
    }

    @Override
    public void a(WalletEditActivity activity) {
      injectWalletEditActivity(activity);
    }

    @CanIgnoreReturnValue
    private WalletEditActivity injectWalletEditActivity(WalletEditActivity instance) {
      WalletEditActivityMembersInjector.injectMembers(instance, dappRepository());
      return instance;
    }
  }

  /**
   * SessionModule wiring, used only by WalletManagerActivity.
   */
  final class WalletManagerActivitySubcomponentBuilder extends BindWalletManagerActivity.WalletManagerActivitySubcomponent.Builder {
    private SessionModule sessionModule;

    private WalletManagerActivity activity;

    private WalletManagerActivitySubcomponentBuilder() {}

    @Override
    public void a(WalletManagerActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindWalletManagerActivity.WalletManagerActivitySubcomponent buildImpl() {
      if (sessionModule == null) {
        this.sessionModule = new SessionModule();
      }
      if (activity == null) {
        throw new IllegalStateException(WalletManagerActivity.class.getCanonicalName() + " must be set");
      }
      return new WalletManagerActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a SessionManager from a wallet query, a token store and a signer, all from
   * SessionModule factories, plus the application.
   */
  final class WalletManagerActivitySubcomponentImpl implements BindWalletManagerActivity.WalletManagerActivitySubcomponent {
    private SessionModule sessionModule;

    private WalletManagerActivitySubcomponentImpl(WalletManagerActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletQuery walletQuery() {
      return SessionWalletQueryFactory.provideWalletAccessor(sessionModule, sharedDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return TokenStoreFactory.provideTokenStore(sessionModule, sharedDataProvider.b());
    }

    private AccountManager accountManager() {
      return SessionSignerFactory.provideSigner(sessionModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    /**
     * Three collaborators per call. walletQuery and walletRepository2 read only
     * sharedDataProvider.
     */
    private SessionManager sessionManager() {
      return SessionManagerFactory.provideSessionManager(sessionModule, DaggerAppComponent.this.mainApplication, walletQuery(), walletRepository2(), accountManager());
    }

    private void initialize(final WalletManagerActivitySubcomponentBuilder builder) {
      this.sessionModule = builder.sessionModule;
    }

    @Override
    public void a(WalletManagerActivity activity) {
      injectWalletManagerActivity(activity);
    }

    @CanIgnoreReturnValue
    private WalletManagerActivity injectWalletManagerActivity(WalletManagerActivity instance) {
      WalletManagerActivityMembersInjector.injectMembers(instance, sessionManager());
      return instance;
    }
  }

  /**
   * ServiceModule wiring, shared in identical form by nine screens: TransactionDetail,
   * TransactionDetailCost, TransactionCreate, TransactionSend, PublicSaleTransactionCreate,
   * OtherTokenDetail, Merge, TransactionPublicDetailCost and TRXFreeze.
   */
  final class TransactionDetailActivitySubcomponentBuilder extends BindTransactionDetailActivity.TransactionDetailActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private TransactionDetailActivity activity;

    private TransactionDetailActivitySubcomponentBuilder() {}

    @Override
    public void a(TransactionDetailActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTransactionDetailActivity.TransactionDetailActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TransactionDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new TransactionDetailActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a ViewModelFactory2 from three ServiceModule collaborators plus the application; the
   * same graph appears in each ServiceModule impl.
   */
  final class TransactionDetailActivitySubcomponentImpl implements BindTransactionDetailActivity.TransactionDetailActivitySubcomponent {
    private ServiceModule serviceModule;

    private TransactionDetailActivitySubcomponentImpl(TransactionDetailActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    /**
     * Every injection builds a new ViewModelFactory2 with its own collaborators.
     */
    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final TransactionDetailActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(TransactionDetailActivity activity) {
      injectTransactionDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionDetailActivity injectTransactionDetailActivity(TransactionDetailActivity instance) {
      TransactionDetailActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the cost detail screen.
   */
  final class TransactionDetailCostActivitySubcomponentBuilder extends BindTransactionDetailCostActivity.TransactionDetailCostActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private TransactionDetailCostActivity activity;

    private TransactionDetailCostActivitySubcomponentBuilder() {}

    @Override
    public void a(TransactionDetailCostActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTransactionDetailCostActivity.TransactionDetailCostActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TransactionDetailCostActivity.class.getCanonicalName() + " must be set");
      }
      return new TransactionDetailCostActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as TransactionDetailActivitySubcomponentImpl.
   */
  final class TransactionDetailCostActivitySubcomponentImpl implements BindTransactionDetailCostActivity.TransactionDetailCostActivitySubcomponent {
    private ServiceModule serviceModule;

    private TransactionDetailCostActivitySubcomponentImpl(TransactionDetailCostActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final TransactionDetailCostActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(TransactionDetailCostActivity activity) {
      injectTransactionDetailCostActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionDetailCostActivity injectTransactionDetailCostActivity(TransactionDetailCostActivity instance) {
      TransactionDetailCostActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the transaction create screen.
   */
  final class TransactionCreateActivitySubcomponentBuilder extends BindTransactionCreateActivity.TransactionCreateActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private TransactionCreateActivity activity;

    private TransactionCreateActivitySubcomponentBuilder() {}

    @Override
    public void a(TransactionCreateActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTransactionCreateActivity.TransactionCreateActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TransactionCreateActivity.class.getCanonicalName() + " must be set");
      }
      return new TransactionCreateActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class TransactionCreateActivitySubcomponentImpl implements BindTransactionCreateActivity.TransactionCreateActivitySubcomponent {
    private ServiceModule serviceModule;

    private TransactionCreateActivitySubcomponentImpl(TransactionCreateActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final TransactionCreateActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(TransactionCreateActivity activity) {
      injectTransactionCreateActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionCreateActivity injectTransactionCreateActivity(TransactionCreateActivity instance) {
      TransactionCreateActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the send screen.
   */
  final class TransactionSendActivitySubcomponentBuilder extends BindTransactionSendActivity.TransactionSendActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private TransactionSendActivity activity;

    private TransactionSendActivitySubcomponentBuilder() {}

    @Override
    public void a(TransactionSendActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTransactionSendActivity.TransactionSendActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TransactionSendActivity.class.getCanonicalName() + " must be set");
      }
      return new TransactionSendActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class TransactionSendActivitySubcomponentImpl implements BindTransactionSendActivity.TransactionSendActivitySubcomponent {
    private ServiceModule serviceModule;

    private TransactionSendActivitySubcomponentImpl(TransactionSendActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final TransactionSendActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(TransactionSendActivity activity) {
      injectTransactionSendActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionSendActivity injectTransactionSendActivity(TransactionSendActivity instance) {
      TransactionSendActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the public-sale create screen.
   */
  final class PublicSaleTransactionCreateActivitySubcomponentBuilder extends BindPublicSaleTransactionCreateActivity.PublicSaleTransactionCreateActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private PublicSaleTransactionCreateActivity activity;

    private PublicSaleTransactionCreateActivitySubcomponentBuilder() {}

    @Override
    public void a(PublicSaleTransactionCreateActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindPublicSaleTransactionCreateActivity.PublicSaleTransactionCreateActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(PublicSaleTransactionCreateActivity.class.getCanonicalName() + " must be set");
      }
      return new PublicSaleTransactionCreateActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class PublicSaleTransactionCreateActivitySubcomponentImpl implements BindPublicSaleTransactionCreateActivity.PublicSaleTransactionCreateActivitySubcomponent {
    private ServiceModule serviceModule;

    private PublicSaleTransactionCreateActivitySubcomponentImpl(PublicSaleTransactionCreateActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final PublicSaleTransactionCreateActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(PublicSaleTransactionCreateActivity activity) {
      injectPublicSaleTransactionCreateActivity(activity);
    }

    @CanIgnoreReturnValue
    private PublicSaleTransactionCreateActivity injectPublicSaleTransactionCreateActivity(PublicSaleTransactionCreateActivity instance) {
      PublicSaleTransactionCreateActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the other-token detail screen.
   */
  final class OtherTokenDetailActivitySubcomponentBuilder extends BindOtherTokenDetailActivity.OtherTokenDetailActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private OtherTokenDetailActivity activity;

    private OtherTokenDetailActivitySubcomponentBuilder() {}

    @Override
    public void a(OtherTokenDetailActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindOtherTokenDetailActivity.OtherTokenDetailActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(OtherTokenDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new OtherTokenDetailActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class OtherTokenDetailActivitySubcomponentImpl implements BindOtherTokenDetailActivity.OtherTokenDetailActivitySubcomponent {
    private ServiceModule serviceModule;

    private OtherTokenDetailActivitySubcomponentImpl(OtherTokenDetailActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final OtherTokenDetailActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(OtherTokenDetailActivity activity) {
      injectOtherTokenDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    private OtherTokenDetailActivity injectOtherTokenDetailActivity(OtherTokenDetailActivity instance) {
      OtherTokenDetailActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * ChainModule wiring, used only by PublicSaleDetailActivity. Unlike the public-sale create
   * screen, it does not use ServiceModule.
   */
  final class PublicSaleDetailActivitySubcomponentBuilder extends BindPublicSaleDetailActivity.PublicSaleDetailActivitySubcomponent.Builder {
    private ChainModule chainModule;

    private PublicSaleDetailActivity activity;

    private PublicSaleDetailActivitySubcomponentBuilder() {}

    @Override
    public void a(PublicSaleDetailActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindPublicSaleDetailActivity.PublicSaleDetailActivitySubcomponent buildImpl() {
      if (chainModule == null) {
        this.chainModule = new ChainModule();
      }
      if (activity == null) {
        throw new IllegalStateException(PublicSaleDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new PublicSaleDetailActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a ChainManager from a chain store and a key store, both ChainModule factories, plus the
   * application; no account collaborator is involved.
   */
  final class PublicSaleDetailActivitySubcomponentImpl implements BindPublicSaleDetailActivity.PublicSaleDetailActivitySubcomponent {
    private ChainModule chainModule;

    private PublicSaleDetailActivitySubcomponentImpl(PublicSaleDetailActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return ChainRepositoryFactory.provideChainStore(chainModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return ChainKeyStoreFactory.provideKeyStore(chainModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    /**
     * Two collaborators per call, with the application passed first.
     */
    private ChainManager chainManager() {
      return ChainManagerFactory.provideChainManager(chainModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3());
    }

    private void initialize(final PublicSaleDetailActivitySubcomponentBuilder builder) {
      this.chainModule = builder.chainModule;
    }

    @Override
    public void a(PublicSaleDetailActivity activity) {
      injectPublicSaleDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    private PublicSaleDetailActivity injectPublicSaleDetailActivity(PublicSaleDetailActivity instance) {
      PublicSaleDetailActivityMembersInjector.injectMembers(instance, chainManager());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the merge screen.
   */
  final class MergeActivitySubcomponentBuilder extends BindMergeActivity.MergeActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private MergeActivity activity;

    private MergeActivitySubcomponentBuilder() {}

    @Override
    public void a(MergeActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindMergeActivity.MergeActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(MergeActivity.class.getCanonicalName() + " must be set");
      }
      return new MergeActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class MergeActivitySubcomponentImpl implements BindMergeActivity.MergeActivitySubcomponent {
    private ServiceModule serviceModule;

    private MergeActivitySubcomponentImpl(MergeActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final MergeActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(MergeActivity activity) {
      injectMergeActivity(activity);
    }

    @CanIgnoreReturnValue
    private MergeActivity injectMergeActivity(MergeActivity instance) {
      MergeActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * StoreModule wiring for the address bitmap screen, identical to MainActivity's.
   */
  final class WalletBitmapAddressActivitySubcomponentBuilder extends BindWalletBitmapAddressActivity.WalletBitmapAddressActivitySubcomponent.Builder {
    private StoreModule storeModule;

    private WalletBitmapAddressActivity activity;

    private WalletBitmapAddressActivitySubcomponentBuilder() {}

    @Override
    public void a(WalletBitmapAddressActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindWalletBitmapAddressActivity.WalletBitmapAddressActivitySubcomponent buildImpl() {
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (activity == null) {
        throw new IllegalStateException(WalletBitmapAddressActivity.class.getCanonicalName() + " must be set");
      }
      return new WalletBitmapAddressActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same StoreManager graph as MainActivitySubcomponentImpl.
   */
  final class WalletBitmapAddressActivitySubcomponentImpl implements BindWalletBitmapAddressActivity.WalletBitmapAddressActivitySubcomponent {
    private StoreModule storeModule;

    private WalletBitmapAddressActivitySubcomponentImpl(WalletBitmapAddressActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return StoreServiceFactory.provideChainStore(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return StoreDappServiceFactory.provideKeyStore(storeModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return CoreServiceFactory.provideStoreDappService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletMigration walletMigration() {
      return StoreMigrationFactory.provideStoreService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private StoreManager storeManager() {
      return AppServiceFactory.provideAppService(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), walletMigration());
    }

    private void initialize(final WalletBitmapAddressActivitySubcomponentBuilder builder) {
      this.storeModule = builder.storeModule;
    }

    @Override
    public void a(WalletBitmapAddressActivity activity) {
      injectWalletBitmapAddressActivity(activity);
    }

    @CanIgnoreReturnValue
    private WalletBitmapAddressActivity injectWalletBitmapAddressActivity(WalletBitmapAddressActivity instance) {
      WalletBitmapAddressActivityMembersInjector.injectMembers(instance, storeManager());
      return instance;
    }
  }

  /**
   * StoreModule wiring for the add-token screen.
   */
  final class AddTokenActivitySubcomponentBuilder extends BindAddTokenActivity.AddTokenActivitySubcomponent.Builder {
    private StoreModule storeModule;

    private AddTokenActivity activity;

    private AddTokenActivitySubcomponentBuilder() {}

    @Override
    public void a(AddTokenActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindAddTokenActivity.AddTokenActivitySubcomponent buildImpl() {
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (activity == null) {
        throw new IllegalStateException(AddTokenActivity.class.getCanonicalName() + " must be set");
      }
      return new AddTokenActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same StoreManager graph as MainActivitySubcomponentImpl.
   */
  final class AddTokenActivitySubcomponentImpl implements BindAddTokenActivity.AddTokenActivitySubcomponent {
    private StoreModule storeModule;

    private AddTokenActivitySubcomponentImpl(AddTokenActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return StoreServiceFactory.provideChainStore(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return StoreDappServiceFactory.provideKeyStore(storeModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return CoreServiceFactory.provideStoreDappService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletMigration walletMigration() {
      return StoreMigrationFactory.provideStoreService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private StoreManager storeManager() {
      return AppServiceFactory.provideAppService(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), walletMigration());
    }

    private void initialize(final AddTokenActivitySubcomponentBuilder builder) {
      this.storeModule = builder.storeModule;
    }

    @Override
    public void a(AddTokenActivity activity) {
      injectAddTokenActivity(activity);
    }

    @CanIgnoreReturnValue
    private AddTokenActivity injectAddTokenActivity(AddTokenActivity instance) {
      AddTokenActivityMembersInjector.injectMembers(instance, storeManager());
      return instance;
    }
  }

  /**
   * StoreModule wiring for the lock pattern screen.
   */
  final class LockPatternActivitySubcomponentBuilder extends BindLockPatternActivity.LockPatternActivitySubcomponent.Builder {
    private StoreModule storeModule;

    private LockPatternActivity activity;

    private LockPatternActivitySubcomponentBuilder() {}

    @Override
    public void a(LockPatternActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindLockPatternActivity.LockPatternActivitySubcomponent buildImpl() {
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (activity == null) {
        throw new IllegalStateException(LockPatternActivity.class.getCanonicalName() + " must be set");
      }
      return new LockPatternActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same StoreManager graph as MainActivitySubcomponentImpl.
   */
  final class LockPatternActivitySubcomponentImpl implements BindLockPatternActivity.LockPatternActivitySubcomponent {
    private StoreModule storeModule;

    private LockPatternActivitySubcomponentImpl(LockPatternActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return StoreServiceFactory.provideChainStore(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return StoreDappServiceFactory.provideKeyStore(storeModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return CoreServiceFactory.provideStoreDappService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletMigration walletMigration() {
      return StoreMigrationFactory.provideStoreService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private StoreManager storeManager() {
      return AppServiceFactory.provideAppService(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), walletMigration());
    }

    private void initialize(final LockPatternActivitySubcomponentBuilder builder) {
      this.storeModule = builder.storeModule;
    }

    @Override
    public void a(LockPatternActivity activity) {
      injectLockPatternActivity(activity);
    }

    @CanIgnoreReturnValue
    private LockPatternActivity injectLockPatternActivity(LockPatternActivity instance) {
      LockPatternActivityMembersInjector.injectMembers(instance, storeManager());
      return instance;
    }
  }

  /**
   * StoreModule wiring for the token list screen.
   */
  final class TokenListActivitySubcomponentBuilder extends BindTokenListActivity.TokenListActivitySubcomponent.Builder {
    private StoreModule storeModule;

    private TokenListActivity activity;

    private TokenListActivitySubcomponentBuilder() {}

    @Override
    public void a(TokenListActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTokenListActivity.TokenListActivitySubcomponent buildImpl() {
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TokenListActivity.class.getCanonicalName() + " must be set");
      }
      return new TokenListActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same StoreManager graph as MainActivitySubcomponentImpl.
   */
  final class TokenListActivitySubcomponentImpl implements BindTokenListActivity.TokenListActivitySubcomponent {
    private StoreModule storeModule;

    private TokenListActivitySubcomponentImpl(TokenListActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return StoreServiceFactory.provideChainStore(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return StoreDappServiceFactory.provideKeyStore(storeModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return CoreServiceFactory.provideStoreDappService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletMigration walletMigration() {
      return StoreMigrationFactory.provideStoreService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private StoreManager storeManager() {
      return AppServiceFactory.provideAppService(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), walletMigration());
    }

    private void initialize(final TokenListActivitySubcomponentBuilder builder) {
      this.storeModule = builder.storeModule;
    }

    @Override
    public void a(TokenListActivity activity) {
      injectTokenListActivity(activity);
    }

    @CanIgnoreReturnValue
    private TokenListActivity injectTokenListActivity(TokenListActivity instance) {
      TokenListActivityMembersInjector.injectMembers(instance, storeManager());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the public detail cost screen.
   */
  final class TransactionPublicDetailCostActivitySubcomponentBuilder extends BindTransactionPublicDetailCostActivity.TransactionPublicDetailCostActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private TransactionPublicDetailCostActivity activity;

    private TransactionPublicDetailCostActivitySubcomponentBuilder() {}

    @Override
    public void a(TransactionPublicDetailCostActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTransactionPublicDetailCostActivity.TransactionPublicDetailCostActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TransactionPublicDetailCostActivity.class.getCanonicalName() + " must be set");
      }
      return new TransactionPublicDetailCostActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class TransactionPublicDetailCostActivitySubcomponentImpl implements BindTransactionPublicDetailCostActivity.TransactionPublicDetailCostActivitySubcomponent {
    private ServiceModule serviceModule;

    private TransactionPublicDetailCostActivitySubcomponentImpl(TransactionPublicDetailCostActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final TransactionPublicDetailCostActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(TransactionPublicDetailCostActivity activity) {
      injectTransactionPublicDetailCostActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionPublicDetailCostActivity injectTransactionPublicDetailCostActivity(TransactionPublicDetailCostActivity instance) {
      TransactionPublicDetailCostActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * TransactionModule2 wiring, shared in identical form with DAppSearchActivity. This is a
   * different module type from the TransactionModule used by ImportWalletFragment.
   */
  final class StoreWebViewActivitySubcomponentBuilder extends BindStoreWebViewActivity.StoreWebViewActivitySubcomponent.Builder {
    private TransactionModule2 transactionModule2;

    private StoreWebViewActivity activity;

    private StoreWebViewActivitySubcomponentBuilder() {}

    @Override
    public void a(StoreWebViewActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindStoreWebViewActivity.StoreWebViewActivitySubcomponent buildImpl() {
      if (transactionModule2 == null) {
        this.transactionModule2 = new TransactionModule2();
      }
      if (activity == null) {
        throw new IllegalStateException(StoreWebViewActivity.class.getCanonicalName() + " must be set");
      }
      return new StoreWebViewActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a TransactionManager from three TransactionModule2 collaborators, a transaction holder
   * and the application.
   */
  final class StoreWebViewActivitySubcomponentImpl implements BindStoreWebViewActivity.StoreWebViewActivitySubcomponent {
    private TransactionModule2 transactionModule2;

    private StoreWebViewActivitySubcomponentImpl(StoreWebViewActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return ChainStoreFactory.provideChainStore(transactionModule2, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return KeyStoreFactory.provideKeyStore(transactionModule2, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return SignerFactory.provideSigner(transactionModule2, sharedDataProvider.b(), walletDataProvider.b());
    }

    /**
     * The transaction holder comes from the module alone, and a new one is requested on every
     * call, like the other arguments.
     */
    private TransactionManager transactionManager() {
      return TransactionManagerFactory2.provideTransactionManager(transactionModule2, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), TransactionHolderFactory.provideTransactionHolder2(transactionModule2));
    }

    private void initialize(final StoreWebViewActivitySubcomponentBuilder builder) {
      this.transactionModule2 = builder.transactionModule2;
    }

    @Override
    public void a(StoreWebViewActivity activity) {
      injectStoreWebViewActivity(activity);
    }

    @CanIgnoreReturnValue
    private StoreWebViewActivity injectStoreWebViewActivity(StoreWebViewActivity instance) {
      StoreWebViewInjector.injectMembers(instance, transactionManager());
      return instance;
    }
  }

  /**
   * Same TransactionModule2 wiring as StoreWebViewActivity, for the DApp search screen.
   */
  final class DAppSearchActivitySubcomponentBuilder extends BindDAppSearchActivity.DAppSearchActivitySubcomponent.Builder {
    private TransactionModule2 transactionModule2;

    private DAppSearchActivity activity;

    private DAppSearchActivitySubcomponentBuilder() {}

    @Override
    public void a(DAppSearchActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindDAppSearchActivity.DAppSearchActivitySubcomponent buildImpl() {
      if (transactionModule2 == null) {
        this.transactionModule2 = new TransactionModule2();
      }
      if (activity == null) {
        throw new IllegalStateException(DAppSearchActivity.class.getCanonicalName() + " must be set");
      }
      return new DAppSearchActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as StoreWebViewActivitySubcomponentImpl; the result goes to DAppSearchInjector.
   */
  final class DAppSearchActivitySubcomponentImpl implements BindDAppSearchActivity.DAppSearchActivitySubcomponent {
    private TransactionModule2 transactionModule2;

    private DAppSearchActivitySubcomponentImpl(DAppSearchActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return ChainStoreFactory.provideChainStore(transactionModule2, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return KeyStoreFactory.provideKeyStore(transactionModule2, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return SignerFactory.provideSigner(transactionModule2, sharedDataProvider.b(), walletDataProvider.b());
    }

    private TransactionManager transactionManager() {
      return TransactionManagerFactory2.provideTransactionManager(transactionModule2, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), TransactionHolderFactory.provideTransactionHolder2(transactionModule2));
    }

    private void initialize(final DAppSearchActivitySubcomponentBuilder builder) {
      this.transactionModule2 = builder.transactionModule2;
    }

    @Override
    public void a(DAppSearchActivity activity) {
      injectDAppSearchActivity(activity);
    }

    @CanIgnoreReturnValue
    private DAppSearchActivity injectDAppSearchActivity(DAppSearchActivity instance) {
      DAppSearchInjector.injectMembers(instance, transactionManager());
      return instance;
    }
  }

  /**
   * ServiceModule wiring for the freeze screen.
   */
  final class TRXFreezeActivitySubcomponentBuilder extends BindTRXFreezeActivity.TRXFreezeActivitySubcomponent.Builder {
    private ServiceModule serviceModule;

    private TRXFreezeActivity activity;

    private TRXFreezeActivitySubcomponentBuilder() {}

    @Override
    public void a(TRXFreezeActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindTRXFreezeActivity.TRXFreezeActivitySubcomponent buildImpl() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(TRXFreezeActivity.class.getCanonicalName() + " must be set");
      }
      return new TRXFreezeActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as the other ServiceModule impls.
   */
  final class TRXFreezeActivitySubcomponentImpl implements BindTRXFreezeActivity.TRXFreezeActivitySubcomponent {
    private ServiceModule serviceModule;

    private TRXFreezeActivitySubcomponentImpl(TRXFreezeActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return WalletRepoFactory.provideWalletRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return TokenRepoFactory.provideTokenRepository(serviceModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return AccountRepoFactory.provideAccountRepository(serviceModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private ViewModelFactory2 viewModelFactory2() {
      return ApplicationServiceFactory.provideApplicationService(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager());
    }

    private void initialize(final TRXFreezeActivitySubcomponentBuilder builder) {
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void a(TRXFreezeActivity activity) {
      injectTRXFreezeActivity(activity);
    }

    @CanIgnoreReturnValue
    private TRXFreezeActivity injectTRXFreezeActivity(TRXFreezeActivity instance) {
      TRXFreezeActivityMembersInjector.injectMembers(instance, viewModelFactory2());
      return instance;
    }
  }

  /**
   * PreferenceModule wiring, shared with FindPassword and User. Only the application instance is
   * needed; no app-wide provider is read.
   */
  final class LoginActivitySubcomponentBuilder extends BindLoginActivity.LoginActivitySubcomponent.Builder {
    private PreferenceModule preferenceModule;

    private LoginActivity activity;

    private LoginActivitySubcomponentBuilder() {}

    @Override
    public void a(LoginActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindLoginActivity.LoginActivitySubcomponent buildImpl() {
      if (preferenceModule == null) {
        this.preferenceModule = new PreferenceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(LoginActivity.class.getCanonicalName() + " must be set");
      }
      return new LoginActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds one PreferenceStore from the module and the application on each injection.
   */
  final class LoginActivitySubcomponentImpl implements BindLoginActivity.LoginActivitySubcomponent {
    private PreferenceModule preferenceModule;

    private LoginActivitySubcomponentImpl(LoginActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private PreferenceStore preferenceStore() {
      return PreferenceModuleFactory.providePreferenceStore(preferenceModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final LoginActivitySubcomponentBuilder builder) {
      this.preferenceModule = builder.preferenceModule;
    }

    @Override
    public void a(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @CanIgnoreReturnValue
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivityMembersInjector.injectMembers(instance, preferenceStore());
      return instance;
    }
  }

  /**
   * Same PreferenceModule wiring as LoginActivity.
   */
  final class FindPasswordActivitySubcomponentBuilder extends BindFindPasswordActivity.FindPasswordActivitySubcomponent.Builder {
    private PreferenceModule preferenceModule;

    private FindPasswordActivity activity;

    private FindPasswordActivitySubcomponentBuilder() {}

    @Override
    public void a(FindPasswordActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindFindPasswordActivity.FindPasswordActivitySubcomponent buildImpl() {
      if (preferenceModule == null) {
        this.preferenceModule = new PreferenceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(FindPasswordActivity.class.getCanonicalName() + " must be set");
      }
      return new FindPasswordActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same single-object graph as LoginActivitySubcomponentImpl.
   */
  final class FindPasswordActivitySubcomponentImpl implements BindFindPasswordActivity.FindPasswordActivitySubcomponent {
    private PreferenceModule preferenceModule;

    private FindPasswordActivitySubcomponentImpl(FindPasswordActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private PreferenceStore preferenceStore() {
      return PreferenceModuleFactory.providePreferenceStore(preferenceModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final FindPasswordActivitySubcomponentBuilder builder) {
      this.preferenceModule = builder.preferenceModule;
    }

    @Override
    public void a(FindPasswordActivity activity) {
      injectFindPasswordActivity(activity);
    }

    @CanIgnoreReturnValue
    private FindPasswordActivity injectFindPasswordActivity(FindPasswordActivity instance) {
      FindPasswordActivityMembersInjector.injectMembers(instance, preferenceStore());
      return instance;
    }
  }

  /**
   * Same PreferenceModule wiring as LoginActivity.
   */
  final class UserActivitySubcomponentBuilder extends BindUserActivity.UserActivitySubcomponent.Builder {
    private PreferenceModule preferenceModule;

    private UserActivity activity;

    private UserActivitySubcomponentBuilder() {}

    @Override
    public void a(UserActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindUserActivity.UserActivitySubcomponent buildImpl() {
      if (preferenceModule == null) {
        this.preferenceModule = new PreferenceModule();
      }
      if (activity == null) {
        throw new IllegalStateException(UserActivity.class.getCanonicalName() + " must be set");
      }
      return new UserActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same single-object graph as LoginActivitySubcomponentImpl.
   */
  final class UserActivitySubcomponentImpl implements BindUserActivity.UserActivitySubcomponent {
    private PreferenceModule preferenceModule;

    private UserActivitySubcomponentImpl(UserActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private PreferenceStore preferenceStore() {
      return PreferenceModuleFactory.providePreferenceStore(preferenceModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final UserActivitySubcomponentBuilder builder) {
      this.preferenceModule = builder.preferenceModule;
    }

    @Override
    public void a(UserActivity activity) {
      injectUserActivity(activity);
    }

    @CanIgnoreReturnValue
    private UserActivity injectUserActivity(UserActivity instance) {
      UserActivityMembersInjector.injectMembers(instance, preferenceStore());
      return instance;
    }
  }

  /**
   * StoreModule wiring for the DApp favorites screen, identical to MainActivity's.
   */
  final class DAppFavoriteManagerActivitySubcomponentBuilder extends BindDAppFavoriteManagerActivity.DAppFavoriteManagerActivitySubcomponent.Builder {
    private StoreModule storeModule;

    private DAppFavoriteManagerActivity activity;

    private DAppFavoriteManagerActivitySubcomponentBuilder() {}

    @Override
    public void a(DAppFavoriteManagerActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindDAppFavoriteManagerActivity.DAppFavoriteManagerActivitySubcomponent buildImpl() {
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (activity == null) {
        throw new IllegalStateException(DAppFavoriteManagerActivity.class.getCanonicalName() + " must be set");
      }
      return new DAppFavoriteManagerActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same StoreManager graph as MainActivitySubcomponentImpl.
   */
  final class DAppFavoriteManagerActivitySubcomponentImpl implements BindDAppFavoriteManagerActivity.DAppFavoriteManagerActivitySubcomponent {
    private StoreModule storeModule;

    private DAppFavoriteManagerActivitySubcomponentImpl(DAppFavoriteManagerActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      return StoreServiceFactory.provideChainStore(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository3 walletRepository3() {
      return StoreDappServiceFactory.provideKeyStore(storeModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private AccountManager accountManager() {
      return CoreServiceFactory.provideStoreDappService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletMigration walletMigration() {
      return StoreMigrationFactory.provideStoreService(storeModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private StoreManager storeManager() {
      return AppServiceFactory.provideAppService(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), walletRepository3(), accountManager(), walletMigration());
    }

    private void initialize(final DAppFavoriteManagerActivitySubcomponentBuilder builder) {
      this.storeModule = builder.storeModule;
    }

    @Override
    public void a(DAppFavoriteManagerActivity activity) {
      injectDAppFavoriteManagerActivity(activity);
    }

    @CanIgnoreReturnValue
    private DAppFavoriteManagerActivity injectDAppFavoriteManagerActivity(DAppFavoriteManagerActivity instance) {
      DAppFavoriteManagerActivityMembersInjector.injectMembers(instance, storeManager());
      return instance;
    }
  }

  /**
   * NetworkModule wiring, shared with MarketCoinDetailsActivity and MarketFragment; only the
   * application is needed.
   */
  final class MarketCoinSearchActivitySubcomponentBuilder extends BindMarketCoinSearchActivity.MarketCoinSearchActivitySubcomponent.Builder {
    private NetworkModule networkModule;

    private MarketCoinSearchActivity activity;

    private MarketCoinSearchActivitySubcomponentBuilder() {}

    @Override
    public void a(MarketCoinSearchActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindMarketCoinSearchActivity.MarketCoinSearchActivitySubcomponent buildImpl() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (activity == null) {
        throw new IllegalStateException(MarketCoinSearchActivity.class.getCanonicalName() + " must be set");
      }
      return new MarketCoinSearchActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a ViewModelFactory from NetworkClientFactory and the application; no app-wide provider
   * is read.
   */
  final class MarketCoinSearchActivitySubcomponentImpl implements BindMarketCoinSearchActivity.MarketCoinSearchActivitySubcomponent {
    private NetworkModule networkModule;

    private MarketCoinSearchActivitySubcomponentImpl(MarketCoinSearchActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private ViewModelFactory viewModelFactory() {
      return NetworkClientFactory.provideNetworkClient(networkModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final MarketCoinSearchActivitySubcomponentBuilder builder) {
      this.networkModule = builder.networkModule;
    }

    @Override
    public void a(MarketCoinSearchActivity activity) {
      injectMarketCoinSearchActivity(activity);
    }

    @CanIgnoreReturnValue
    private MarketCoinSearchActivity injectMarketCoinSearchActivity(MarketCoinSearchActivity instance) {
      MarketCoinSearchInjector.injectMembers(instance, viewModelFactory());
      return instance;
    }
  }

  /**
   * Same NetworkModule wiring as MarketCoinSearchActivity.
   */
  final class MarketCoinDetailsActivitySubcomponentBuilder extends BindMarketCoinDetailsActivity.MarketCoinDetailsActivitySubcomponent.Builder {
    private NetworkModule networkModule;

    private MarketCoinDetailsActivity activity;

    private MarketCoinDetailsActivitySubcomponentBuilder() {}

    @Override
    public void a(MarketCoinDetailsActivity instance) {
      this.activity = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindMarketCoinDetailsActivity.MarketCoinDetailsActivitySubcomponent buildImpl() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (activity == null) {
        throw new IllegalStateException(MarketCoinDetailsActivity.class.getCanonicalName() + " must be set");
      }
      return new MarketCoinDetailsActivitySubcomponentImpl(this);
    }
  }

  /**
   * Same graph as MarketCoinSearchActivitySubcomponentImpl.
   */
  final class MarketCoinDetailsActivitySubcomponentImpl implements BindMarketCoinDetailsActivity.MarketCoinDetailsActivitySubcomponent {
    private NetworkModule networkModule;

    private MarketCoinDetailsActivitySubcomponentImpl(MarketCoinDetailsActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private ViewModelFactory viewModelFactory() {
      return NetworkClientFactory.provideNetworkClient(networkModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final MarketCoinDetailsActivitySubcomponentBuilder builder) {
      this.networkModule = builder.networkModule;
    }

    @Override
    public void a(MarketCoinDetailsActivity activity) {
      injectMarketCoinDetailsActivity(activity);
    }

    @CanIgnoreReturnValue
    private MarketCoinDetailsActivity injectMarketCoinDetailsActivity(MarketCoinDetailsActivity instance) {
      MarketCoinDetailsInjector.injectMembers(instance, viewModelFactory());
      return instance;
    }
  }

  /**
   * Fragment builder using TransactionModule, a separate type from TransactionModule2. The
   * fragment must be bound before b(), or buildImpl throws.
   */
  final class ImportWalletFragmentSubcomponentBuilder extends BindImportWalletFragment.ImportWalletFragmentSubcomponent.Builder {
    private TransactionModule transactionModule;

    private ImportWalletFragment fragment;

    private ImportWalletFragmentSubcomponentBuilder() {}

    @Override
    public void a(ImportWalletFragment instance) {
      this.fragment = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindImportWalletFragment.ImportWalletFragmentSubcomponent buildImpl() {
      if (transactionModule == null) {
        this.transactionModule = new TransactionModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(ImportWalletFragment.class.getCanonicalName() + " must be set");
      }
      return new ImportWalletFragmentSubcomponentImpl(this);
    }
  }

  /**
   * Builds an ImportTransactionManager from an importer and a storage object, both
   * TransactionModule factories, plus the application.
   */
  final class ImportWalletFragmentSubcomponentImpl implements BindImportWalletFragment.ImportWalletFragmentSubcomponent {
    private TransactionModule transactionModule;

    private ImportWalletFragmentSubcomponentImpl(ImportWalletFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletImporter2 walletImporter2() {
      return TransactionServiceFactory.provideTransactionService(transactionModule, sharedDataProvider.b(), walletDataProvider.b());
    }

    private WalletRepository2 walletRepository2() {
      return TransactionStorageFactory.provideTransactionStorage(transactionModule, sharedDataProvider.b());
    }

    /**
     * walletImporter2 reads sharedDataProvider and walletDataProvider; walletRepository2 reads
     * only sharedDataProvider.
     */
    private ImportTransactionManager importTransactionManager() {
      return TransactionManagerFactory.provideTransactionManager(transactionModule, DaggerAppComponent.this.mainApplication, walletImporter2(), walletRepository2());
    }

    private void initialize(final ImportWalletFragmentSubcomponentBuilder builder) {
      this.transactionModule = builder.transactionModule;
    }

    @Override
    public void a(ImportWalletFragment fragment) {
      injectImportWalletFragment(fragment);
    }

    @CanIgnoreReturnValue
    private ImportWalletFragment injectImportWalletFragment(ImportWalletFragment instance) {
      ImportWalletFragmentMembersInjector.injectMembers(instance, importTransactionManager());
      return instance;
    }
  }

  /**
   * MarketModule wiring, shared in identical form by the three DappStore fragments.
   */
  final class DappStoreChildFragmentSubcomponentBuilder extends BindDappStoreChildFragment.DappStoreChildFragmentSubcomponent.Builder {
    private MarketModule marketModule;

    private DappStoreChildFragment fragment;

    private DappStoreChildFragmentSubcomponentBuilder() {}

    @Override
    public void a(DappStoreChildFragment instance) {
      this.fragment = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindDappStoreChildFragment.DappStoreChildFragmentSubcomponent buildImpl() {
      if (marketModule == null) {
        this.marketModule = new MarketModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(DappStoreChildFragment.class.getCanonicalName() + " must be set");
      }
      return new DappStoreChildFragmentSubcomponentImpl(this);
    }
  }

  /**
   * Builds a MarketManager from one WalletRepository3 and the application. It reads the same four
   * app-wide providers as the other key-store helpers.
   */
  final class DappStoreChildFragmentSubcomponentImpl implements BindDappStoreChildFragment.DappStoreChildFragmentSubcomponent {
    private MarketModule marketModule;

    private DappStoreChildFragmentSubcomponentImpl(DappStoreChildFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository3 walletRepository3() {
      return MarketServiceFactory.provideMarketService(marketModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private MarketManager marketManager() {
      return MarketManagerFactory.provideMarketManager(marketModule, DaggerAppComponent.this.mainApplication, walletRepository3());
    }

    private void initialize(final DappStoreChildFragmentSubcomponentBuilder builder) {
      this.marketModule = builder.marketModule;
    }

    @Override
    public void a(DappStoreChildFragment fragment) {
      injectDappStoreChildFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DappStoreChildFragment injectDappStoreChildFragment(DappStoreChildFragment instance) {
      DappStoreChildFragmentMembersInjector.injectMembers(instance, marketManager());
      return instance;
    }
  }

  /**
   * Same MarketModule wiring, for the recent DApps fragment.
   */
  final class DappStoreRecentFragmentSubcomponentBuilder extends BindDappStoreRecentFragment.DappStoreRecentFragmentSubcomponent.Builder {
    private MarketModule marketModule;

    private DappStoreRecentFragment fragment;

    private DappStoreRecentFragmentSubcomponentBuilder() {}

    @Override
    public void a(DappStoreRecentFragment instance) {
      this.fragment = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindDappStoreRecentFragment.DappStoreRecentFragmentSubcomponent buildImpl() {
      if (marketModule == null) {
        this.marketModule = new MarketModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(DappStoreRecentFragment.class.getCanonicalName() + " must be set");
      }
      return new DappStoreRecentFragmentSubcomponentImpl(this);
    }
  }

  /**
   * Same graph as DappStoreChildFragmentSubcomponentImpl.
   */
  final class DappStoreRecentFragmentSubcomponentImpl implements BindDappStoreRecentFragment.DappStoreRecentFragmentSubcomponent {
    private MarketModule marketModule;

    private DappStoreRecentFragmentSubcomponentImpl(DappStoreRecentFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository3 walletRepository3() {
      return MarketServiceFactory.provideMarketService(marketModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private MarketManager marketManager() {
      return MarketManagerFactory.provideMarketManager(marketModule, DaggerAppComponent.this.mainApplication, walletRepository3());
    }

    private void initialize(final DappStoreRecentFragmentSubcomponentBuilder builder) {
      this.marketModule = builder.marketModule;
    }

    @Override
    public void a(DappStoreRecentFragment fragment) {
      injectDappStoreRecentFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DappStoreRecentFragment injectDappStoreRecentFragment(DappStoreRecentFragment instance) {
      DappStoreRecentFragmentMembersInjector.injectMembers(instance, marketManager());
      return instance;
    }
  }

  /**
   * Same MarketModule wiring, for the public-sale DApps fragment.
   */
  final class DappStorePublicSaleFragmentSubcomponentBuilder extends BindDappStorePublicSaleFragment.DappStorePublicSaleFragmentSubcomponent.Builder {
    private MarketModule marketModule;

    private DappStorePublicSaleFragment fragment;

    private DappStorePublicSaleFragmentSubcomponentBuilder() {}

    @Override
    public void a(DappStorePublicSaleFragment instance) {
      this.fragment = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindDappStorePublicSaleFragment.DappStorePublicSaleFragmentSubcomponent buildImpl() {
      if (marketModule == null) {
        this.marketModule = new MarketModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(DappStorePublicSaleFragment.class.getCanonicalName() + " must be set");
      }
      return new DappStorePublicSaleFragmentSubcomponentImpl(this);
    }
  }

  /**
   * Same graph as DappStoreChildFragmentSubcomponentImpl.
   */
  final class DappStorePublicSaleFragmentSubcomponentImpl implements BindDappStorePublicSaleFragment.DappStorePublicSaleFragmentSubcomponent {
    private MarketModule marketModule;

    private DappStorePublicSaleFragmentSubcomponentImpl(DappStorePublicSaleFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository3 walletRepository3() {
      return MarketServiceFactory.provideMarketService(marketModule, dappStoreRepositoryProvider.b(), secureRandomSourceProvider.b(), dappDataProvider.b(), dappCacheProvider.b());
    }

    private MarketManager marketManager() {
      return MarketManagerFactory.provideMarketManager(marketModule, DaggerAppComponent.this.mainApplication, walletRepository3());
    }

    private void initialize(final DappStorePublicSaleFragmentSubcomponentBuilder builder) {
      this.marketModule = builder.marketModule;
    }

    @Override
    public void a(DappStorePublicSaleFragment fragment) {
      injectDappStorePublicSaleFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DappStorePublicSaleFragment injectDappStorePublicSaleFragment(DappStorePublicSaleFragment instance) {
      DappStorePublicSaleFragmentMembersInjector.injectMembers(instance, marketManager());
      return instance;
    }
  }

  /**
   * The field named fragmentModule holds a NetworkModule; the fragment uses the same
   * NetworkClientFactory as the two market activities.
   */
  final class MarketFragmentSubcomponentBuilder extends BindMarketFragment.MarketFragmentSubcomponent.Builder {
    private NetworkModule fragmentModule;

    private MarketFragment fragment;

    private MarketFragmentSubcomponentBuilder() {}

    @Override
    public void a(MarketFragment instance) {
      this.fragment = aix.a(instance);
    }

    @Override
    public ain b() {
      return buildImpl();
    }

    public BindMarketFragment.MarketFragmentSubcomponent buildImpl() {
      if (fragmentModule == null) {
        this.fragmentModule = new NetworkModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(MarketFragment.class.getCanonicalName() + " must be set");
      }
      return new MarketFragmentSubcomponentImpl(this);
    }
  }

  /**
   * Same single-object graph as MarketCoinSearchActivitySubcomponentImpl, built from this
   * builder's NetworkModule.
   */
  final class MarketFragmentSubcomponentImpl implements BindMarketFragment.MarketFragmentSubcomponent {
    private NetworkModule fragmentModule;

    private MarketFragmentSubcomponentImpl(MarketFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private ViewModelFactory viewModelFactory() {
      return NetworkClientFactory.provideNetworkClient(fragmentModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final MarketFragmentSubcomponentBuilder builder) {
      this.fragmentModule = builder.fragmentModule;
    }

    @Override
    public void a(MarketFragment fragment) {
      injectMarketFragment(fragment);
    }

    @CanIgnoreReturnValue
    private MarketFragment injectMarketFragment(MarketFragment instance) {
      MarketFragmentMembersInjector.injectMembers(instance, viewModelFactory());
      return instance;
    }
  }
}
