/*
 * A PagerAdapter that keys each page's Fragment by getItemId instead of position, so pages can
 * move or be replaced while their fragments and saved state follow their ids. instantiateItem and
 * destroyItem queue adds and removes on one shared FragmentTransaction that finishUpdate commits,
 * so the pager must call them between startUpdate and finishUpdate. A destroyed page that still
 * has a position keeps its Fragment.SavedState, which a later instantiateItem for that id
 * restores. saveState and restoreState carry both maps across recreation.
 */
package com.brilefen.wallet.model.main.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class UpdatableFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";

    @NonNull
    private final FragmentManager fragmentManager;
    @Nullable
    private FragmentTransaction currentTransaction = null;
    @Nullable
    private Fragment currentPrimaryFragment = null;
    /**
     * Live fragments by item id, separate from the saved states of destroyed pages below.
     */
    @NonNull
    private final LongSparseArray<Fragment> fragments = new LongSparseArray<>();
    @NonNull
    private final LongSparseArray<Fragment.SavedState> savedStates = new LongSparseArray<>();

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    public UpdatableFragmentPagerAdapter(@NonNull FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * By default the id is the position, which makes the adapter position-keyed; overriding it
     * gives pages ids that survive reordering.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added into the container by its view id, so a pager without one cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        long itemId = getItemId(position);
        // Looking up by id means a page that moved to a new position reuses its existing fragment.
        Fragment fragment = fragments.get(itemId);
        if (fragment != null) {
            return fragment;
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        fragment = getItem(position);
        // Saved state must be attached before the fragment is added to take effect.
        Fragment.SavedState fss = savedStates.get(itemId);
        if (fss != null) {
            fragment.setInitialSavedState(fss);
        }
        // New pages start hidden; setPrimaryItem turns menu and visibility on for the current one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.put(itemId, fragment);
        // The "f" + id tag follows the same key form saveState and restoreState use.
        currentTransaction.add(container.getId(), fragment, "f" + itemId);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // POSITION_NONE means the page no longer exists, so its state is dropped; a page that is
        // still added and still has a position keeps its state under its id.
        int index = getItemPosition(fragment);
        int fragmentIndex = fragments.indexOfValue(fragment);
        // A fragment not found in the map uses id -1 for the saved-state update.
        long itemId = -1;
        if (fragmentIndex != -1) {
            itemId = fragments.keyAt(fragmentIndex);
            fragments.removeAt(fragmentIndex);
        }
        if (fragment.isAdded() && index != POSITION_NONE) {
            savedStates.put(itemId, fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            savedStates.remove(itemId);
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @Nullable Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Committing synchronously attaches the fragments before the pager continues, and
            // allowing state loss avoids an exception if the host has already saved its state.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Saved states go under their decimal ids with the id list in "states", and live fragments
        // go under "f" + id; with both maps empty this returns null.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            long[] fss = new long[savedStates.size()];
            for (int i = 0; i < savedStates.size(); i++) {
                Fragment.SavedState fs = savedStates.valueAt(i);
                fss[i] = savedStates.keyAt(i);
                state.putParcelable(Long.toString(fss[i]), fs);
            }
            state.putLongArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + fragments.keyAt(i);
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            long[] fss = bundle.getLongArray("states");
            // Both maps are cleared so only the restored entries remain.
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (long fs : fss) {
                    savedStates.put(fs, bundle.getParcelable(Long.toString(fs)));
                }
            }
            for (String key : bundle.keySet()) {
                // Only "f" + id keys hold fragment references, and "f2" parses to id 2; a key that
                // fails to parse or resolve is logged and skipped.
                if (key.startsWith("f")) {
                    try {
                        Fragment f = fragmentManager.getFragment(bundle, key);
                        if (f != null) {
                            f.setMenuVisibility(false);
                            long index = Long.parseLong(key.substring(1));
                            fragments.put(index, f);
                        } else {
                            Log.w(TAG, "Bad fragment at key " + key);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    /**
     * Returns the live map itself, so changes made by the caller alter the adapter's bookkeeping.
     */
    public LongSparseArray<Fragment> getFragments() {
        return fragments;
    }
}
