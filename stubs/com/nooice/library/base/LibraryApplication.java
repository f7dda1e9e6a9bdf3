// Stand-in for the maker's library com.nooice.library: the application base that keeps the running instance.
package com.nooice.library.base;

import android.app.Application;

public class LibraryApplication extends Application {

    private static LibraryApplication instance;

    public static LibraryApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
