/*
 * Holds process-wide state: the current user, the listeners told of user changes and a stack of
 * open activities. SwipeBackActivity pushes itself onto the stack and pops itself off, and
 * finishOthers uses the stack to close every activity but the newest. setUser and
 * notifyUserUpdated iterate over the listener list that onCreate creates.
 */
package com.caldanix.stock.app;

import android.app.Activity;

import com.nooice.library.base.LibraryApplication;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ArticleListener;

import java.util.ArrayList;

public class RKApplication extends LibraryApplication {

    private ArticleIndex user;
    /**
     * Ordered oldest first, because pushActivity appends; the last entry is the newest.
     */
    private ArrayList<Activity> activities = new ArrayList<>();

    private ArrayList<ArticleListener> listeners;

    private boolean loginFlag = false;

    public void pushActivity(Activity act) {
        try {
            activities.add(act);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listeners hear before the field changes. A non-null user fires onLoaded with the new user;
     * null fires onFailed with the previous user, which may itself be null.
     */
    public void setUser(ArticleIndex user) {
        if (user != null) {
            for (ArticleListener listener : listeners) {
                listener.onLoaded(user);
            }
        } else {
            for (ArticleListener listener : listeners) {
                listener.onFailed(this.user);
            }
        }

        this.user = user;
    }

    public void addListener(ArticleListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    public void removeListener(ArticleListener listener) {
        listeners.remove(listener);
    }

    public void popActivity(Activity act) {
        try {
            // Removes the calling activity's entry; one that is not on the stack changes nothing.
            activities.remove(act);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void finishOthers() {
        if (!activities.isEmpty()) {
            try {
                // Example: the stack [A, B, C] removes C, finishes B and then A, and ends as [C].
                Activity newest = activities.remove(activities.size() - 1);
                for (int i = activities.size() - 1; i >= 0; i--) {
                    activities.get(i).finish();
                }
                activities.clear();
                activities.add(newest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Being logged in means only that a user object is set.
     */
    public boolean isLoggedIn() {
        return user != null;
    }

    public ArticleIndex getCurrentUser() {
        return user;
    }

    /**
     * Fires onCached with the current user, and sends nothing while no user is set.
     */
    public void notifyUserUpdated() {
        if (user != null) {
            for (ArticleListener listener : listeners) {
                listener.onCached(user);
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigning a new list here drops any listener that addListener stored before onCreate.
        listeners = new ArrayList<>();
    }
}
