/*
 * Base fragment that inflates the subclass layout, passes the resulting view to initView, keeps
 * the host activity as a Context between onCreate and onDestroy, and reports page start and end to
 * TCAgent and Analytics on resume and pause. The page name comes from setPageName, or else from
 * the title resource.
 */
package com.brilefen.wallet.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tendcloud.tenddata.TCAgent;

import unnamed.Analytics;
import unnamed.LogUtils;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a layout id of 0 the view comes from the Fragment default, and initView receives
        // whatever that returns.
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
     * Set in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    protected Context hostActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("name (%s.java:0)", getClass().getSimpleName());
        hostActivity = getActivity();
    }

    protected abstract int getLayoutId();

    public abstract int getTitleResId();

    @Override
    public void onResume() {
        super.onResume();

        // The explicit page name wins over the title; if both are empty no event is sent.
        // requireContext throws if the fragment is no longer attached.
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

        // Uses the same choice as onResume, so start and end carry one name unless setPageName
        // runs in between.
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
        super.onDestroy();
        hostActivity = null;
    }

    private String getTitleFromResource() {
        // A title resource id of 0 gives an empty string, which onResume and onPause take as no
        // title.
        return getTitleResId() == 0 ? "" : getResources().getString(getTitleResId());
    }

    private String mPageName;

    public void setPageName(String pageName) {
        mPageName = pageName;
    }
}
