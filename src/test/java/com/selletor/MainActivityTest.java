/*
 * Robolectric tests of the splash timer and of MainActivity's drawer, back handling, rating prompt
 * and floating button. The helpers open the drawer without animation, tap an item through
 * TestSupport, check that the drawer closed, and return whatever activity the tap started.
 * Highlighted drawer titles carry a ForegroundColorSpan whose colour is read back to show which
 * item is current. Stored flags such as rated and premium are set or read through a fresh
 * PremiumManager.
 */
package com.selletor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.widget.TextView;

import com.selletor.sites.SitesFragment;
import com.selletor.utils.PremiumManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import selletor.mysocialsites.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int colorOf(CharSequence title) {
        // Takes the first ForegroundColorSpan, which assumes the title was styled with a single
        // span as MenuStyler does.
        return ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static Menu menu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private static DrawerLayout drawer(MainActivity activity) {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer, taps the item and returns what it started. */
    private static Intent select(MainActivity activity, int id) {
        // Opening without animation means the drawer state can be checked straight after the tap.
        drawer(activity).openDrawer(GravityCompat.START, false);
        TestSupport.select(activity, id);
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        // Returns null when the item started nothing, as Home does.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashStartsMainAfterThreeSeconds() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // At 2.9 seconds nothing has started, which pins the delay to the last 100 milliseconds.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Polls until the splash is finishing rather than assuming that idling alone finished it.
        TestSupport.waitFor(() -> splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftEarlyOpensNothing() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Goes past the 3-second delay after the splash is gone. The sleep and the second idle
        // give any late work time to land, and still nothing must start.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void startupHighlightsHomeAndShowsSites() {
        MainActivity activity = TestSupport.startMain(null);
        Menu menu = menu(activity);
        // The current item, Home, is tinted colorPrimary, while the other items are black.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), colorOf(menu.findItem(R.id.nav_home).getTitle()));
        assertEquals(Color.BLACK, colorOf(menu.findItem(R.id.nav_help).getTitle()));
        assertEquals("Home", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.llMain) instanceof SitesFragment);
    }

    @Test
    public void drawerItemsDoTheirJobAndCloseTheDrawer() {
        MainActivity activity = TestSupport.startMain(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.llMain);
        // Home starts no activity but replaces the fragment with a new SitesFragment instance.
        assertNull(select(activity, R.id.nav_home));
        Fragment second = activity.getSupportFragmentManager().findFragmentById(R.id.llMain);
        assertTrue(second instanceof SitesFragment);
        assertNotSame(first, second);

        // These items set the toolbar title to the item's title. Help stays black even while it is
        // the chosen item, whereas the others take colorPrimary.
        for (int id : new int[]{R.id.nav_bfh, R.id.nav_wth, R.id.nav_help}) {
            select(activity, id);
            assertEquals(menu(activity).findItem(id).getTitle().toString(), toolbar.getTitle().toString());
            assertEquals(id == R.id.nav_help ? Color.BLACK : activity.getResources().getColor(R.color.colorPrimary),
                    colorOf(menu(activity).findItem(id).getTitle()));
        }

        // The remaining items start outside activities. The asserts fix each Intent's action, data
        // or text.
        assertEquals("https://publisher.example", select(activity, R.id.nav_cc).getDataString());
        assertEquals("market://search?q=pub:ExamplePublisher", select(activity, R.id.nav_more).getDataString());
        Intent share = select(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=selletor.mysocialsites", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=selletor.mysocialsites", select(activity, R.id.nav_rate).getDataString());
        // Tapping rate stores the rated flag, which later stops the exit prompt.
        assertTrue(new PremiumManager(activity).isRated());

        select(activity, R.id.nav_purchase);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnPurchase) != null);
    }

    @Test
    public void backClosesDrawerThenAsksToRate() {
        MainActivity activity = TestSupport.startMain(null);
        drawer(activity).openDrawer(GravityCompat.START, false);
        // The first back press only closes the open drawer and shows no dialog.
        activity.onBackPressed();
        // Closing the drawer is animated, so it is settled before its state is asserted.
        TestSupport.settleDrawer(activity);
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        // With the drawer closed and the app not yet rated, back shows the exit dialog instead of
        // finishing.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // Answering no finishes the activity without storing rated.
        exit.findViewById(R.id.btnClearNo).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new PremiumManager(activity).isRated());

        activity = TestSupport.startMain(null);
        activity.onBackPressed();
        // Answering yes opens the store page and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClearYes).performClick();
        assertEquals("market://details?id=selletor.mysocialsites", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratedAppExitsWithoutDialog() {
        // Once the app is rated, back finishes at once with no dialog.
        new PremiumManager(org.robolectric.RuntimeEnvironment.getApplication()).setRated(true);
        MainActivity activity = TestSupport.startMain(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fabShowsSnackbar() {
        MainActivity activity = TestSupport.startMain(null);
        activity.findViewById(R.id.fab).performClick();
        // The snackbar is shown on a later main-thread turn, so the looper is idled before its
        // text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Replace with your own action", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }
}
