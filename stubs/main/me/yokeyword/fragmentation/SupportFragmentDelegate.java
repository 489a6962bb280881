// Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.SupportFragmentDelegate), which is not served here.
// The fragment forwards its lifecycle; the delegate works out when the fragment becomes visible to the user (resumed,
// not hidden, visible hint) and calls its hooks: onLazyInitView once on the first visibility after each view creation,
// then onSupportVisible / onSupportInvisible on every change, and onEnterAnimationEnd once the fragment is shown
// (transitions run without animations here); child fragments follow their parent. Its own hook methods are the
// defaults the fragment falls back to.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment supportF;
    private final Fragment fragment;
    private FragmentActivity activity;
    private Bundle savedInstanceState;
    private boolean supportVisible;
    private boolean firstVisible = true;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.supportF = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (fragment.getView() != null) {
            fragment.getView().post(() -> supportF.onEnterAnimationEnd(savedInstanceState));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
        dispatchVisible(isFragmentVisible());
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        dispatchVisible(!hidden && fragment.isResumed() && isFragmentVisible());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed()) dispatchVisible(isVisibleToUser && isFragmentVisible());
    }

    public void onDestroyView() {
        dispatchVisible(false);
        firstVisible = true;
    }

    public void onDestroy() {
    }

    private boolean isFragmentVisible() {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f.isHidden() || !f.getUserVisibleHint()) return false;
        }
        return true;
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                supportF.onLazyInitView(savedInstanceState);
            }
            supportF.onSupportVisible();
        } else {
            supportF.onSupportInvisible();
        }
        // child fragments follow their parent
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) {
                    SupportFragmentDelegate d = ((ISupportFragment) child).getSupportDelegate();
                    d.dispatchVisible(child.isResumed() && d.isFragmentVisible());
                }
            }
        }
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }
}
