/*
 * Fragment base that reports pause and resume to UmengAgent and offers a lazy-load hook.
 * loadIfVisible calls onLazyLoad only while it is attached, not yet loaded or loading, and lazy
 * loading is enabled. Subclasses set those flags themselves.
 */
package com.caldanix.stock.base;

import com.nooice.library.base.LibraryFragment;
import com.yelong.libumeng.analytics.UmengAgent;

public abstract class BaseFragment extends LibraryFragment {

    protected boolean loaded = false;
    protected boolean loading = false;
    protected boolean lazyEnabled = true;

    public void loadIfVisible() {
        if (!loaded && !loading && lazyEnabled && isAdded()) {
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {

    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.onFragmentResume(this);
    }
}
