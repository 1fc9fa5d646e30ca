/*
 * Starts the app the way a launcher does and prints what the first screen shows; it asserts
 * nothing and only fails if a step throws or times out. The launcher activity is built, then
 * Robolectric's clock is moved and the main looper idled until that activity finishes. The intent
 * it started is handed to TestSupport.startMain, which waits for billing and the sites list. The
 * resulting MainActivity is then read for the toolbar title, the drawer menu tree, the site rows
 * or empty label, and the ad slot.
 */
package com.selletor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import selletor.mysocialsites.R;

/**
 * Starts the app under Robolectric as a launcher would and prints what the main screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Walks the menu depth-first, printing each title and the items of a submenu two spaces
     * further in under their parent; an empty menu prints nothing.
     */
    private static void printMenu(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println(indent + item.getTitle());
            if (item.hasSubMenu()) {
                printMenu(item.getSubMenu(), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves whatever activity the manifest marks as this package's launcher, so the test
        // follows the real entry point rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Moves the main looper's clock three seconds ahead so delayed posts from the first
        // activity run; the wait below keeps idling in case it finishes from another thread.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestSupport.waitFor(splash::isFinishing);
        MainActivity main = TestSupport.startMain(shadowOf(splash).getNextStartedActivity());

        System.out.println("Toolbar: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Drawer:");
        printMenu(((NavigationView) main.findViewById(R.id.nav_view)).getMenu(), "  ");
        ViewGroup sites = main.findViewById(R.id.container);
        System.out.println("Sites:");
        // An empty list shows the tvEmpty label instead of rows, so that text is printed;
        // otherwise the loop below prints one line per row from its text1 view.
        if (sites.getChildCount() == 0) {
            System.out.println("  " + ((TextView) main.findViewById(R.id.tvEmpty)).getText());
        }
        for (int i = 0; i < sites.getChildCount(); i++) {
            System.out.println("  " + ((TextView) sites.getChildAt(i).findViewById(android.R.id.text1)).getText());
        }
        // Counts the slot as showing a banner when it holds any child view at all.
        boolean banner = ((ViewGroup) main.findViewById(R.id.layoutAd)).getChildCount() > 0;
        System.out.println("Ad slot: " + (banner ? "banner" : "empty"));
    }
}
