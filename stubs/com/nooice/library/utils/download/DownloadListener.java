// Stand-in for the maker's library com.nooice.library: what a DownloadTask reports, on the main thread.
package com.nooice.library.utils.download;

public interface DownloadListener {

    void onProgress(int index, String url, int progress);

    void onDownloadComplete(int index, String url, String path);

    void onDownloadFailed(int index, String url, String path);
}
