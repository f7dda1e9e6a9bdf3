package com.caldanix.stock;

// Checks once a second and uploads channels and collections when a sync is pending.
class HomeSyncRunnable implements Runnable
{
    final HomeActivity activity;

    HomeSyncRunnable(HomeActivity homeActivity)
    {
        activity = homeActivity;
    }

    @Override
    public void run()
    {
        if (activity.currentUser != null && HomeActivity.syncPending)
            activity.syncData();
        // Reschedules itself unconditionally, so the check repeats every second indefinitely.
        activity.handler.postDelayed(this, 1000L);
    }
}
