/*
 * Keeps the install state of rows in RecommendAppActivity's apps list in step with package add and
 * remove broadcasts. It writes a numeric state into the first matching ArticleListState and
 * redraws through the activity's adapter. It reads activity.apps and activity.adapter directly, so
 * both must be set before a broadcast arrives.
 */
package com.caldanix.stock.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldanix.stock.model.ArticleListState;

/**
 * Updates the list row whose getPackageName() equals the installed or removed package name, then
 * refreshes the adapter.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    final RecommendAppActivity activity;

    PackageChangeReceiver(RecommendAppActivity recommendAppActivity) {
        this.activity = recommendAppActivity;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // Only ADDED and REMOVED actions are handled; any other action changes nothing.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            try {
                // The data of a package broadcast is a package: URI, so its scheme-specific part
                // is the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                for (ArticleListState app : activity.apps) {
                    if (app.getPackageName().equals(packageName)) {
                        // Only the first matching row is updated and redrawn; the break ends the
                        // scan, so a later row with the same package name keeps its old state.
                        app.setState(2);
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception in the block, such as null intent data or a row with a null
                // package name, is printed and the broadcast is otherwise dropped.
                e.printStackTrace();
            }

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            try {
                String packageName = intent.getData().getSchemeSpecificPart();

                // Same first-match rule as for additions.
                for (ArticleListState app : activity.apps) {
                    if (app.getPackageName().equals(packageName)) {

                        // After a removal the state becomes 1 or 3, depending on
                        // getDownloadTask().getName().
                        if (!app.getDownloadTask().getName()) {
                            app.setState(1);
                        } else {
                            app.setState(3);
                        }
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
