// Stand-in for the maker's library com.nooice.library: the fragment base whose requests post to the app's API
// address and answer in onResponse.
package com.nooice.library.base;

import android.support.v4.app.Fragment;

import com.nooice.library.net.LoadResult;

import java.util.Map;

public abstract class LibraryFragment extends Fragment {

    public abstract void onResponse(LoadResult result);

    public void request(Map<String, String> params) {
        request(params, 0);
    }

    public void request(Map<String, String> params, int code) {
        new Request(getActivity(), params, null, code) {
            @Override
            void onResponse(LoadResult result) {
                LibraryFragment.this.onResponse(result);
            }
        }.start();
    }
}
