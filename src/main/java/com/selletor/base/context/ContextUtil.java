/*
 * Static helpers that act on the application context from Base, so they can run without an
 * Activity at hand.
 */
package com.selletor.base.context;

import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.selletor.base.Base;

public class ContextUtil {

    public static int getColor(int id) {
        return ContextCompat.getColor(Base.getAppContext(), id);
    }

    public static void startActivityNewTask(Intent intent) {
        // NEW_TASK is needed because an application context is not an Activity and cannot place
        // the activity into an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Base.getAppContext().startActivity(intent);
    }
}
