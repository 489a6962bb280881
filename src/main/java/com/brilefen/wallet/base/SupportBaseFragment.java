/*
 * Base fragment for the Fragmentation library: it creates one SupportFragmentDelegate bound to
 * itself and forwards lifecycle calls and ISupportFragment hooks to it, while also inflating the
 * subclass layout, tracking the host activity and reporting page start and end to TCAgent and
 * Analytics. The delegate hears of attach, create, activity creation, resume and pause after
 * super, but of view destruction and destroy before super. Once onActivityCreated has reached the
 * delegate, initData gives subclasses a hook with the saved state.
 */
package com.brilefen.wallet.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.tendcloud.tenddata.TCAgent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.Analytics;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import unnamed.LogUtils;

public abstract class SupportBaseFragment extends Fragment implements ISupportFragment {
    protected View rootView;

    /**
     * Read back from the delegate in onAttach, so it stays null until the fragment is attached.
     */
    protected FragmentActivity supportActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout id of 0 falls back to the Fragment default view, and initView receives whatever
        // that returns.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        initView(savedInstanceState, rootView);
        return rootView;
    }

    protected abstract void initView(Bundle savedInstanceState, View v);

    /**
     * Set in onCreate and cleared after super.onDestroy, so it is null outside that span.
     */
    public Context hostActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("name (%s.java:0)", getClass().getSimpleName());
        hostActivity = getActivity();
        // Runs after super.onCreate and after hostActivity is set.
        fragmentDelegate.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    public abstract int getTitleResId();

    @Override
    public void onResume() {
        super.onResume();
        fragmentDelegate.onResume();
        // The delegate is resumed before the page event. An explicit page name wins over the title
        // resource; if both are empty no event is sent.
        if (!TextUtils.isEmpty(mPageName)) {
            TCAgent.onPageStart(requireContext(), mPageName);
            Analytics.onPageStart(mPageName);
        } else {
            String title = getTitleFromResource();

            if (!TextUtils.isEmpty(title)) {
                TCAgent.onPageStart(requireContext(), title);
                Analytics.onPageStart(title);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentDelegate.onPause();
        // Same name choice as onResume, so the end event matches the start unless setPageName is
        // called in between; the delegate is paused first.
        if (!TextUtils.isEmpty(mPageName)) {
            TCAgent.onPageEnd(requireContext(), mPageName);
            Analytics.onPageEnd(mPageName);
        } else {
            String title = getTitleFromResource();

            if (!TextUtils.isEmpty(title)) {
                TCAgent.onPageEnd(requireContext(), title);
                Analytics.onPageEnd(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The delegate is torn down before super.onDestroy, and hostActivity is cleared last.
        fragmentDelegate.onDestroy();
        super.onDestroy();
        hostActivity = null;
    }

    private String getTitleFromResource() {
        return getTitleResId() == 0 ? "" : getResources().getString(getTitleResId());
    }

    private String mPageName;

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    /**
     * Built during construction with this fragment, so it exists before any lifecycle callback;
     * getSupportDelegate hands out this same instance.
     */
    final SupportFragmentDelegate fragmentDelegate = new SupportFragmentDelegate(this);

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentDelegate.onAttach(activity);
        // The activity is read from the delegate only after the delegate has been attached.
        supportActivity = fragmentDelegate.getActivity();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Transition animations are decided entirely by the delegate.
        return fragmentDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentDelegate.onActivityCreated(savedInstanceState);
        // initData is called last, after both super and the delegate have handled activity
        // creation.
        initData(savedInstanceState);
    }

    /**
     * Runs once the activity and this fragment's view exist.
     */
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        fragmentDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentDelegate.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * These ISupportFragment hooks only forward to the delegate; subclasses override them to react
     * to the end of the enter animation, lazy view setup and visibility changes.
     */
    @Override
    public void onEnterAnimationEnd(Bundle bundle) {
        fragmentDelegate.onEnterAnimationEnd(bundle);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        fragmentDelegate.onLazyInitView(bundle);
    }

    @Override
    public void onSupportVisible() {
        fragmentDelegate.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        fragmentDelegate.onSupportInvisible();
    }

    /**
     * Final, so subclasses cannot change the visibility the delegate reports.
     */
    @Override
    public final boolean isSupportVisible() {

        return fragmentDelegate.isSupportVisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.onCreateFragmentAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The back-press result is whatever the delegate returns.
        return fragmentDelegate.onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        fragmentDelegate.onFragmentResult(requestCode, resultCode, data);
    }
}
