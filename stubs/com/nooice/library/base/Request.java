// Stand-in for the maker's library com.nooice.library: the background post behind the request methods of
// LibraryActivity and LibraryFragment; the result goes to onResponse on the main thread.
package com.nooice.library.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nooice.library.net.HttpUtils;
import com.nooice.library.net.LoadResult;
import com.nooice.library.net.LoadState;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Map;

abstract class Request extends Thread {

    private final String url;
    private final ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
    private final Map<String, String> files;
    private final int code;

    /** The API address is the app's string resource "api_url". */
    Request(Context context, Map<String, String> params, Map<String, String> files, int code) {
        url = context.getString(context.getResources().getIdentifier("api_url", "string", context.getPackageName()));
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        this.files = files;
        this.code = code;
    }

    abstract void onResponse(LoadResult result);

    @Override
    public void run() {
        LoadResult result;
        try {
            String body = files == null ? HttpUtils.post(url, pairs) : HttpUtils.post(url, pairs, files);
            result = new LoadResult(code, LoadState.SUCCESS, body);
        } catch (Exception e) {
            e.printStackTrace();
            result = new LoadResult(code, LoadState.LOAD_FAIL, null);
        }
        final LoadResult done = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(done);
            }
        });
    }
}
