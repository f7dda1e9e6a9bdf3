// Stand-in for the maker's library com.nooice.library: the activity base whose requests post to the app's API
// address and answer in onResponse.
package com.nooice.library.base;

import android.support.v4.app.FragmentActivity;

import com.nooice.library.net.LoadResult;

import java.util.Map;

public abstract class LibraryActivity extends FragmentActivity {

    public abstract void onResponse(LoadResult result);

    public void request(Map<String, String> params) {
        request(params, 0);
    }

    public void request(Map<String, String> params, int code) {
        send(params, null, code);
    }

    /** A multipart post; files maps each field name to a file path. */
    public void requestWithFiles(Map<String, String> params, Map<String, String> files) {
        send(params, files, 0);
    }

    private void send(Map<String, String> params, Map<String, String> files, int code) {
        new Request(this, params, files, code) {
            @Override
            void onResponse(LoadResult result) {
                LibraryActivity.this.onResponse(result);
            }
        }.start();
    }
}
