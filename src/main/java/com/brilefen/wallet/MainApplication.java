/*
 * Sets up process-wide state when the app starts: it copies the saved Ethereum chain id and QKC
 * network id from AppPrefs into NetworkConfig, reloads AddressUtils, then builds the Dagger graph,
 * which fills the two injector fields that activityInjector and supportFragmentInjector return. A
 * lifecycle callback watches for the lock pattern screen finishing and then flips the static flag
 * that needsUnlock reads. getInstance and getAppContext hand out the static instance, so both need
 * onCreate to have run.
 */
package com.brilefen.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brilefen.wallet.model.lock.LockPatternActivity;

import java.math.BigInteger;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;
import unnamed.AddressUtils;
import unnamed.AppPrefs;
import unnamed.DaggerAppComponent;
import unnamed.NetworkConfig;

/**
 * Builds the injection graph at start and hands the activity and support-fragment injectors to
 * AndroidInjection. The lock screen is needed until it has once been closed in this process.
 */
public class MainApplication extends Application implements HasActivityInjector, HasSupportFragmentInjector {

    /**
     * Set at the start of onCreate and null until then, so getAppContext must not be called before
     * the application is created.
     */
    private static MainApplication instance;

    /**
     * False in a new process; becomes true once a LockPatternActivity is destroyed while
     * finishing, and nothing in this class sets it back.
     */
    private static boolean unlocked;

    @Inject
    public DispatchingAndroidInjector<Activity> activityInjectors;

    @Inject
    public DispatchingAndroidInjector<Fragment> fragmentInjectors;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static boolean needsUnlock() {
        return !unlocked;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run later in onCreate can already reach the application
        // through getInstance.
        instance = this;
        // The networks chosen in the settings (SettingFragment.switchNetwork) apply from the start.
        long ethChainId = AppPrefs.getEthChainId(this);
        NetworkConfig.ethChainId = ethChainId;
        // Chain id 3 picks the ropsten host, 42 kovan and 4 rinkeby; any other id, for example 1,
        // falls through to mainnet.
        NetworkConfig.ethRpcUrl = NetworkConfig.url("https://" + (ethChainId == 3 ? "ropsten" : ethChainId == 42 ? "kovan"
                : ethChainId == 4 ? "rinkeby" : "mainnet") + ".infura.io/v3/YOUR_INFURA_PROJECT_ID");
        NetworkConfig.qkcNetworkId = BigInteger.valueOf(AppPrefs.getQkcNetworkId(this));
        // Only network id 255 picks the devnet endpoint; every other id uses the mainnet one.
        NetworkConfig.qkcRpcUrl = NetworkConfig.url(NetworkConfig.qkcNetworkId.intValue() == 255
                ? "http://jrpc.devnet.chain.example:38391" : "http://jrpc.mainnet.chain.example:38391");
        // Called after the network values are assigned, so anything it reads from NetworkConfig
        // already holds the saved networks.
        AddressUtils.reloadNetwork(this);
        // Fills activityInjectors and fragmentInjectors; until this runs, both injector getters
        // return null.
        DaggerAppComponent.builder().application(this).build().inject(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // isFinishing tells a screen closed for good from one destroyed for a
                // configuration change, and only the first counts as unlocking.
                if (activity instanceof LockPatternActivity && activity.isFinishing()) {
                    unlocked = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjectors;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjectors;
    }
}
