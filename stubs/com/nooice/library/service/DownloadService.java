// Stand-in for the maker's library com.nooice.library: a service that downloads the intent's "appurl" to a file
// named by its "appname", through a DownloadTask, and stops when its downloads end.
package com.nooice.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nooice.library.utils.download.DownloadListener;
import com.nooice.library.utils.download.DownloadTask;

public class DownloadService extends Service implements DownloadListener {

    private int running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadTask task = new DownloadTask(this, intent.getStringExtra("appurl"), intent.getStringExtra("appname") + ".apk");
        task.setListener(this);
        running++;
        task.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onProgress(int index, String url, int progress) {
    }

    @Override
    public void onDownloadComplete(int index, String url, String path) {
        finished();
    }

    @Override
    public void onDownloadFailed(int index, String url, String path) {
        finished();
    }

    private void finished() {
        if (--running == 0) {
            stopSelf();
        }
    }
}
