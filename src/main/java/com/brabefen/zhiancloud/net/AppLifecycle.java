package com.brabefen.zhiancloud.net;

/**
 * App-wide lifecycle hooks: called by CustomApplication, BaseActivity and BaseFragment.
 */
public class AppLifecycle
{
    // Nothing to set up at application start.
    public static void init()
    {
    }

    // Nothing to release when an activity is destroyed.
    public static void release()
    {
    }

    // Nothing to release when a fragment's view is destroyed.
    public static void onViewDestroyed()
    {
    }
}
