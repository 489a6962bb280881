/*
 * Builds the wallet app's object graph. A builder takes the application, and build() creates the
 * component, whose constructor assigns two kinds of provider: one per screen, and a set of
 * app-wide providers for storage, RPC, chain data and the secure store. inject(MainApplication)
 * gives the application two dispatching injectors keyed by activity and fragment class, and
 * screens reach their subcomponents only through them. For each screen injection, the matching
 * entry hands out a fresh subcomponent builder, which is seeded with the screen, fills in its
 * module and builds an impl. The impl then assembles a view-model factory from module factories
 * that read the shared app-wide providers.
 */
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

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * App-wide providers; initialize assigns each from its factory.
   */
  private Provider<AccountKeyStore> accountKeyStoreProvider;

  /**
   * Wrapped in DoubleCheck, so the first get() creates the AccountApi and later calls return that
   * same object. Both the WalletService factory and the RpcWalletApi factory take this wrapper, so
   * it must be assigned before either of them in initialize.
   */
  private Provider<AccountApi> accountApiProvider;

  /**
   * Built from storageModule and contextProvider. In the code shown, only the WalletService
   * factory reads it, as that factory's third storage input.
   */
  private Provider<ShardChainApi> shardChainApiProvider;

  /**
   * The most widely read provider here. Every wallet, account, query, importer and migration
   * helper in the screen impls calls get() on it. DoubleCheck makes each of those calls return the
   * one WalletService built for this component.
   */
  private Provider<WalletService> walletServiceProvider;

  /**
   * Built from storageModule alone, with no context. Screens read it only while they assemble a
   * ChainRepository.
   */
  private Provider<TokenBalanceRepository> tokenBalanceRepositoryProvider;

  /**
   * Built from storageModule alone. It is the last argument to every ChainRepository factory call
   * in this class.
   */
  private Provider<TronClient> tronClientProvider;

  /**
   * Every helper that reads it also reads walletServiceProvider. The ChainRepository, WalletQuery
   * and CurrentWalletRepository helpers never read it.
   */
  private Provider<WalletSecureStore> walletSecureStoreProvider;

  /**
   * In this class its only reader is ContextProvider.create. The screen impls use the plain
   * mainApplication field instead of calling get() here.
   */
  private Provider<MainApplication> applicationProvider;

  /**
   * Unlike the fields around it, this is not passed through DoubleCheck.provider. It is created once from
   * contextModule and applicationProvider, then fed to the three storage factories and to
   * WalletSecureStoreFactory.
   */
  private ContextProvider contextProvider;

  /**
   * Set once in initialize from the builder, which has already rejected null. Every screen impl
   * except the wallet-edit one reads it as DaggerAppComponent.this.mainApplication when it builds
   * its view-model factory.
   */
  private MainApplication mainApplication;

  /**
   * The first of the four ChainRepository inputs. Its factory takes the memoized
   * accountApiProvider, so both share one AccountApi.
   */
  private Provider<RpcWalletApi> rpcWalletApiProvider;

  /**
   * The third ChainRepository input, created from storageModule alone and memoized like its
   * neighbours.
   */
  private Provider<ChainDataSource> chainDataSourceProvider;

  /**
   * Each of these thirty-five builder-provider fields returns a new builder on every get(), and
   * none is wrapped in DoubleCheck. As a result, every screen injection gets its own builder,
   * module and impl, while still sharing the app-wide providers above.
   */
  private Provider<SplashActivitySubcomponent.Injector.Builder> splashActivitySubcomponentBuilderProvider;

  private Provider<CreateWalletActivitySubcomponent.Injector.Builder> createWalletActivitySubcomponentBuilderProvider;

  private Provider<BackupPhraseHintActivitySubcomponent.Injector.Builder> backupPhraseHintActivitySubcomponentBuilderProvider;

  private Provider<BackupPhraseActivitySubcomponent.Injector.Builder> backupPhraseActivitySubcomponentBuilderProvider;

  private Provider<BackupPhraseInputActivitySubcomponent.Injector.Builder> backupPhraseInputActivitySubcomponentBuilderProvider;

  private Provider<MainActivitySubcomponent.Injector.Builder> mainActivitySubcomponentBuilderProvider;

  private Provider<WalletEditActivitySubcomponent.Injector.Builder> walletEditActivitySubcomponentBuilderProvider;

  private Provider<WalletManagerActivitySubcomponent.Injector.Builder> walletManagerActivitySubcomponentBuilderProvider;

  private Provider<TransactionDetailActivitySubcomponent.Injector.Builder> transactionDetailActivitySubcomponentBuilderProvider;

  private Provider<TransactionDetailCostActivitySubcomponent.Injector.Builder> transactionDetailCostActivitySubcomponentBuilderProvider;

  private Provider<TransactionCreateActivitySubcomponent.Injector.Builder> transactionCreateActivitySubcomponentBuilderProvider;

  private Provider<TransactionSendActivitySubcomponent.Injector.Builder> transactionSendActivitySubcomponentBuilderProvider;

  private Provider<PublicSaleTransactionCreateActivitySubcomponent.Injector.Builder> publicSaleTransactionCreateActivitySubcomponentBuilderProvider;

  private Provider<OtherTokenDetailActivitySubcomponent.Injector.Builder> otherTokenDetailActivitySubcomponentBuilderProvider;

  private Provider<PublicSaleDetailActivitySubcomponent.Injector.Builder> publicSaleDetailActivitySubcomponentBuilderProvider;

  private Provider<MergeActivitySubcomponent.Injector.Builder> mergeActivitySubcomponentBuilderProvider;

  private Provider<WalletBitmapAddressActivitySubcomponent.Injector.Builder> walletBitmapAddressActivitySubcomponentBuilderProvider;

  private Provider<AddTokenActivitySubcomponent.Injector.Builder> addTokenActivitySubcomponentBuilderProvider;

  private Provider<LockPatternActivitySubcomponent.Injector.Builder> lockPatternActivitySubcomponentBuilderProvider;

  private Provider<TokenListActivitySubcomponent.Injector.Builder> tokenListActivitySubcomponentBuilderProvider;

  private Provider<TransactionPublicDetailCostActivitySubcomponent.Injector.Builder> transactionPublicDetailCostActivitySubcomponentBuilderProvider;

  private Provider<StoreWebViewActivitySubcomponent.Injector.Builder> storeWebViewActivitySubcomponentBuilderProvider;

  private Provider<DAppSearchActivitySubcomponent.Injector.Builder> dAppSearchActivitySubcomponentBuilderProvider;

  private Provider<TRXFreezeActivitySubcomponent.Injector.Builder> tRXFreezeActivitySubcomponentBuilderProvider;

  private Provider<LoginActivitySubcomponent.Injector.Builder> loginActivitySubcomponentBuilderProvider;

  private Provider<FindPasswordActivitySubcomponent.Injector.Builder> findPasswordActivitySubcomponentBuilderProvider;

  private Provider<UserActivitySubcomponent.Injector.Builder> userActivitySubcomponentBuilderProvider;

  private Provider<DAppFavoriteManagerActivitySubcomponent.Injector.Builder> dAppFavoriteManagerActivitySubcomponentBuilderProvider;

  private Provider<MarketCoinSearchActivitySubcomponent.Injector.Builder> marketCoinSearchActivitySubcomponentBuilderProvider;

  private Provider<MarketCoinDetailsActivitySubcomponent.Injector.Builder> marketCoinDetailsActivitySubcomponentBuilderProvider;

  /**
   * The first of the five fragment builder providers. These feed fragmentInjectors, not the
   * activity map.
   */
  private Provider<ImportWalletFragmentSubcomponent.Injector.Builder> importWalletFragmentSubcomponentBuilderProvider;

  private Provider<DappStoreChildFragmentSubcomponent.Injector.Builder> dappStoreChildFragmentSubcomponentBuilderProvider;

  private Provider<DappStoreRecentFragmentSubcomponent.Injector.Builder> dappStoreRecentFragmentSubcomponentBuilderProvider;

  private Provider<DappStorePublicSaleFragmentSubcomponent.Injector.Builder> dappStorePublicSaleFragmentSubcomponentBuilderProvider;

  private Provider<MarketFragmentSubcomponent.Injector.Builder> marketFragmentSubcomponentBuilderProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already checked the application. All
   * field assignment happens in initialize.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The return type is the AppComponent.Builder interface, so callers see application() and
   * build(). Reaching the concrete mainApplication setter needs the concrete Builder type.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(MainApplication mainApplication) {
    // Delegates to the private injector and drops its return value.
    injectMainApplication(mainApplication);
  }

  /**
   * Activity injectors are set before fragment injectors. Both maps are rebuilt on every call, so
   * injecting the application twice runs newDispatchingAndroidInjector again on new maps. inject() ignores the returned
   * instance, which the annotation allows.
   */
  @CanIgnoreReturnValue
  private MainApplication injectMainApplication(MainApplication instance) {
    // ImmutableMap rejects null values with a NullPointerException, so this map can only be built
    // after initialize has assigned every builder provider. The constructor guarantees that order.
    MainApplication_MembersInjector.injectActivityInjectors(instance, activityInjector());
    // Same for fragments, using the five-entry fragment map and a second, independent dispatcher.
    MainApplication_MembersInjector.injectFragmentInjectors(instance, fragmentInjector());
    // Returns the same instance it was given, unchanged except for the two injected fields.
    return instance;
  }

  /**
   * Maps each activity class to the provider of that screen's subcomponent builder, 30 entries in
   * all. The raw (Provider) casts are needed because Java generics are invariant: a Provider of one screen's
   * builder type is not a Provider<AndroidInjector.Factory<? extends Activity>>. The casts also stop the compiler from
   * checking the pairing, so each key must sit next to the provider for that same class.
   * ImmutableMap.Builder.build throws IllegalArgumentException on a duplicate key, so each class
   * can be listed once. A new activity needs a field, an assignment in initialize and an entry
   * here.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectors() {
    // Guava keeps insertion order, so the map iterates in the order written here. Lookups by class
    // do not depend on that order.
    return ImmutableMap.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>builder().put(SplashActivity.class, (Provider) splashActivitySubcomponentBuilderProvider).put(CreateWalletActivity.class, (Provider) createWalletActivitySubcomponentBuilderProvider).put(BackupPhraseHintActivity.class, (Provider) backupPhraseHintActivitySubcomponentBuilderProvider).put(BackupPhraseActivity.class, (Provider) backupPhraseActivitySubcomponentBuilderProvider).put(BackupPhraseInputActivity.class, (Provider) backupPhraseInputActivitySubcomponentBuilderProvider).put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider).put(WalletEditActivity.class, (Provider) walletEditActivitySubcomponentBuilderProvider).put(WalletManagerActivity.class, (Provider) walletManagerActivitySubcomponentBuilderProvider).put(TransactionDetailActivity.class, (Provider) transactionDetailActivitySubcomponentBuilderProvider).put(TransactionDetailCostActivity.class, (Provider) transactionDetailCostActivitySubcomponentBuilderProvider).put(TransactionCreateActivity.class, (Provider) transactionCreateActivitySubcomponentBuilderProvider).put(TransactionSendActivity.class, (Provider) transactionSendActivitySubcomponentBuilderProvider).put(PublicSaleTransactionCreateActivity.class, (Provider) publicSaleTransactionCreateActivitySubcomponentBuilderProvider).put(OtherTokenDetailActivity.class, (Provider) otherTokenDetailActivitySubcomponentBuilderProvider).put(PublicSaleDetailActivity.class, (Provider) publicSaleDetailActivitySubcomponentBuilderProvider).put(MergeActivity.class, (Provider) mergeActivitySubcomponentBuilderProvider).put(WalletBitmapAddressActivity.class, (Provider) walletBitmapAddressActivitySubcomponentBuilderProvider).put(AddTokenActivity.class, (Provider) addTokenActivitySubcomponentBuilderProvider).put(LockPatternActivity.class, (Provider) lockPatternActivitySubcomponentBuilderProvider).put(TokenListActivity.class, (Provider) tokenListActivitySubcomponentBuilderProvider).put(TransactionPublicDetailCostActivity.class, (Provider) transactionPublicDetailCostActivitySubcomponentBuilderProvider).put(StoreWebViewActivity.class, (Provider) storeWebViewActivitySubcomponentBuilderProvider).put(DAppSearchActivity.class, (Provider) dAppSearchActivitySubcomponentBuilderProvider).put(TRXFreezeActivity.class, (Provider) tRXFreezeActivitySubcomponentBuilderProvider).put(LoginActivity.class, (Provider) loginActivitySubcomponentBuilderProvider).put(FindPasswordActivity.class, (Provider) findPasswordActivitySubcomponentBuilderProvider).put(UserActivity.class, (Provider) userActivitySubcomponentBuilderProvider).put(DAppFavoriteManagerActivity.class, (Provider) dAppFavoriteManagerActivitySubcomponentBuilderProvider).put(MarketCoinSearchActivity.class, (Provider) marketCoinSearchActivitySubcomponentBuilderProvider).put(MarketCoinDetailsActivity.class, (Provider) marketCoinDetailsActivitySubcomponentBuilderProvider).build();
  }

  /**
   * Builds a new map and calls newDispatchingAndroidInjector on every invocation; only injectMainApplication calls it.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    // The factory method wraps the map in a DispatchingAndroidInjector. When a screen is injected,
    // the dispatcher finds the entry for the instance's class and calls get() on its provider for
    // a fresh builder. That builder is then seeded with the instance and builds the subcomponent
    // that injects it.
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectors());
  }

  /**
   * Maps five fragment classes to their builder providers, with the same raw casts as the activity
   * map. ImmutableMap.of takes alternating key and value arguments, so each key and its provider
   * must stay adjacent. A repeated key throws IllegalArgumentException. The keys are
   * support-library Fragment subclasses, so a framework android.app.Fragment cannot be keyed here.
   */
  private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectors() {
    return ImmutableMap.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>of(ImportWalletFragment.class, (Provider) importWalletFragmentSubcomponentBuilderProvider, DappStoreChildFragment.class, (Provider) dappStoreChildFragmentSubcomponentBuilderProvider, DappStoreRecentFragment.class, (Provider) dappStoreRecentFragmentSubcomponentBuilderProvider, DappStorePublicSaleFragment.class, (Provider) dappStorePublicSaleFragmentSubcomponentBuilderProvider, MarketFragment.class, (Provider) marketFragmentSubcomponentBuilderProvider);
  }

  /**
   * The fragment counterpart of activityInjector. It also builds a fresh map and dispatcher on
   * each call, and only injectMainApplication calls it.
   */
  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectors());
  }

  /**
   * Runs once, from the constructor. The screen builder providers come first and touch no other
   * field, so their position in the sequence does not matter. The app-wide providers after them
   * depend on one another and must keep their relative order.
   */
  private void initialize(final Builder builder) {
    // Each provider hands out a fresh subcomponent builder for its screen.
    this.splashActivitySubcomponentBuilderProvider = new Provider<SplashActivitySubcomponent.Injector.Builder>() {
      @Override
      public SplashActivitySubcomponent.Injector.Builder get() {
        // The private constructor of the nested builder is reachable because both classes sit in
        // the same top-level class. The anonymous provider supplies DaggerAppComponent.this as the
        // inner builder's enclosing instance.
        return new SplashActivitySubcomponentBuilder();
      }
    };
    this.createWalletActivitySubcomponentBuilderProvider = new Provider<CreateWalletActivitySubcomponent.Injector.Builder>() {
      @Override
      public CreateWalletActivitySubcomponent.Injector.Builder get() {
        return new CreateWalletActivitySubcomponentBuilder();
      }
    };
    this.backupPhraseHintActivitySubcomponentBuilderProvider = new Provider<BackupPhraseHintActivitySubcomponent.Injector.Builder>() {
      @Override
      public BackupPhraseHintActivitySubcomponent.Injector.Builder get() {
        return new BackupPhraseHintActivitySubcomponentBuilder();
      }
    };
    this.backupPhraseActivitySubcomponentBuilderProvider = new Provider<BackupPhraseActivitySubcomponent.Injector.Builder>() {
      @Override
      public BackupPhraseActivitySubcomponent.Injector.Builder get() {
        return new BackupPhraseActivitySubcomponentBuilder();
      }
    };
    this.backupPhraseInputActivitySubcomponentBuilderProvider = new Provider<BackupPhraseInputActivitySubcomponent.Injector.Builder>() {
      @Override
      public BackupPhraseInputActivitySubcomponent.Injector.Builder get() {
        return new BackupPhraseInputActivitySubcomponentBuilder();
      }
    };
    this.mainActivitySubcomponentBuilderProvider = new Provider<MainActivitySubcomponent.Injector.Builder>() {
      @Override
      public MainActivitySubcomponent.Injector.Builder get() {
        // The main screen's builder carries a StoreModule, the same module type used by five other
        // activities.
        return new MainActivitySubcomponentBuilder();
      }
    };
    this.walletEditActivitySubcomponentBuilderProvider = new Provider<WalletEditActivitySubcomponent.Injector.Builder>() {
      @Override
      public WalletEditActivitySubcomponent.Injector.Builder get() {
        return new WalletEditActivitySubcomponentBuilder();
      }
    };
    this.walletManagerActivitySubcomponentBuilderProvider = new Provider<WalletManagerActivitySubcomponent.Injector.Builder>() {
      @Override
      public WalletManagerActivitySubcomponent.Injector.Builder get() {
        return new WalletManagerActivitySubcomponentBuilder();
      }
    };
    this.transactionDetailActivitySubcomponentBuilderProvider = new Provider<TransactionDetailActivitySubcomponent.Injector.Builder>() {
      @Override
      public TransactionDetailActivitySubcomponent.Injector.Builder get() {
        return new TransactionDetailActivitySubcomponentBuilder();
      }
    };
    this.transactionDetailCostActivitySubcomponentBuilderProvider = new Provider<TransactionDetailCostActivitySubcomponent.Injector.Builder>() {
      @Override
      public TransactionDetailCostActivitySubcomponent.Injector.Builder get() {
        return new TransactionDetailCostActivitySubcomponentBuilder();
      }
    };
    this.transactionCreateActivitySubcomponentBuilderProvider = new Provider<TransactionCreateActivitySubcomponent.Injector.Builder>() {
      @Override
      public TransactionCreateActivitySubcomponent.Injector.Builder get() {
        return new TransactionCreateActivitySubcomponentBuilder();
      }
    };
    this.transactionSendActivitySubcomponentBuilderProvider = new Provider<TransactionSendActivitySubcomponent.Injector.Builder>() {
      @Override
      public TransactionSendActivitySubcomponent.Injector.Builder get() {
        return new TransactionSendActivitySubcomponentBuilder();
      }
    };
    this.publicSaleTransactionCreateActivitySubcomponentBuilderProvider = new Provider<PublicSaleTransactionCreateActivitySubcomponent.Injector.Builder>() {
      @Override
      public PublicSaleTransactionCreateActivitySubcomponent.Injector.Builder get() {
        return new PublicSaleTransactionCreateActivitySubcomponentBuilder();
      }
    };
    this.otherTokenDetailActivitySubcomponentBuilderProvider = new Provider<OtherTokenDetailActivitySubcomponent.Injector.Builder>() {
      @Override
      public OtherTokenDetailActivitySubcomponent.Injector.Builder get() {
        return new OtherTokenDetailActivitySubcomponentBuilder();
      }
    };
    this.publicSaleDetailActivitySubcomponentBuilderProvider = new Provider<PublicSaleDetailActivitySubcomponent.Injector.Builder>() {
      @Override
      public PublicSaleDetailActivitySubcomponent.Injector.Builder get() {
        return new PublicSaleDetailActivitySubcomponentBuilder();
      }
    };
    this.mergeActivitySubcomponentBuilderProvider = new Provider<MergeActivitySubcomponent.Injector.Builder>() {
      @Override
      public MergeActivitySubcomponent.Injector.Builder get() {
        return new MergeActivitySubcomponentBuilder();
      }
    };
    this.walletBitmapAddressActivitySubcomponentBuilderProvider = new Provider<WalletBitmapAddressActivitySubcomponent.Injector.Builder>() {
      @Override
      public WalletBitmapAddressActivitySubcomponent.Injector.Builder get() {
        return new WalletBitmapAddressActivitySubcomponentBuilder();
      }
    };
    this.addTokenActivitySubcomponentBuilderProvider = new Provider<AddTokenActivitySubcomponent.Injector.Builder>() {
      @Override
      public AddTokenActivitySubcomponent.Injector.Builder get() {
        return new AddTokenActivitySubcomponentBuilder();
      }
    };
    this.lockPatternActivitySubcomponentBuilderProvider = new Provider<LockPatternActivitySubcomponent.Injector.Builder>() {
      @Override
      public LockPatternActivitySubcomponent.Injector.Builder get() {
        return new LockPatternActivitySubcomponentBuilder();
      }
    };
    this.tokenListActivitySubcomponentBuilderProvider = new Provider<TokenListActivitySubcomponent.Injector.Builder>() {
      @Override
      public TokenListActivitySubcomponent.Injector.Builder get() {
        return new TokenListActivitySubcomponentBuilder();
      }
    };
    this.transactionPublicDetailCostActivitySubcomponentBuilderProvider = new Provider<TransactionPublicDetailCostActivitySubcomponent.Injector.Builder>() {
      @Override
      public TransactionPublicDetailCostActivitySubcomponent.Injector.Builder get() {
        return new TransactionPublicDetailCostActivitySubcomponentBuilder();
      }
    };
    this.storeWebViewActivitySubcomponentBuilderProvider = new Provider<StoreWebViewActivitySubcomponent.Injector.Builder>() {
      @Override
      public StoreWebViewActivitySubcomponent.Injector.Builder get() {
        return new StoreWebViewActivitySubcomponentBuilder();
      }
    };
    this.dAppSearchActivitySubcomponentBuilderProvider = new Provider<DAppSearchActivitySubcomponent.Injector.Builder>() {
      @Override
      public DAppSearchActivitySubcomponent.Injector.Builder get() {
        return new DAppSearchActivitySubcomponentBuilder();
      }
    };
    this.tRXFreezeActivitySubcomponentBuilderProvider = new Provider<TRXFreezeActivitySubcomponent.Injector.Builder>() {
      @Override
      public TRXFreezeActivitySubcomponent.Injector.Builder get() {
        return new TRXFreezeActivitySubcomponentBuilder();
      }
    };
    this.loginActivitySubcomponentBuilderProvider = new Provider<LoginActivitySubcomponent.Injector.Builder>() {
      @Override
      public LoginActivitySubcomponent.Injector.Builder get() {
        return new LoginActivitySubcomponentBuilder();
      }
    };
    this.findPasswordActivitySubcomponentBuilderProvider = new Provider<FindPasswordActivitySubcomponent.Injector.Builder>() {
      @Override
      public FindPasswordActivitySubcomponent.Injector.Builder get() {
        return new FindPasswordActivitySubcomponentBuilder();
      }
    };
    this.userActivitySubcomponentBuilderProvider = new Provider<UserActivitySubcomponent.Injector.Builder>() {
      @Override
      public UserActivitySubcomponent.Injector.Builder get() {
        return new UserActivitySubcomponentBuilder();
      }
    };
    this.dAppFavoriteManagerActivitySubcomponentBuilderProvider = new Provider<DAppFavoriteManagerActivitySubcomponent.Injector.Builder>() {
      @Override
      public DAppFavoriteManagerActivitySubcomponent.Injector.Builder get() {
        return new DAppFavoriteManagerActivitySubcomponentBuilder();
      }
    };
    this.marketCoinSearchActivitySubcomponentBuilderProvider = new Provider<MarketCoinSearchActivitySubcomponent.Injector.Builder>() {
      @Override
      public MarketCoinSearchActivitySubcomponent.Injector.Builder get() {
        return new MarketCoinSearchActivitySubcomponentBuilder();
      }
    };
    this.marketCoinDetailsActivitySubcomponentBuilderProvider = new Provider<MarketCoinDetailsActivitySubcomponent.Injector.Builder>() {
      @Override
      public MarketCoinDetailsActivitySubcomponent.Injector.Builder get() {
        return new MarketCoinDetailsActivitySubcomponentBuilder();
      }
    };
    // From here the providers serve fragments. They go into fragmentInjectors, not
    // activityInjectors.
    this.importWalletFragmentSubcomponentBuilderProvider = new Provider<ImportWalletFragmentSubcomponent.Injector.Builder>() {
      @Override
      public ImportWalletFragmentSubcomponent.Injector.Builder get() {
        return new ImportWalletFragmentSubcomponentBuilder();
      }
    };
    this.dappStoreChildFragmentSubcomponentBuilderProvider = new Provider<DappStoreChildFragmentSubcomponent.Injector.Builder>() {
      @Override
      public DappStoreChildFragmentSubcomponent.Injector.Builder get() {
        return new DappStoreChildFragmentSubcomponentBuilder();
      }
    };
    this.dappStoreRecentFragmentSubcomponentBuilderProvider = new Provider<DappStoreRecentFragmentSubcomponent.Injector.Builder>() {
      @Override
      public DappStoreRecentFragmentSubcomponent.Injector.Builder get() {
        return new DappStoreRecentFragmentSubcomponentBuilder();
      }
    };
    this.dappStorePublicSaleFragmentSubcomponentBuilderProvider = new Provider<DappStorePublicSaleFragmentSubcomponent.Injector.Builder>() {
      @Override
      public DappStorePublicSaleFragmentSubcomponent.Injector.Builder get() {
        return new DappStorePublicSaleFragmentSubcomponentBuilder();
      }
    };
    this.marketFragmentSubcomponentBuilderProvider = new Provider<MarketFragmentSubcomponent.Injector.Builder>() {
      @Override
      public MarketFragmentSubcomponent.Injector.Builder get() {
        return new MarketFragmentSubcomponentBuilder();
      }
    };
    // Both application fields must be set before contextProvider, which takes
    // applicationProvider.
    this.mainApplication = builder.application;
    // InstanceFactory.create hands back the same object from every get(). builder.application is
    // known to be non-null here because build() checked it.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Four factories below take contextProvider (AccountKeyStore, AccountApi, ShardChainApi, WalletSecureStore), so
    // it has to be assigned before any of them.
    this.contextProvider = ContextProvider.create(builder.contextModule, applicationProvider);
    // These three storage providers must all exist before walletServiceProvider, which takes all
    // three.
    this.accountKeyStoreProvider = DoubleCheck.provider(AccountKeyStoreFactory.create(builder.storageModule, contextProvider));
    // DoubleCheck.provider wraps the raw factory, so the first get() creates the AccountApi and
    // later get() calls, from any thread, return that cached object.
    this.accountApiProvider = DoubleCheck.provider(AccountApiFactory.create(builder.storageModule, contextProvider));
    // Same storageModule and contextProvider inputs as the two assignments above; only the result
    // type differs.
    this.shardChainApiProvider = DoubleCheck.provider(ShardChainApiFactory.create(builder.storageModule, contextProvider));
    // Receives the memoized wrappers rather than the raw factories, so the WalletService uses the
    // single AccountKeyStore, AccountApi and ShardChainApi held by this component.
    this.walletServiceProvider = DoubleCheck.provider(WalletServiceFactory.create(builder.storageModule, accountKeyStoreProvider, accountApiProvider, shardChainApiProvider));
    // Takes accountApiProvider, so it must stay below its assignment.
    this.rpcWalletApiProvider = DoubleCheck.provider(RpcWalletApiFactory.create(builder.storageModule, accountApiProvider));
    // These three take only storageModule, so they have no ordering constraint against the other
    // providers. Each is still memoized.
    this.tokenBalanceRepositoryProvider = DoubleCheck.provider(TokenBalanceRepositoryFactory.create(builder.storageModule));
    // Storage-only and memoized. Every ChainRepository helper passes it third.
    this.chainDataSourceProvider = DoubleCheck.provider(ChainDataSourceFactory.create(builder.storageModule));
    // Storage-only and memoized. Every ChainRepository helper passes it last.
    this.tronClientProvider = DoubleCheck.provider(TronClientFactory.create(builder.storageModule));
    // Built from contextModule rather than storageModule, with contextProvider, so it has to follow
    // that assignment.
    this.walletSecureStoreProvider = DoubleCheck.provider(WalletSecureStoreFactory.create(builder.contextModule, contextProvider));
  }

  /**
   * Only the application can be set from outside. No setter in this class assigns contextModule or
   * storageModule, so build() always gives each component a fresh ContextModule and StorageModule.
   */
  static final class Builder implements AppComponent.Builder {
    /**
     * Passed by initialize to ContextProvider.create and to WalletSecureStoreFactory.create, the
     * two places where a ContextModule is used.
     */
    private ContextModule contextModule;

    /**
     * Passed by initialize to every storage-side factory: key store, account API, shard chain API,
     * wallet service, RPC wallet API, token balance, chain data and client.
     */
    private StorageModule storageModule;

    /**
     * Stays null until application() or mainApplication() runs. build() throws
     * IllegalStateException if it is still null.
     */
    private MainApplication application;

    /**
     * Private, so instances come only from DaggerAppComponent.builder().
     */
    private Builder() {}

    @Override
    public AppComponent.Builder application(MainApplication application) {
      // The interface entry point. It delegates to the concrete setter, so both paths share the
      // same null check, and returns this builder typed as the interface.
      return mainApplication(application);
    }

    /**
     * Concrete-typed setter for chaining. The value passes through Preconditions.checkNotNull before it is stored.
     */
    public Builder mainApplication(MainApplication mainApplication) {
      // A null argument fails here with NullPointerException, before build() could report the
      // unset application.
      this.application = Preconditions.checkNotNull(mainApplication);
      return this;
    }

    @Override
    public AppComponent build() {
      // Defaults are filled in before the application check. A builder that throws for a missing
      // application keeps these new modules, and a later build() on it, once the application is
      // set, reuses them.
      if (contextModule == null) {
        this.contextModule = new ContextModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (application == null) {
        throw new IllegalStateException(MainApplication.class.getCanonicalName() + " must be set");
      }
      // Each call constructs a separate component. Calling build() twice on one builder gives two
      // components that share the module objects but hold separate DoubleCheck wrappers, so each
      // has its own WalletService, key store and other singletons.
      return new DaggerAppComponent(this);
    }
  }

  /**
   * One of these is created for each splash injection. AndroidInjector.Builder's create path calls
   * seedInstance and then build on it.
   */
  final class SplashActivitySubcomponentBuilder extends SplashActivitySubcomponent.Injector.Builder {
    /**
     * Nothing outside this class sets it, so buildImpl always supplies a new AccountModule.
     */
    private AccountModule accountModule;

    /**
     * buildImpl checks this field. The impl constructor reads only the module.
     */
    private SplashActivity activity;

    private SplashActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(SplashActivity instance) {
      // A null instance fails here with NullPointerException. A builder whose seedInstance was
      // never called fails later, in buildImpl, with IllegalStateException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    /**
     * Raw AndroidInjector return type. It forwards to buildImpl, so both paths run the same default and null
     * check.
     */
    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Public and typed as the screen's own injector, while build() exposes the same result as a
     * raw AndroidInjector.
     */
    public SplashActivitySubcomponent.Injector buildImpl() {
      // The module is defaulted before the seed check, the same order the top-level Builder uses.
      if (accountModule == null) {
        this.accountModule = new AccountModule();
      }
      if (activity == null) {
        throw new IllegalStateException(SplashActivity.class.getCanonicalName() + " must be set");
      }
      // The impl copies the module out of this builder and does not keep a reference to the
      // builder.
      return new SplashActivitySubcomponentImpl(this);
    }
  }

  /**
   * Injects the splash screen with a SplashViewModelFactory built from AccountModule factories,
   * the only place in this class where AccountModule is used.
   */
  final class SplashActivitySubcomponentImpl implements SplashActivitySubcomponent.Injector {
    /**
     * Copied from the builder in initialize. It is never null, because buildImpl has filled it in.
     */
    private AccountModule accountModule;

    private SplashActivitySubcomponentImpl(SplashActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Reads the memoized wallet service at call time, so each call makes a new WalletQuery over
     * the one shared service.
     */
    private WalletQuery walletQuery() {
      return AccountWalletQueryFactory.provideWalletQuery(accountModule, walletServiceProvider.get());
    }

    /**
     * Called once for each splashViewModelFactory call.
     */
    private ChainRepository chainRepository() {
      // Reads four app-wide providers at call time: rpcWalletApi, tokenBalanceRepository,
      // chainDataSource and tronClient. The other screens that build a ChainRepository pass the same
      // four in the same order.
      return AccountChainRepositoryFactory.provideChainRepository(accountModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    /**
     * Composes the two helpers above with the application; one SplashViewModelFactory per injection.
     */
    private SplashViewModelFactory splashViewModelFactory() {
      // Java evaluates the arguments left to right, so walletQuery() runs before
      // chainRepository(). Neither has side effects on this impl.
      return SplashViewModelFactoryProvider.provideSplashViewModelFactory(accountModule, DaggerAppComponent.this.mainApplication, walletQuery(), chainRepository());
    }

    /**
     * Only copies the module reference. No app-wide provider is read here, so constructing the
     * impl does no work on the shared graph.
     */
    private void initialize(final SplashActivitySubcomponentBuilder builder) {
      this.accountModule = builder.accountModule;
    }

    @Override
    public void inject(SplashActivity activity) {
      // All object creation for this screen happens during this call, not when the impl is built.
      injectSplashActivity(activity);
    }

    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      // SplashActivityInjector.inject receives a newly built view-model factory each time this
      // impl injects.
      SplashActivityInjector.inject(instance, splashViewModelFactory());
      return instance;
    }
  }

  /**
   * Same life cycle as the splash builder. Its module is a WalletModule, a type it shares with the
   * three backup-phrase screens.
   */
  final class CreateWalletActivitySubcomponentBuilder extends CreateWalletActivitySubcomponent.Injector.Builder {
    /**
     * Always null until buildImpl supplies a new WalletModule. No setter assigns it.
     */
    private WalletModule walletModule;

    private CreateWalletActivity activity;

    private CreateWalletActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(CreateWalletActivity instance) {
      // Stores the screen after rejecting null with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Fills in the module, then throws IllegalStateException naming CreateWalletActivity if
     * seedInstance never ran.
     */
    public CreateWalletActivitySubcomponent.Injector buildImpl() {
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
   * walletCreator and walletRepository read both walletServiceProvider and walletSecureStoreProvider;
   * currentWalletRepository reads only walletServiceProvider.
   */
  final class CreateWalletActivitySubcomponentImpl implements CreateWalletActivitySubcomponent.Injector {
    /**
     * Comes from this impl's builder. Each backup-phrase impl holds its own WalletModule, never
     * this one.
     */
    private WalletModule walletModule;

    private CreateWalletActivitySubcomponentImpl(CreateWalletActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Uses the checkedProvide factory method, as do the other WalletModule helpers in this impl.
     */
    private WalletCreator walletCreator() {
      return WalletCreatorFactory.checkedProvideWalletCreator(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    /**
     * The lightest of the three helpers here: one module and the shared wallet service.
     */
    private CurrentWalletRepository currentWalletRepository() {
      return WalletCurrentWalletRepositoryFactory.checkedProvideCurrentWalletRepository(walletModule, walletServiceProvider.get());
    }

    /**
     * Reads the same two app-wide providers as walletCreator, through a different WalletModule
     * factory.
     */
    private WalletRepository walletRepository() {
      return WalletRepositoryFactory.checkedProvideWalletRepository(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CreateWalletViewModelFactory createWalletViewModelFactory() {
      // Each helper runs once per call, left to right, so the view-model factory receives three
      // newly made collaborators over the shared app-wide services.
      return CreateWalletViewModelFactoryProvider.checkedProvideCreateWalletViewModelFactory(walletModule, DaggerAppComponent.this.mainApplication, walletCreator(), currentWalletRepository(), walletRepository());
    }

    private void initialize(final CreateWalletActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.walletModule = builder.walletModule;
    }

    @Override
    public void inject(CreateWalletActivity activity) {
      // Delegates to the private injector and ignores the returned instance.
      injectCreateWalletActivity(activity);
    }

    @CanIgnoreReturnValue
    private CreateWalletActivity injectCreateWalletActivity(CreateWalletActivity instance) {
      // Hands the view-model factory to the generated members injector, which sets it on the
      // activity.
      CreateWalletActivityMembersInjector.injectMembers(instance, createWalletViewModelFactory());
      return instance;
    }
  }

  /**
   * WalletModule builder for the backup-phrase hint screen. It differs from the create-wallet
   * builder only in the screen type it seeds and names in its error.
   */
  final class BackupPhraseHintActivitySubcomponentBuilder extends BackupPhraseHintActivitySubcomponent.Injector.Builder {
    private WalletModule walletModule;

    private BackupPhraseHintActivity activity;

    private BackupPhraseHintActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(BackupPhraseHintActivity instance) {
      // NullPointerException on null; otherwise the screen is kept only for the check in
      // buildImpl.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * A new WalletModule whenever none was set, which is always; an unseeded builder throws
     * IllegalStateException.
     */
    public BackupPhraseHintActivitySubcomponent.Injector buildImpl() {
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
   * Same CreateWalletViewModelFactory graph as the create-wallet impl, with three WalletModule
   * helpers and the application. Only the members injector it calls differs.
   */
  final class BackupPhraseHintActivitySubcomponentImpl implements BackupPhraseHintActivitySubcomponent.Injector {
    private WalletModule walletModule;

    private BackupPhraseHintActivitySubcomponentImpl(BackupPhraseHintActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    /**
     * Reads the memoized wallet service and secure store at call time.
     */
    private WalletCreator walletCreator() {
      return WalletCreatorFactory.checkedProvideWalletCreator(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    /**
     * Reads only the wallet service.
     */
    private CurrentWalletRepository currentWalletRepository() {
      return WalletCurrentWalletRepositoryFactory.checkedProvideCurrentWalletRepository(walletModule, walletServiceProvider.get());
    }

    /**
     * Reads both the wallet service and the secure store.
     */
    private WalletRepository walletRepository() {
      return WalletRepositoryFactory.checkedProvideWalletRepository(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CreateWalletViewModelFactory createWalletViewModelFactory() {
      // Builds the three helpers in argument order, then passes them with the module and the
      // application.
      return CreateWalletViewModelFactoryProvider.checkedProvideCreateWalletViewModelFactory(walletModule, DaggerAppComponent.this.mainApplication, walletCreator(), currentWalletRepository(), walletRepository());
    }

    private void initialize(final BackupPhraseHintActivitySubcomponentBuilder builder) {
      // Copies the module reference; nothing else is carried over from the builder.
      this.walletModule = builder.walletModule;
    }

    @Override
    public void inject(BackupPhraseHintActivity activity) {
      injectBackupPhraseHintActivity(activity);
    }

    @CanIgnoreReturnValue
    private BackupPhraseHintActivity injectBackupPhraseHintActivity(BackupPhraseHintActivity instance) {
      // BackupPhraseHintActivityMembersInjector receives a fresh factory on each injection.
      BackupPhraseHintActivityMembersInjector.injectMembers(instance, createWalletViewModelFactory());
      return instance;
    }
  }

  /**
   * Builder for the backup-phrase screen, structured like the other WalletModule builders.
   */
  final class BackupPhraseActivitySubcomponentBuilder extends BackupPhraseActivitySubcomponent.Injector.Builder {
    private WalletModule walletModule;

    private BackupPhraseActivity activity;

    private BackupPhraseActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(BackupPhraseActivity instance) {
      // Rejects null with NullPointerException before storing.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Always creates the module. It throws IllegalStateException naming BackupPhraseActivity when
     * no instance was seeded.
     */
    public BackupPhraseActivitySubcomponent.Injector buildImpl() {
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
   * The third WalletModule impl. It builds the same CreateWalletViewModelFactory for the
   * backup-phrase screen.
   */
  final class BackupPhraseActivitySubcomponentImpl implements BackupPhraseActivitySubcomponent.Injector {
    private WalletModule walletModule;

    private BackupPhraseActivitySubcomponentImpl(BackupPhraseActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletCreator walletCreator() {
      // Each call asks WalletCreatorFactory for a new creator over the shared service and secure
      // store.
      return WalletCreatorFactory.checkedProvideWalletCreator(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CurrentWalletRepository currentWalletRepository() {
      // Wallet service only.
      return WalletCurrentWalletRepositoryFactory.checkedProvideCurrentWalletRepository(walletModule, walletServiceProvider.get());
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store.
      return WalletRepositoryFactory.checkedProvideWalletRepository(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CreateWalletViewModelFactory createWalletViewModelFactory() {
      // Three helpers, each called exactly once, and the application from the outer component.
      return CreateWalletViewModelFactoryProvider.checkedProvideCreateWalletViewModelFactory(walletModule, DaggerAppComponent.this.mainApplication, walletCreator(), currentWalletRepository(), walletRepository());
    }

    private void initialize(final BackupPhraseActivitySubcomponentBuilder builder) {
      // Takes the module the builder filled in.
      this.walletModule = builder.walletModule;
    }

    @Override
    public void inject(BackupPhraseActivity activity) {
      injectBackupPhraseActivity(activity);
    }

    @CanIgnoreReturnValue
    private BackupPhraseActivity injectBackupPhraseActivity(BackupPhraseActivity instance) {
      // The factory goes through BackupPhraseActivityMembersInjector.
      BackupPhraseActivityMembersInjector.injectMembers(instance, createWalletViewModelFactory());
      return instance;
    }
  }

  /**
   * Builder for the backup-phrase input screen, the last of the four WalletModule builders.
   */
  final class BackupPhraseInputActivitySubcomponentBuilder extends BackupPhraseInputActivitySubcomponent.Injector.Builder {
    private WalletModule walletModule;

    private BackupPhraseInputActivity activity;

    private BackupPhraseInputActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(BackupPhraseInputActivity instance) {
      // NullPointerException on null, as in every seedInstance here.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Fills in the module, then demands a seeded BackupPhraseInputActivity or throws
     * IllegalStateException.
     */
    public BackupPhraseInputActivitySubcomponent.Injector buildImpl() {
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
   * WalletModule impl for the backup-phrase input screen. It repeats the create-wallet graph and
   * changes only the members injector.
   */
  final class BackupPhraseInputActivitySubcomponentImpl implements BackupPhraseInputActivitySubcomponent.Injector {
    private WalletModule walletModule;

    private BackupPhraseInputActivitySubcomponentImpl(BackupPhraseInputActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletCreator walletCreator() {
      // New creator per call over the shared service and secure store.
      return WalletCreatorFactory.checkedProvideWalletCreator(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CurrentWalletRepository currentWalletRepository() {
      // New repository per call over the shared wallet service.
      return WalletCurrentWalletRepositoryFactory.checkedProvideCurrentWalletRepository(walletModule, walletServiceProvider.get());
    }

    private WalletRepository walletRepository() {
      // New repository per call over the shared wallet service and secure store.
      return WalletRepositoryFactory.checkedProvideWalletRepository(walletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CreateWalletViewModelFactory createWalletViewModelFactory() {
      // Assembles the view-model factory from the three helpers above.
      return CreateWalletViewModelFactoryProvider.checkedProvideCreateWalletViewModelFactory(walletModule, DaggerAppComponent.this.mainApplication, walletCreator(), currentWalletRepository(), walletRepository());
    }

    private void initialize(final BackupPhraseInputActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.walletModule = builder.walletModule;
    }

    @Override
    public void inject(BackupPhraseInputActivity activity) {
      injectBackupPhraseInputActivity(activity);
    }

    @CanIgnoreReturnValue
    private BackupPhraseInputActivity injectBackupPhraseInputActivity(BackupPhraseInputActivity instance) {
      // BackupPhraseInputActivityMembersInjector sets the factory on the screen.
      BackupPhraseInputActivityMembersInjector.injectMembers(instance, createWalletViewModelFactory());
      return instance;
    }
  }

  /**
   * StoreModule builder for the main screen, one of six builders using that module type.
   */
  final class MainActivitySubcomponentBuilder extends MainActivitySubcomponent.Injector.Builder {
    private StoreModule storeModule;

    private MainActivity activity;

    private MainActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(MainActivity instance) {
      // Null is rejected with NullPointerException before the screen is stored.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * A new StoreModule every time, then IllegalStateException naming MainActivity if nothing was
     * seeded.
     */
    public MainActivitySubcomponent.Injector buildImpl() {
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
   * Builds a MainWallerViewModelFactory from four StoreModule collaborators plus the application. All of them
   * read app-wide providers at call time.
   */
  final class MainActivitySubcomponentImpl implements MainActivitySubcomponent.Injector {
    /**
     * Taken from the builder; buildImpl guarantees it is not null.
     */
    private StoreModule storeModule;

    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store, through
      // StoreWalletRepositoryFactory.provideWalletRepository.
      return StoreWalletRepositoryFactory.provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The standard four ChainRepository inputs in their usual order, through the StoreModule
      // factory.
      return StoreChainRepositoryFactory.provideChainRepository(storeModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Unlike the two helpers above, this one and walletMigration call a checkedProvide factory
      // method.
      return StoreAccountManagerFactory.checkedProvideAccountManager(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private WalletMigration walletMigration() {
      // Reads the same two app-wide providers as accountManager.
      return WalletMigrationFactory.checkedProvideWalletMigration(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    /**
     * Each call builds four collaborators, two of which also read walletSecureStoreProvider, and passes
     * them in the order MainWallerViewModelFactoryProvider takes.
     */
    private MainWallerViewModelFactory mainWallerViewModelFactory() {
      return MainWallerViewModelFactoryProvider.provideMainWallerViewModelFactory(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), walletMigration());
    }

    private void initialize(final MainActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.storeModule = builder.storeModule;
    }

    @Override
    public void inject(MainActivity activity) {
      // Forwards to the private injector.
      injectMainActivity(activity);
    }

    @CanIgnoreReturnValue
    private MainActivity injectMainActivity(MainActivity instance) {
      // MainActivityMembersInjector receives a newly built view-model factory on each injection.
      MainActivityMembersInjector.injectMembers(instance, mainWallerViewModelFactory());
      return instance;
    }
  }

  /**
   * The only builder that carries a DappModule, used by the wallet-edit screen.
   */
  final class WalletEditActivitySubcomponentBuilder extends WalletEditActivitySubcomponent.Injector.Builder {
    /**
     * Always null before buildImpl, which replaces it with a new DappModule.
     */
    private DappModule dappModule;

    private WalletEditActivity activity;

    private WalletEditActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(WalletEditActivity instance) {
      // NullPointerException on null; the stored screen is checked in buildImpl.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Supplies a new DappModule, then requires the seeded WalletEditActivity or throws
     * IllegalStateException.
     */
    public WalletEditActivitySubcomponent.Injector buildImpl() {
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
   * Builds an EditWalletViewModelFactory. Unlike most screens, the application instance is not passed anywhere
   * in this graph.
   */
  final class WalletEditActivitySubcomponentImpl implements WalletEditActivitySubcomponent.Injector {
    /**
     * The module that both helpers and the view-model factory provider receive first.
     */
    private DappModule dappModule;

    private WalletEditActivitySubcomponentImpl(WalletEditActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private AccountManager accountManager() {
      // Reads the shared wallet service and secure store each call.
      return DappAccountManagerFactory.checkedProvideAccountManager(dappModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CurrentWalletRepository currentWalletRepository() {
      // Reads only the shared wallet service.
      return DappCurrentWalletRepositoryFactory.checkedProvideCurrentWalletRepository(dappModule, walletServiceProvider.get());
    }

    /**
     * accountManager and currentWalletRepository are built first, as arguments, then handed to
     * EditWalletViewModelFactoryProvider.
     */
    private EditWalletViewModelFactory editWalletViewModelFactory() {
      return EditWalletViewModelFactoryProvider.checkedProvideEditWalletViewModelFactory(dappModule, accountManager(), currentWalletRepository());
    }

    private void initialize(final WalletEditActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.dappModule = builder.dappModule;
    }

    @Override
    public void inject(WalletEditActivity activity) {
      injectWalletEditActivity(activity);
    }

    @CanIgnoreReturnValue
    private WalletEditActivity injectWalletEditActivity(WalletEditActivity instance) {
      // WalletEditActivityMembersInjector sets the factory on the screen.
      WalletEditActivityMembersInjector.injectMembers(instance, editWalletViewModelFactory());
      return instance;
    }
  }

  /**
   * The only builder carrying a SessionModule, used by the wallet manager screen.
   */
  final class WalletManagerActivitySubcomponentBuilder extends WalletManagerActivitySubcomponent.Injector.Builder {
    private SessionModule sessionModule;

    private WalletManagerActivity activity;

    private WalletManagerActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(WalletManagerActivity instance) {
      // Rejects null with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Always creates the SessionModule, then checks that a WalletManagerActivity was seeded.
     */
    public WalletManagerActivitySubcomponent.Injector buildImpl() {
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
   * Builds a WallerManagerViewModelFactory from a WalletQuery, a CurrentWalletRepository and an AccountManager, all from
   * SessionModule factories, plus the application.
   */
  final class WalletManagerActivitySubcomponentImpl implements WalletManagerActivitySubcomponent.Injector {
    /**
     * Supplied by buildImpl and copied in initialize.
     */
    private SessionModule sessionModule;

    private WalletManagerActivitySubcomponentImpl(WalletManagerActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletQuery walletQuery() {
      // A new WalletQuery per call over the shared wallet service.
      return SessionWalletQueryFactory.provideWalletQuery(sessionModule, walletServiceProvider.get());
    }

    private CurrentWalletRepository currentWalletRepository() {
      // A new CurrentWalletRepository per call over the same service.
      return SessionCurrentWalletRepositoryFactory.provideCurrentWalletRepository(sessionModule, walletServiceProvider.get());
    }

    private AccountManager accountManager() {
      // The only helper in this impl that also reads the secure store.
      return SessionAccountManagerFactory.provideAccountManager(sessionModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    /**
     * Three collaborators per call. walletQuery and currentWalletRepository read only
     * walletServiceProvider.
     */
    private WallerManagerViewModelFactory wallerManagerViewModelFactory() {
      return WallerManagerViewModelFactoryProvider.provideWallerManagerViewModelFactory(sessionModule, DaggerAppComponent.this.mainApplication, walletQuery(), currentWalletRepository(), accountManager());
    }

    private void initialize(final WalletManagerActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.sessionModule = builder.sessionModule;
    }

    @Override
    public void inject(WalletManagerActivity activity) {
      injectWalletManagerActivity(activity);
    }

    @CanIgnoreReturnValue
    private WalletManagerActivity injectWalletManagerActivity(WalletManagerActivity instance) {
      // WalletManagerActivityMembersInjector receives the factory.
      WalletManagerActivityMembersInjector.injectMembers(instance, wallerManagerViewModelFactory());
      return instance;
    }
  }

  /**
   * The first of nine ServiceModule builders; all nine share this shape.
   */
  final class TransactionDetailActivitySubcomponentBuilder extends TransactionDetailActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private TransactionDetailActivity activity;

    private TransactionDetailActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TransactionDetailActivity instance) {
      // Null fails with NullPointerException; otherwise the screen is held for the check in
      // buildImpl.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the ServiceModule, then throws IllegalStateException naming
     * TransactionDetailActivity if no instance was seeded.
     */
    public TransactionDetailActivitySubcomponent.Injector buildImpl() {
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
   * Builds a TransactionViewModelFactory from three ServiceModule collaborators plus the application; the
   * same graph appears in each ServiceModule impl.
   */
  final class TransactionDetailActivitySubcomponentImpl implements TransactionDetailActivitySubcomponent.Injector {
    /**
     * Each ServiceModule impl keeps its own module instance, taken from its own builder.
     */
    private ServiceModule serviceModule;

    private TransactionDetailActivitySubcomponentImpl(TransactionDetailActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service and secure store, read at call time from their memoized wrappers.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // rpcWalletApi, tokenBalanceRepository, chainDataSource and tronClient, in that order.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // The second helper in this impl that reads the secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    /**
     * Every injection builds a new TransactionViewModelFactory with its own collaborators.
     */
    private TransactionViewModelFactory transactionViewModelFactory() {
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final TransactionDetailActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(TransactionDetailActivity activity) {
      injectTransactionDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionDetailActivity injectTransactionDetailActivity(TransactionDetailActivity instance) {
      // TransactionDetailActivityMembersInjector sets the factory.
      TransactionDetailActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the transaction cost detail screen.
   */
  final class TransactionDetailCostActivitySubcomponentBuilder extends TransactionDetailCostActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private TransactionDetailCostActivity activity;

    private TransactionDetailCostActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TransactionDetailCostActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module and rejects an unseeded builder with IllegalStateException.
     */
    public TransactionDetailCostActivitySubcomponent.Injector buildImpl() {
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
   * Builds the same TransactionViewModelFactory graph as the transaction detail impl, for the cost
   * detail screen.
   */
  final class TransactionDetailCostActivitySubcomponentImpl implements TransactionDetailCostActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private TransactionDetailCostActivitySubcomponentImpl(TransactionDetailCostActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // One WalletRepository per injection, over the shared service and secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // One ChainRepository per injection, over the four chain inputs.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // One AccountManager per injection, over the shared service and secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // Combines the module, the application and the three helpers above in that order.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final TransactionDetailCostActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(TransactionDetailCostActivity activity) {
      injectTransactionDetailCostActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionDetailCostActivity injectTransactionDetailCostActivity(TransactionDetailCostActivity instance) {
      // TransactionDetailCostActivityMembersInjector receives the factory.
      TransactionDetailCostActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the transaction creation screen.
   */
  final class TransactionCreateActivitySubcomponentBuilder extends TransactionCreateActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private TransactionCreateActivity activity;

    private TransactionCreateActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TransactionCreateActivity instance) {
      // Null is rejected with NullPointerException before storing.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New ServiceModule, then IllegalStateException if no TransactionCreateActivity was seeded.
     */
    public TransactionCreateActivitySubcomponent.Injector buildImpl() {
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
   * The transaction creation screen's copy of the ServiceModule graph.
   */
  final class TransactionCreateActivitySubcomponentImpl implements TransactionCreateActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private TransactionCreateActivitySubcomponentImpl(TransactionCreateActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Reads the wallet service and secure store at call time.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // Reads the four chain-side providers at call time.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Reads the wallet service and secure store at call time.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // Each call makes one fresh set of the three collaborators.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final TransactionCreateActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(TransactionCreateActivity activity) {
      injectTransactionCreateActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionCreateActivity injectTransactionCreateActivity(TransactionCreateActivity instance) {
      // TransactionCreateActivityMembersInjector sets the factory on the screen.
      TransactionCreateActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the transaction send screen.
   */
  final class TransactionSendActivitySubcomponentBuilder extends TransactionSendActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private TransactionSendActivity activity;

    private TransactionSendActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TransactionSendActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Supplies the module; IllegalStateException naming TransactionSendActivity if unseeded.
     */
    public TransactionSendActivitySubcomponent.Injector buildImpl() {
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
   * The send screen receives the same TransactionViewModelFactory graph as the other ServiceModule
   * screens.
   */
  final class TransactionSendActivitySubcomponentImpl implements TransactionSendActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private TransactionSendActivitySubcomponentImpl(TransactionSendActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Wallet service plus secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // Module, application, then walletRepository, chainRepository and accountManager, evaluated
      // left to right.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final TransactionSendActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(TransactionSendActivity activity) {
      injectTransactionSendActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionSendActivity injectTransactionSendActivity(TransactionSendActivity instance) {
      // TransactionSendActivityMembersInjector receives the factory.
      TransactionSendActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the public-sale transaction creation screen.
   */
  final class PublicSaleTransactionCreateActivitySubcomponentBuilder extends PublicSaleTransactionCreateActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private PublicSaleTransactionCreateActivity activity;

    private PublicSaleTransactionCreateActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(PublicSaleTransactionCreateActivity instance) {
      // Null is rejected with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module, then throws IllegalStateException naming
     * PublicSaleTransactionCreateActivity if unseeded.
     */
    public PublicSaleTransactionCreateActivitySubcomponent.Injector buildImpl() {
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
   * The public-sale creation screen uses the transaction view-model graph, not the
   * PublicSaleDetailViewModelFactory used by the public-sale detail screen.
   */
  final class PublicSaleTransactionCreateActivitySubcomponentImpl implements PublicSaleTransactionCreateActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private PublicSaleTransactionCreateActivitySubcomponentImpl(PublicSaleTransactionCreateActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs, in their fixed order.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Wallet service plus secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // Builds a new TransactionViewModelFactory from the three helpers.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final PublicSaleTransactionCreateActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(PublicSaleTransactionCreateActivity activity) {
      injectPublicSaleTransactionCreateActivity(activity);
    }

    @CanIgnoreReturnValue
    private PublicSaleTransactionCreateActivity injectPublicSaleTransactionCreateActivity(PublicSaleTransactionCreateActivity instance) {
      // PublicSaleTransactionCreateActivityMembersInjector sets the factory.
      PublicSaleTransactionCreateActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the other-token detail screen.
   */
  final class OtherTokenDetailActivitySubcomponentBuilder extends OtherTokenDetailActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private OtherTokenDetailActivity activity;

    private OtherTokenDetailActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(OtherTokenDetailActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException if no OtherTokenDetailActivity was seeded.
     */
    public OtherTokenDetailActivitySubcomponent.Injector buildImpl() {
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
   * The other-token detail screen's copy of the ServiceModule transaction graph.
   */
  final class OtherTokenDetailActivitySubcomponentImpl implements OtherTokenDetailActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private OtherTokenDetailActivitySubcomponentImpl(OtherTokenDetailActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Read at call time from the shared service and secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // Read at call time from the four chain providers.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Read at call time from the shared service and secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // One new factory per injection.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final OtherTokenDetailActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(OtherTokenDetailActivity activity) {
      injectOtherTokenDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    private OtherTokenDetailActivity injectOtherTokenDetailActivity(OtherTokenDetailActivity instance) {
      // OtherTokenDetailActivityMembersInjector receives the factory.
      OtherTokenDetailActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * The only builder carrying a ChainModule, used by the public-sale detail screen.
   */
  final class PublicSaleDetailActivitySubcomponentBuilder extends PublicSaleDetailActivitySubcomponent.Injector.Builder {
    private ChainModule chainModule;

    private PublicSaleDetailActivity activity;

    private PublicSaleDetailActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(PublicSaleDetailActivity instance) {
      // Rejects null with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the ChainModule, then requires a seeded PublicSaleDetailActivity.
     */
    public PublicSaleDetailActivitySubcomponent.Injector buildImpl() {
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
   * Builds a PublicSaleDetailViewModelFactory from a WalletRepository and a ChainRepository, both ChainModule factories, plus the
   * application; no account collaborator is involved.
   */
  final class PublicSaleDetailActivitySubcomponentImpl implements PublicSaleDetailActivitySubcomponent.Injector {
    /**
     * The module passed to both helper factories and to the view-model factory provider.
     */
    private ChainModule chainModule;

    private PublicSaleDetailActivitySubcomponentImpl(PublicSaleDetailActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store, through the ChainModule factory.
      return ChainWalletRepositoryFactory.provideWalletRepository(chainModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs, through ChainRepositoryFactory rather than a module-prefixed
      // factory name.
      return ChainRepositoryFactory.provideChainRepository(chainModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private PublicSaleDetailViewModelFactory publicSaleDetailViewModelFactory() {
      // Module, application, then the two helpers, left to right.
      return PublicSaleDetailViewModelFactoryProvider.providePublicSaleDetailViewModelFactory(chainModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository());
    }

    private void initialize(final PublicSaleDetailActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.chainModule = builder.chainModule;
    }

    @Override
    public void inject(PublicSaleDetailActivity activity) {
      injectPublicSaleDetailActivity(activity);
    }

    @CanIgnoreReturnValue
    private PublicSaleDetailActivity injectPublicSaleDetailActivity(PublicSaleDetailActivity instance) {
      // PublicSaleDetailActivityMembersInjector sets the factory.
      PublicSaleDetailActivityMembersInjector.injectMembers(instance, publicSaleDetailViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the merge screen.
   */
  final class MergeActivitySubcomponentBuilder extends MergeActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private MergeActivity activity;

    private MergeActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(MergeActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming MergeActivity if unseeded.
     */
    public MergeActivitySubcomponent.Injector buildImpl() {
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
   * The merge screen receives the same TransactionViewModelFactory graph as the other
   * ServiceModule screens.
   */
  final class MergeActivitySubcomponentImpl implements MergeActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private MergeActivitySubcomponentImpl(MergeActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // Three fresh collaborators per call, plus the application.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final MergeActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(MergeActivity activity) {
      injectMergeActivity(activity);
    }

    @CanIgnoreReturnValue
    private MergeActivity injectMergeActivity(MergeActivity instance) {
      // MergeActivityMembersInjector receives the factory.
      MergeActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * StoreModule builder for the wallet address screen.
   */
  final class WalletBitmapAddressActivitySubcomponentBuilder extends WalletBitmapAddressActivitySubcomponent.Injector.Builder {
    private StoreModule storeModule;

    private WalletBitmapAddressActivity activity;

    private WalletBitmapAddressActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(WalletBitmapAddressActivity instance) {
      // Null is rejected with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New StoreModule, then IllegalStateException if no WalletBitmapAddressActivity was seeded.
     */
    public WalletBitmapAddressActivitySubcomponent.Injector buildImpl() {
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
   * Same MainWallerViewModelFactory graph as MainActivitySubcomponentImpl.
   */
  final class WalletBitmapAddressActivitySubcomponentImpl implements WalletBitmapAddressActivitySubcomponent.Injector {
    private StoreModule storeModule;

    private WalletBitmapAddressActivitySubcomponentImpl(WalletBitmapAddressActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store.
      return StoreWalletRepositoryFactory.provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return StoreChainRepositoryFactory.provideChainRepository(storeModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // A checkedProvide factory method, as on the main screen.
      return StoreAccountManagerFactory.checkedProvideAccountManager(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private WalletMigration walletMigration() {
      // A checkedProvide factory method over the service and secure store.
      return WalletMigrationFactory.checkedProvideWalletMigration(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private MainWallerViewModelFactory mainWallerViewModelFactory() {
      // Four helpers, each called once, passed after the module and the application.
      return MainWallerViewModelFactoryProvider.provideMainWallerViewModelFactory(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), walletMigration());
    }

    private void initialize(final WalletBitmapAddressActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.storeModule = builder.storeModule;
    }

    @Override
    public void inject(WalletBitmapAddressActivity activity) {
      injectWalletBitmapAddressActivity(activity);
    }

    @CanIgnoreReturnValue
    private WalletBitmapAddressActivity injectWalletBitmapAddressActivity(WalletBitmapAddressActivity instance) {
      // WalletBitmapAddressActivityMembersInjector sets the factory.
      WalletBitmapAddressActivityMembersInjector.injectMembers(instance, mainWallerViewModelFactory());
      return instance;
    }
  }

  /**
   * StoreModule builder for the add-token screen.
   */
  final class AddTokenActivitySubcomponentBuilder extends AddTokenActivitySubcomponent.Injector.Builder {
    private StoreModule storeModule;

    private AddTokenActivity activity;

    private AddTokenActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(AddTokenActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module and rejects an unseeded builder with IllegalStateException.
     */
    public AddTokenActivitySubcomponent.Injector buildImpl() {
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
   * Same MainWallerViewModelFactory graph as MainActivitySubcomponentImpl.
   */
  final class AddTokenActivitySubcomponentImpl implements AddTokenActivitySubcomponent.Injector {
    private StoreModule storeModule;

    private AddTokenActivitySubcomponentImpl(AddTokenActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store.
      return StoreWalletRepositoryFactory.provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return StoreChainRepositoryFactory.provideChainRepository(storeModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Wallet service plus secure store.
      return StoreAccountManagerFactory.checkedProvideAccountManager(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private WalletMigration walletMigration() {
      // Wallet service plus secure store.
      return WalletMigrationFactory.checkedProvideWalletMigration(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private MainWallerViewModelFactory mainWallerViewModelFactory() {
      // A new MainWallerViewModelFactory for each injection of this screen.
      return MainWallerViewModelFactoryProvider.provideMainWallerViewModelFactory(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), walletMigration());
    }

    private void initialize(final AddTokenActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.storeModule = builder.storeModule;
    }

    @Override
    public void inject(AddTokenActivity activity) {
      injectAddTokenActivity(activity);
    }

    @CanIgnoreReturnValue
    private AddTokenActivity injectAddTokenActivity(AddTokenActivity instance) {
      // AddTokenActivityMembersInjector receives the factory.
      AddTokenActivityMembersInjector.injectMembers(instance, mainWallerViewModelFactory());
      return instance;
    }
  }

  /**
   * StoreModule builder for the lock pattern screen.
   */
  final class LockPatternActivitySubcomponentBuilder extends LockPatternActivitySubcomponent.Injector.Builder {
    private StoreModule storeModule;

    private LockPatternActivity activity;

    private LockPatternActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(LockPatternActivity instance) {
      // Rejects null with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming LockPatternActivity if unseeded.
     */
    public LockPatternActivitySubcomponent.Injector buildImpl() {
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
   * Same MainWallerViewModelFactory graph as MainActivitySubcomponentImpl.
   */
  final class LockPatternActivitySubcomponentImpl implements LockPatternActivitySubcomponent.Injector {
    private StoreModule storeModule;

    private LockPatternActivitySubcomponentImpl(LockPatternActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return StoreWalletRepositoryFactory.provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return StoreChainRepositoryFactory.provideChainRepository(storeModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return StoreAccountManagerFactory.checkedProvideAccountManager(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private WalletMigration walletMigration() {
      // Shared service and secure store.
      return WalletMigrationFactory.checkedProvideWalletMigration(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private MainWallerViewModelFactory mainWallerViewModelFactory() {
      // Combines the four helpers with the module and the application.
      return MainWallerViewModelFactoryProvider.provideMainWallerViewModelFactory(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), walletMigration());
    }

    private void initialize(final LockPatternActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.storeModule = builder.storeModule;
    }

    @Override
    public void inject(LockPatternActivity activity) {
      injectLockPatternActivity(activity);
    }

    @CanIgnoreReturnValue
    private LockPatternActivity injectLockPatternActivity(LockPatternActivity instance) {
      // LockPatternActivityMembersInjector sets the factory.
      LockPatternActivityMembersInjector.injectMembers(instance, mainWallerViewModelFactory());
      return instance;
    }
  }

  /**
   * StoreModule builder for the token list screen.
   */
  final class TokenListActivitySubcomponentBuilder extends TokenListActivitySubcomponent.Injector.Builder {
    private StoreModule storeModule;

    private TokenListActivity activity;

    private TokenListActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TokenListActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module, then requires a seeded TokenListActivity.
     */
    public TokenListActivitySubcomponent.Injector buildImpl() {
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
   * Same MainWallerViewModelFactory graph as MainActivitySubcomponentImpl.
   */
  final class TokenListActivitySubcomponentImpl implements TokenListActivitySubcomponent.Injector {
    private StoreModule storeModule;

    private TokenListActivitySubcomponentImpl(TokenListActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return StoreWalletRepositoryFactory.provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return StoreChainRepositoryFactory.provideChainRepository(storeModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return StoreAccountManagerFactory.checkedProvideAccountManager(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private WalletMigration walletMigration() {
      // Shared service and secure store.
      return WalletMigrationFactory.checkedProvideWalletMigration(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private MainWallerViewModelFactory mainWallerViewModelFactory() {
      // Four fresh helpers per call.
      return MainWallerViewModelFactoryProvider.provideMainWallerViewModelFactory(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), walletMigration());
    }

    private void initialize(final TokenListActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.storeModule = builder.storeModule;
    }

    @Override
    public void inject(TokenListActivity activity) {
      injectTokenListActivity(activity);
    }

    @CanIgnoreReturnValue
    private TokenListActivity injectTokenListActivity(TokenListActivity instance) {
      // TokenListActivityMembersInjector receives the factory.
      TokenListActivityMembersInjector.injectMembers(instance, mainWallerViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the public transaction cost detail screen.
   */
  final class TransactionPublicDetailCostActivitySubcomponentBuilder extends TransactionPublicDetailCostActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private TransactionPublicDetailCostActivity activity;

    private TransactionPublicDetailCostActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TransactionPublicDetailCostActivity instance) {
      // Null is rejected with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException if no TransactionPublicDetailCostActivity was seeded.
     */
    public TransactionPublicDetailCostActivitySubcomponent.Injector buildImpl() {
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
   * The public cost detail screen's copy of the ServiceModule transaction graph.
   */
  final class TransactionPublicDetailCostActivitySubcomponentImpl implements TransactionPublicDetailCostActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private TransactionPublicDetailCostActivitySubcomponentImpl(TransactionPublicDetailCostActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // One new TransactionViewModelFactory per injection.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final TransactionPublicDetailCostActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(TransactionPublicDetailCostActivity activity) {
      injectTransactionPublicDetailCostActivity(activity);
    }

    @CanIgnoreReturnValue
    private TransactionPublicDetailCostActivity injectTransactionPublicDetailCostActivity(TransactionPublicDetailCostActivity instance) {
      // TransactionPublicDetailCostActivityMembersInjector sets the factory.
      TransactionPublicDetailCostActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * DAppBrowserModule wiring, shared in identical form with DAppSearchActivity. This is a
   * different module type from the ImportWalletModule used by ImportWalletFragment.
   */
  final class StoreWebViewActivitySubcomponentBuilder extends StoreWebViewActivitySubcomponent.Injector.Builder {
    /**
     * Always null until buildImpl supplies a new DAppBrowserModule.
     */
    private DAppBrowserModule dAppBrowserModule;

    private StoreWebViewActivity activity;

    private StoreWebViewActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(StoreWebViewActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module, then throws IllegalStateException naming StoreWebViewActivity if
     * unseeded.
     */
    public StoreWebViewActivitySubcomponent.Injector buildImpl() {
      if (dAppBrowserModule == null) {
        this.dAppBrowserModule = new DAppBrowserModule();
      }
      if (activity == null) {
        throw new IllegalStateException(StoreWebViewActivity.class.getCanonicalName() + " must be set");
      }
      return new StoreWebViewActivitySubcomponentImpl(this);
    }
  }

  /**
   * Builds a DAppViewModelFactory from three DAppBrowserModule collaborators, a DAppSearchRepository
   * and the application.
   */
  final class StoreWebViewActivitySubcomponentImpl implements StoreWebViewActivitySubcomponent.Injector {
    /**
     * Shared by all four helper calls and by the DAppSearchRepository factory.
     */
    private DAppBrowserModule dAppBrowserModule;

    private StoreWebViewActivitySubcomponentImpl(StoreWebViewActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Wallet service plus secure store, through the DAppBrowserModule factory.
      return DAppBrowserWalletRepositoryFactory.provideWalletRepository(dAppBrowserModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return DAppBrowserChainRepositoryFactory.provideChainRepository(dAppBrowserModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Wallet service plus secure store.
      return DAppBrowserAccountManagerFactory.provideAccountManager(dAppBrowserModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    /**
     * The DAppSearchRepository comes from the module alone, and a new one is requested on every
     * call, like the other arguments.
     */
    private DAppViewModelFactory dAppViewModelFactory() {
      return DAppViewModelFactoryProvider.provideDAppViewModelFactory(dAppBrowserModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), DAppSearchRepositoryFactory.provideDAppSearchRepository(dAppBrowserModule));
    }

    private void initialize(final StoreWebViewActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.dAppBrowserModule = builder.dAppBrowserModule;
    }

    @Override
    public void inject(StoreWebViewActivity activity) {
      injectStoreWebViewActivity(activity);
    }

    @CanIgnoreReturnValue
    private StoreWebViewActivity injectStoreWebViewActivity(StoreWebViewActivity instance) {
      // StoreWebViewInjector.inject, not a members injector class, receives the factory.
      StoreWebViewInjector.inject(instance, dAppViewModelFactory());
      return instance;
    }
  }

  /**
   * Same DAppBrowserModule wiring as StoreWebViewActivity, for the DApp search screen.
   */
  final class DAppSearchActivitySubcomponentBuilder extends DAppSearchActivitySubcomponent.Injector.Builder {
    /**
     * Always replaced with a new module in buildImpl.
     */
    private DAppBrowserModule dAppBrowserModule;

    private DAppSearchActivity activity;

    private DAppSearchActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(DAppSearchActivity instance) {
      // Rejects null with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming DAppSearchActivity if unseeded.
     */
    public DAppSearchActivitySubcomponent.Injector buildImpl() {
      if (dAppBrowserModule == null) {
        this.dAppBrowserModule = new DAppBrowserModule();
      }
      if (activity == null) {
        throw new IllegalStateException(DAppSearchActivity.class.getCanonicalName() + " must be set");
      }
      return new DAppSearchActivitySubcomponentImpl(this);
    }
  }

  /**
   * The search screen's copy of the DApp browser graph, producing a DAppViewModelFactory.
   */
  final class DAppSearchActivitySubcomponentImpl implements DAppSearchActivitySubcomponent.Injector {
    private DAppBrowserModule dAppBrowserModule;

    private DAppSearchActivitySubcomponentImpl(DAppSearchActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return DAppBrowserWalletRepositoryFactory.provideWalletRepository(dAppBrowserModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return DAppBrowserChainRepositoryFactory.provideChainRepository(dAppBrowserModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return DAppBrowserAccountManagerFactory.provideAccountManager(dAppBrowserModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private DAppViewModelFactory dAppViewModelFactory() {
      // The last argument is a DAppSearchRepository that needs only the module; no app-wide
      // provider feeds it.
      return DAppViewModelFactoryProvider.provideDAppViewModelFactory(dAppBrowserModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), DAppSearchRepositoryFactory.provideDAppSearchRepository(dAppBrowserModule));
    }

    private void initialize(final DAppSearchActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.dAppBrowserModule = builder.dAppBrowserModule;
    }

    @Override
    public void inject(DAppSearchActivity activity) {
      injectDAppSearchActivity(activity);
    }

    @CanIgnoreReturnValue
    private DAppSearchActivity injectDAppSearchActivity(DAppSearchActivity instance) {
      // DAppSearchInjector.inject sets the factory on the screen.
      DAppSearchInjector.inject(instance, dAppViewModelFactory());
      return instance;
    }
  }

  /**
   * ServiceModule builder for the freeze screen, the last of the nine.
   */
  final class TRXFreezeActivitySubcomponentBuilder extends TRXFreezeActivitySubcomponent.Injector.Builder {
    private ServiceModule serviceModule;

    private TRXFreezeActivity activity;

    private TRXFreezeActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(TRXFreezeActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming TRXFreezeActivity if unseeded.
     */
    public TRXFreezeActivitySubcomponent.Injector buildImpl() {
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
   * The freeze screen receives the same TransactionViewModelFactory graph as the other
   * ServiceModule screens.
   */
  final class TRXFreezeActivitySubcomponentImpl implements TRXFreezeActivitySubcomponent.Injector {
    private ServiceModule serviceModule;

    private TRXFreezeActivitySubcomponentImpl(TRXFreezeActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return ServiceWalletRepositoryFactory.provideWalletRepository(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return ServiceChainRepositoryFactory.provideChainRepository(serviceModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return ServiceAccountManagerFactory.provideAccountManager(serviceModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private TransactionViewModelFactory transactionViewModelFactory() {
      // Three fresh helpers per call, plus the module and the application.
      return TransactionViewModelFactoryProvider.provideTransactionViewModelFactory(serviceModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager());
    }

    private void initialize(final TRXFreezeActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.serviceModule = builder.serviceModule;
    }

    @Override
    public void inject(TRXFreezeActivity activity) {
      injectTRXFreezeActivity(activity);
    }

    @CanIgnoreReturnValue
    private TRXFreezeActivity injectTRXFreezeActivity(TRXFreezeActivity instance) {
      // TRXFreezeActivityMembersInjector receives the factory.
      TRXFreezeActivityMembersInjector.injectMembers(instance, transactionViewModelFactory());
      return instance;
    }
  }

  /**
   * The first of three PreferenceModule builders: login, password recovery and user.
   */
  final class LoginActivitySubcomponentBuilder extends LoginActivitySubcomponent.Injector.Builder {
    private PreferenceModule preferenceModule;

    private LoginActivity activity;

    private LoginActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(LoginActivity instance) {
      // Null is rejected with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the PreferenceModule, then requires a seeded LoginActivity.
     */
    public LoginActivitySubcomponent.Injector buildImpl() {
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
   * Builds one LoginViewModelFactory from the module and the application on each injection.
   */
  final class LoginActivitySubcomponentImpl implements LoginActivitySubcomponent.Injector {
    /**
     * Apart from the application, the only input to this screen's view-model factory.
     */
    private PreferenceModule preferenceModule;

    private LoginActivitySubcomponentImpl(LoginActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private LoginViewModelFactory loginViewModelFactory() {
      // Reads no app-wide provider; the factory gets only the module and the application instance.
      return LoginViewModelFactoryProvider.checkedProvideLoginViewModelFactory(preferenceModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final LoginActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.preferenceModule = builder.preferenceModule;
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @CanIgnoreReturnValue
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      // LoginActivityMembersInjector sets the factory.
      LoginActivityMembersInjector.injectMembers(instance, loginViewModelFactory());
      return instance;
    }
  }

  /**
   * PreferenceModule builder for the password recovery screen.
   */
  final class FindPasswordActivitySubcomponentBuilder extends FindPasswordActivitySubcomponent.Injector.Builder {
    private PreferenceModule preferenceModule;

    private FindPasswordActivity activity;

    private FindPasswordActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(FindPasswordActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming FindPasswordActivity if unseeded.
     */
    public FindPasswordActivitySubcomponent.Injector buildImpl() {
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
   * Gives the password recovery screen the same LoginViewModelFactory type as the login screen,
   * made from its own module.
   */
  final class FindPasswordActivitySubcomponentImpl implements FindPasswordActivitySubcomponent.Injector {
    private PreferenceModule preferenceModule;

    private FindPasswordActivitySubcomponentImpl(FindPasswordActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private LoginViewModelFactory loginViewModelFactory() {
      // Module and application only; no shared provider is read.
      return LoginViewModelFactoryProvider.checkedProvideLoginViewModelFactory(preferenceModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final FindPasswordActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.preferenceModule = builder.preferenceModule;
    }

    @Override
    public void inject(FindPasswordActivity activity) {
      injectFindPasswordActivity(activity);
    }

    @CanIgnoreReturnValue
    private FindPasswordActivity injectFindPasswordActivity(FindPasswordActivity instance) {
      // FindPasswordActivityMembersInjector receives the factory.
      FindPasswordActivityMembersInjector.injectMembers(instance, loginViewModelFactory());
      return instance;
    }
  }

  /**
   * PreferenceModule builder for the user screen.
   */
  final class UserActivitySubcomponentBuilder extends UserActivitySubcomponent.Injector.Builder {
    private PreferenceModule preferenceModule;

    private UserActivity activity;

    private UserActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(UserActivity instance) {
      // Rejects null with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module, then throws IllegalStateException naming UserActivity if unseeded.
     */
    public UserActivitySubcomponent.Injector buildImpl() {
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
   * The user screen is also injected with a LoginViewModelFactory.
   */
  final class UserActivitySubcomponentImpl implements UserActivitySubcomponent.Injector {
    private PreferenceModule preferenceModule;

    private UserActivitySubcomponentImpl(UserActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private LoginViewModelFactory loginViewModelFactory() {
      // Module and application only.
      return LoginViewModelFactoryProvider.checkedProvideLoginViewModelFactory(preferenceModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final UserActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.preferenceModule = builder.preferenceModule;
    }

    @Override
    public void inject(UserActivity activity) {
      injectUserActivity(activity);
    }

    @CanIgnoreReturnValue
    private UserActivity injectUserActivity(UserActivity instance) {
      // UserActivityMembersInjector sets the factory.
      UserActivityMembersInjector.injectMembers(instance, loginViewModelFactory());
      return instance;
    }
  }

  /**
   * StoreModule builder for the DApp favourites screen, the sixth StoreModule screen.
   */
  final class DAppFavoriteManagerActivitySubcomponentBuilder extends DAppFavoriteManagerActivitySubcomponent.Injector.Builder {
    private StoreModule storeModule;

    private DAppFavoriteManagerActivity activity;

    private DAppFavoriteManagerActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(DAppFavoriteManagerActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New StoreModule; IllegalStateException if no DAppFavoriteManagerActivity was seeded.
     */
    public DAppFavoriteManagerActivitySubcomponent.Injector buildImpl() {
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
   * Same MainWallerViewModelFactory graph as MainActivitySubcomponentImpl.
   */
  final class DAppFavoriteManagerActivitySubcomponentImpl implements DAppFavoriteManagerActivitySubcomponent.Injector {
    private StoreModule storeModule;

    private DAppFavoriteManagerActivitySubcomponentImpl(DAppFavoriteManagerActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletRepository walletRepository() {
      // Shared service and secure store.
      return StoreWalletRepositoryFactory.provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return StoreChainRepositoryFactory.provideChainRepository(storeModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private AccountManager accountManager() {
      // Shared service and secure store.
      return StoreAccountManagerFactory.checkedProvideAccountManager(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private WalletMigration walletMigration() {
      // Shared service and secure store.
      return WalletMigrationFactory.checkedProvideWalletMigration(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private MainWallerViewModelFactory mainWallerViewModelFactory() {
      // One MainWallerViewModelFactory per injection, built from four fresh helpers.
      return MainWallerViewModelFactoryProvider.provideMainWallerViewModelFactory(storeModule, DaggerAppComponent.this.mainApplication, walletRepository(), chainRepository(), accountManager(), walletMigration());
    }

    private void initialize(final DAppFavoriteManagerActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.storeModule = builder.storeModule;
    }

    @Override
    public void inject(DAppFavoriteManagerActivity activity) {
      injectDAppFavoriteManagerActivity(activity);
    }

    @CanIgnoreReturnValue
    private DAppFavoriteManagerActivity injectDAppFavoriteManagerActivity(DAppFavoriteManagerActivity instance) {
      // DAppFavoriteManagerActivityMembersInjector receives the factory.
      DAppFavoriteManagerActivityMembersInjector.injectMembers(instance, mainWallerViewModelFactory());
      return instance;
    }
  }

  /**
   * The first of three NetworkModule builders, shared by the two market activities and the market
   * fragment.
   */
  final class MarketCoinSearchActivitySubcomponentBuilder extends MarketCoinSearchActivitySubcomponent.Injector.Builder {
    private NetworkModule networkModule;

    private MarketCoinSearchActivity activity;

    private MarketCoinSearchActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(MarketCoinSearchActivity instance) {
      // Null is rejected with NullPointerException.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the NetworkModule, then requires a seeded MarketCoinSearchActivity.
     */
    public MarketCoinSearchActivitySubcomponent.Injector buildImpl() {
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
   * Builds a MarketViewModelFactory from MarketViewModelFactoryProvider and the application; no app-wide provider
   * is read.
   */
  final class MarketCoinSearchActivitySubcomponentImpl implements MarketCoinSearchActivitySubcomponent.Injector {
    /**
     * The module handed to MarketViewModelFactoryProvider.
     */
    private NetworkModule networkModule;

    private MarketCoinSearchActivitySubcomponentImpl(MarketCoinSearchActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private MarketViewModelFactory viewModelFactory() {
      // A new MarketViewModelFactory on each call.
      return MarketViewModelFactoryProvider.provideMarketViewModelFactory(networkModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final MarketCoinSearchActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.networkModule = builder.networkModule;
    }

    @Override
    public void inject(MarketCoinSearchActivity activity) {
      injectMarketCoinSearchActivity(activity);
    }

    @CanIgnoreReturnValue
    private MarketCoinSearchActivity injectMarketCoinSearchActivity(MarketCoinSearchActivity instance) {
      // MarketCoinSearchInjector.inject receives the factory.
      MarketCoinSearchInjector.inject(instance, viewModelFactory());
      return instance;
    }
  }

  /**
   * NetworkModule builder for the coin details screen.
   */
  final class MarketCoinDetailsActivitySubcomponentBuilder extends MarketCoinDetailsActivitySubcomponent.Injector.Builder {
    private NetworkModule networkModule;

    private MarketCoinDetailsActivity activity;

    private MarketCoinDetailsActivitySubcomponentBuilder() {}

    @Override
    public void seedInstance(MarketCoinDetailsActivity instance) {
      // NullPointerException on null.
      this.activity = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming MarketCoinDetailsActivity if unseeded.
     */
    public MarketCoinDetailsActivitySubcomponent.Injector buildImpl() {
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
   * Like the coin search impl, it builds a MarketViewModelFactory from its module and the
   * application, with no app-wide provider.
   */
  final class MarketCoinDetailsActivitySubcomponentImpl implements MarketCoinDetailsActivitySubcomponent.Injector {
    private NetworkModule networkModule;

    private MarketCoinDetailsActivitySubcomponentImpl(MarketCoinDetailsActivitySubcomponentBuilder builder) {
      initialize(builder);
    }

    private MarketViewModelFactory viewModelFactory() {
      // Module and application only.
      return MarketViewModelFactoryProvider.provideMarketViewModelFactory(networkModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final MarketCoinDetailsActivitySubcomponentBuilder builder) {
      // Copies the module reference only.
      this.networkModule = builder.networkModule;
    }

    @Override
    public void inject(MarketCoinDetailsActivity activity) {
      injectMarketCoinDetailsActivity(activity);
    }

    @CanIgnoreReturnValue
    private MarketCoinDetailsActivity injectMarketCoinDetailsActivity(MarketCoinDetailsActivity instance) {
      // MarketCoinDetailsInjector.inject sets the factory.
      MarketCoinDetailsInjector.inject(instance, viewModelFactory());
      return instance;
    }
  }

  /**
   * Fragment builder using ImportWalletModule, a separate type from DAppBrowserModule. The
   * fragment must be bound before b(), or buildImpl throws.
   */
  final class ImportWalletFragmentSubcomponentBuilder extends ImportWalletFragmentSubcomponent.Injector.Builder {
    /**
     * Always null until buildImpl supplies a new ImportWalletModule.
     */
    private ImportWalletModule importWalletModule;

    /**
     * The seeded fragment, kept only so buildImpl can refuse to build without it.
     */
    private ImportWalletFragment fragment;

    private ImportWalletFragmentSubcomponentBuilder() {}

    @Override
    public void seedInstance(ImportWalletFragment instance) {
      // A null fragment fails here with NullPointerException.
      this.fragment = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module, then throws IllegalStateException naming ImportWalletFragment if nothing
     * was seeded.
     */
    public ImportWalletFragmentSubcomponent.Injector buildImpl() {
      if (importWalletModule == null) {
        this.importWalletModule = new ImportWalletModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(ImportWalletFragment.class.getCanonicalName() + " must be set");
      }
      return new ImportWalletFragmentSubcomponentImpl(this);
    }
  }

  /**
   * Builds an ImportWalletViewModelFactory from an importer and a storage object, both
   * ImportWalletModule factories, plus the application.
   */
  final class ImportWalletFragmentSubcomponentImpl implements ImportWalletFragmentSubcomponent.Injector {
    /**
     * Copied from the builder; buildImpl guarantees it is not null.
     */
    private ImportWalletModule importWalletModule;

    private ImportWalletFragmentSubcomponentImpl(ImportWalletFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private WalletImporter walletImporter() {
      // A new importer per call over the shared service and secure store.
      return WalletImporterFactory.checkedProvideWalletImporter(importWalletModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
    }

    private CurrentWalletRepository currentWalletRepository() {
      // A new repository per call over the shared service.
      return ImportWalletCurrentWalletRepositoryFactory.checkedProvideCurrentWalletRepository(importWalletModule, walletServiceProvider.get());
    }

    /**
     * walletImporter reads walletServiceProvider and walletSecureStoreProvider; currentWalletRepository reads
     * only walletServiceProvider.
     */
    private ImportWalletViewModelFactory importWalletViewModelFactory() {
      return ImportWalletViewModelFactoryProvider.checkedProvideImportWalletViewModelFactory(importWalletModule, DaggerAppComponent.this.mainApplication, walletImporter(), currentWalletRepository());
    }

    private void initialize(final ImportWalletFragmentSubcomponentBuilder builder) {
      // Copies the module reference only.
      this.importWalletModule = builder.importWalletModule;
    }

    @Override
    public void inject(ImportWalletFragment fragment) {
      injectImportWalletFragment(fragment);
    }

    @CanIgnoreReturnValue
    private ImportWalletFragment injectImportWalletFragment(ImportWalletFragment instance) {
      // ImportWalletFragmentMembersInjector receives the factory.
      ImportWalletFragmentMembersInjector.injectMembers(instance, importWalletViewModelFactory());
      return instance;
    }
  }

  /**
   * The first of three MarketModule builders, all for DApp store fragments.
   */
  final class DappStoreChildFragmentSubcomponentBuilder extends DappStoreChildFragmentSubcomponent.Injector.Builder {
    private MarketModule marketModule;

    private DappStoreChildFragment fragment;

    private DappStoreChildFragmentSubcomponentBuilder() {}

    @Override
    public void seedInstance(DappStoreChildFragment instance) {
      // NullPointerException on null.
      this.fragment = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the MarketModule, then requires a seeded DappStoreChildFragment.
     */
    public DappStoreChildFragmentSubcomponent.Injector buildImpl() {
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
   * Builds a DAppListViewModelFactory from one ChainRepository and the application. It reads the same four
   * app-wide providers as the other key-store helpers.
   */
  final class DappStoreChildFragmentSubcomponentImpl implements DappStoreChildFragmentSubcomponent.Injector {
    /**
     * Supplied by buildImpl and copied in initialize.
     */
    private MarketModule marketModule;

    private DappStoreChildFragmentSubcomponentImpl(DappStoreChildFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private ChainRepository chainRepository() {
      // The four chain inputs in their usual order, through a checkedProvide factory method.
      return MarketChainRepositoryFactory.checkedProvideChainRepository(marketModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private DAppListViewModelFactory dAppListViewModelFactory() {
      // Module, application and one fresh ChainRepository.
      return DAppListViewModelFactoryProvider.checkedProvideDAppListViewModelFactory(marketModule, DaggerAppComponent.this.mainApplication, chainRepository());
    }

    private void initialize(final DappStoreChildFragmentSubcomponentBuilder builder) {
      // Copies the module reference only.
      this.marketModule = builder.marketModule;
    }

    @Override
    public void inject(DappStoreChildFragment fragment) {
      injectDappStoreChildFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DappStoreChildFragment injectDappStoreChildFragment(DappStoreChildFragment instance) {
      // DappStoreChildFragmentMembersInjector sets the factory.
      DappStoreChildFragmentMembersInjector.injectMembers(instance, dAppListViewModelFactory());
      return instance;
    }
  }

  /**
   * MarketModule builder for the recent DApps fragment.
   */
  final class DappStoreRecentFragmentSubcomponentBuilder extends DappStoreRecentFragmentSubcomponent.Injector.Builder {
    private MarketModule marketModule;

    private DappStoreRecentFragment fragment;

    private DappStoreRecentFragmentSubcomponentBuilder() {}

    @Override
    public void seedInstance(DappStoreRecentFragment instance) {
      // Null is rejected with NullPointerException.
      this.fragment = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming DappStoreRecentFragment if unseeded.
     */
    public DappStoreRecentFragmentSubcomponent.Injector buildImpl() {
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
   * Same DAppListViewModelFactory graph as the child fragment impl: one ChainRepository plus the
   * application.
   */
  final class DappStoreRecentFragmentSubcomponentImpl implements DappStoreRecentFragmentSubcomponent.Injector {
    private MarketModule marketModule;

    private DappStoreRecentFragmentSubcomponentImpl(DappStoreRecentFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return MarketChainRepositoryFactory.checkedProvideChainRepository(marketModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private DAppListViewModelFactory dAppListViewModelFactory() {
      // A new factory per injection.
      return DAppListViewModelFactoryProvider.checkedProvideDAppListViewModelFactory(marketModule, DaggerAppComponent.this.mainApplication, chainRepository());
    }

    private void initialize(final DappStoreRecentFragmentSubcomponentBuilder builder) {
      // Copies the module reference only.
      this.marketModule = builder.marketModule;
    }

    @Override
    public void inject(DappStoreRecentFragment fragment) {
      injectDappStoreRecentFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DappStoreRecentFragment injectDappStoreRecentFragment(DappStoreRecentFragment instance) {
      // DappStoreRecentFragmentMembersInjector receives the factory.
      DappStoreRecentFragmentMembersInjector.injectMembers(instance, dAppListViewModelFactory());
      return instance;
    }
  }

  /**
   * MarketModule builder for the public-sale DApp fragment.
   */
  final class DappStorePublicSaleFragmentSubcomponentBuilder extends DappStorePublicSaleFragmentSubcomponent.Injector.Builder {
    private MarketModule marketModule;

    private DappStorePublicSaleFragment fragment;

    private DappStorePublicSaleFragmentSubcomponentBuilder() {}

    @Override
    public void seedInstance(DappStorePublicSaleFragment instance) {
      // NullPointerException on null.
      this.fragment = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * Creates the module, then throws IllegalStateException naming DappStorePublicSaleFragment if
     * unseeded.
     */
    public DappStorePublicSaleFragmentSubcomponent.Injector buildImpl() {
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
   * The third MarketModule impl, repeating the DAppListViewModelFactory graph.
   */
  final class DappStorePublicSaleFragmentSubcomponentImpl implements DappStorePublicSaleFragmentSubcomponent.Injector {
    private MarketModule marketModule;

    private DappStorePublicSaleFragmentSubcomponentImpl(DappStorePublicSaleFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private ChainRepository chainRepository() {
      // The four chain inputs.
      return MarketChainRepositoryFactory.checkedProvideChainRepository(marketModule, rpcWalletApiProvider.get(), tokenBalanceRepositoryProvider.get(), chainDataSourceProvider.get(), tronClientProvider.get());
    }

    private DAppListViewModelFactory dAppListViewModelFactory() {
      // One ChainRepository and the application.
      return DAppListViewModelFactoryProvider.checkedProvideDAppListViewModelFactory(marketModule, DaggerAppComponent.this.mainApplication, chainRepository());
    }

    private void initialize(final DappStorePublicSaleFragmentSubcomponentBuilder builder) {
      // Copies the module reference only.
      this.marketModule = builder.marketModule;
    }

    @Override
    public void inject(DappStorePublicSaleFragment fragment) {
      injectDappStorePublicSaleFragment(fragment);
    }

    @CanIgnoreReturnValue
    private DappStorePublicSaleFragment injectDappStorePublicSaleFragment(DappStorePublicSaleFragment instance) {
      // DappStorePublicSaleFragmentMembersInjector sets the factory.
      DappStorePublicSaleFragmentMembersInjector.injectMembers(instance, dAppListViewModelFactory());
      return instance;
    }
  }

  /**
   * The fragment uses the same MarketViewModelFactoryProvider as the two market activities.
   */
  final class MarketFragmentSubcomponentBuilder extends MarketFragmentSubcomponent.Injector.Builder {
    /**
     * Always null until buildImpl supplies a new NetworkModule.
     */
    private NetworkModule networkModule;

    private MarketFragment fragment;

    private MarketFragmentSubcomponentBuilder() {}

    @Override
    public void seedInstance(MarketFragment instance) {
      // Null is rejected with NullPointerException.
      this.fragment = Preconditions.checkNotNull(instance);
    }

    @Override
    public AndroidInjector build() {
      return buildImpl();
    }

    /**
     * New module; IllegalStateException naming MarketFragment if unseeded.
     */
    public MarketFragmentSubcomponent.Injector buildImpl() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (fragment == null) {
        throw new IllegalStateException(MarketFragment.class.getCanonicalName() + " must be set");
      }
      return new MarketFragmentSubcomponentImpl(this);
    }
  }

  /**
   * The last impl in the fragment map. It builds a MarketViewModelFactory from its own
   * NetworkModule and the application.
   */
  final class MarketFragmentSubcomponentImpl implements MarketFragmentSubcomponent.Injector {
    private NetworkModule networkModule;

    private MarketFragmentSubcomponentImpl(MarketFragmentSubcomponentBuilder builder) {
      initialize(builder);
    }

    private MarketViewModelFactory viewModelFactory() {
      // Module and application only; no shared provider is read.
      return MarketViewModelFactoryProvider.provideMarketViewModelFactory(networkModule, DaggerAppComponent.this.mainApplication);
    }

    private void initialize(final MarketFragmentSubcomponentBuilder builder) {
      // Copies the module reference only.
      this.networkModule = builder.networkModule;
    }

    @Override
    public void inject(MarketFragment fragment) {
      injectMarketFragment(fragment);
    }

    @CanIgnoreReturnValue
    private MarketFragment injectMarketFragment(MarketFragment instance) {
      // MarketFragmentMembersInjector receives the factory.
      MarketFragmentMembersInjector.injectMembers(instance, viewModelFactory());
      return instance;
    }
  }
}
