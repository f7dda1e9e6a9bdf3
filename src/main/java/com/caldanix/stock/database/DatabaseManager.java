/*
 * Shares one writable SQLiteDatabase among the DAOs and counts its users. Every openDatabase call
 * must be matched by exactly one closeDatabase: the first open creates the handle, and the close
 * that brings the count back to zero closes it. Both methods are synchronized on the manager, so
 * the count and the handle change together.
 */
package com.caldanix.stock.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.caldanix.stock.app.RKApplication;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private AtomicInteger openCount = new AtomicInteger();

    private static DatabaseManager instance;
    private static DatabaseHelper helper;
    private SQLiteDatabase database;

    private DatabaseManager() {
        helper = DatabaseHelper.create(RKApplication.getInstance().getApplicationContext());
    }

    public static synchronized DatabaseManager getInstance() {
        if (null == instance) {
            synchronized (DatabaseManager.class) {
                if (null == instance) {
                    instance = new DatabaseManager();
                }
            }
        }

        return instance;
    }

    @SuppressLint("NewApi")
    public synchronized SQLiteDatabase openDatabase() {
        // Only the call that takes the count from 0 to 1 opens the file; later calls get the same
        // handle back.
        if (openCount.incrementAndGet() == 1) {

            database = helper.getWritableDatabase();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Write-ahead logging lets queries read while another thread writes.
                database.enableWriteAheadLogging();
            }
        }

        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
            database = null;
        }

    }
}
