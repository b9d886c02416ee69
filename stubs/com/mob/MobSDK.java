/*
 * Stand-in for Mob's SDK, which no registry serves here: only getContext(), the running
 * application's context.
 */
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
