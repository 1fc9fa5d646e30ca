/*
 * Helpers that let tests drive the app under Robolectric, where queued main-thread work runs only
 * when the test idles the looper. waitFor is the one the others rely on. startMain uses it to
 * build MainActivity and hold until the progress bar is gone. select and addSite tap real widgets,
 * and select then steps the drawer until it has closed.
 */
package com.selletor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import selletor.mysocialsites.R;

/** Runs the main looper while the app's own threads finish their work. */
public final class TestSupport {

    /**
     * Each pass runs everything queued on the main looper, then checks the condition, so a result
     * a background thread posts back is seen on the next pass. It throws AssertionError once 10
     * seconds of wall-clock time have passed, checked only after the condition was false.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Gives other threads the CPU between passes so a worker can make progress.
            Thread.yield();
        }
    }

    /** Runs the drawer's animation, which only moves when the screen is drawn. */
    static void settleDrawer(MainActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 60 frames of 16 ms move the clock about 960 ms; computeScroll steps the drawer's
        // scroller each frame because nothing draws the screen here.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps a drawer item and lets the drawer close. */
    static void select(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settleDrawer(activity);
    }

    /** Adds a site through the list's + button and returns the dialog it used. */
    static Dialog addSite(MainActivity activity, String title, String address) {
        activity.findViewById(R.id.fabAdd).performClick();
        // This is the dialog the + button just opened; its fields are filled and Done clicked, and
        // it is returned so the caller can check its state.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.edDesc)).setText(address);
        dialog.findViewById(R.id.btnAddDone).performClick();
        return dialog;
    }

    /** Starts MainActivity and waits until billing has answered and the sites list is loaded. */
    static MainActivity startMain(Intent intent) {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Loading counts as done only when pBarEmpty exists and is GONE; a missing view counts as
        // still loading.
        waitFor(() -> {
            View progress = activity.findViewById(R.id.pBarEmpty);
            return progress != null && progress.getVisibility() == View.GONE;
        });
        return activity;
    }
}
