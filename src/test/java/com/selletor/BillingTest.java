/*
 * Robolectric tests of the premium flow as MainActivity shows it. They check the drawer purchase
 * item's title and icon, the number of ad banners in layoutAd, the premium dialog's button, and
 * the premium flag read through a fresh PremiumManager. BillingService.payNextPurchase makes the
 * next buy succeed, and without it the flow ends cancelled. IabHelper posts its answers to the
 * main looper, so each click is followed by ShadowLooper.idleMainLooper before anything is
 * asserted.
 */
package com.selletor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.vending.billing.BillingService;
import com.selletor.utils.PremiumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import selletor.mysocialsites.R;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private static MenuItem purchaseItem(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_purchase);
    }

    private static void assertPurchaseItem(MainActivity activity, String title, int icon) {
        assertEquals(title, purchaseItem(activity).getTitle().toString());
        // The icon is compared by the resource it was created from, not by the drawable instance.
        assertEquals(icon, shadowOf(purchaseItem(activity).getIcon()).getCreatedFromResId());
    }

    private static int banners(MainActivity activity) {
        // A count of 1 means a banner was added, and 0 means none was.
        return ((ViewGroup) activity.findViewById(R.id.layoutAd)).getChildCount();
    }

    /** Opens the premium dialog from the drawer and returns its button. */
    private static Button premiumButton(MainActivity activity) {
        // Tapping the drawer item opens the premium dialog, which becomes the latest dialog.
        TestSupport.select(activity, R.id.nav_purchase);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.btnPurchase);
    }

    private static boolean premium() {
        // A fresh manager on the application context sees the stored flag, not any in-memory
        // state.
        return new PremiumManager(RuntimeEnvironment.getApplication()).isPremium();
    }

    @Test
    public void startupUnpaidShowsBannerAndSites() {
        MainActivity activity = TestSupport.startMain(null);
        assertPurchaseItem(activity, "Buy Premium", R.drawable.vc_unvarified_user);
        assertEquals(1, banners(activity));
    }

    @Test
    public void unpaidUpgradeIsCancelled() {
        MainActivity activity = TestSupport.startMain(null);
        Button upgrade = premiumButton(activity);
        assertEquals("UPGRADE NOW", upgrade.getText().toString());
        upgrade.performClick();
        // Runs the posted purchase answer. Without this step, no toast and no state change would
        // exist yet to assert.
        ShadowLooper.idleMainLooper();
        // With no payment armed, the flow is cancelled and ends in BillingManager's fixed failure
        // toast.
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertPurchaseItem(activity, "Buy Premium", R.drawable.vc_unvarified_user);
        assertFalse(premium());
    }

    @Test
    public void paidUpgradeRemovesBanner() {
        MainActivity activity = TestSupport.startMain(null);
        // Must be armed before the click, because buy is decided when the flow launches.
        BillingService.payNextPurchase();
        premiumButton(activity).performClick();
        ShadowLooper.idleMainLooper();
        assertPurchaseItem(activity, "Premium", R.drawable.vc_verified_user);
        assertEquals(0, banners(activity));
        assertTrue(premium());

        // On a second visit the button reads OKAY. Tapping it shows no new toast.
        int toasts = ShadowToast.shownToastCount();
        Button okay = premiumButton(activity);
        assertEquals("OKAY", okay.getText().toString());
        okay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void startupWithPremiumLoadsNoBanner() {
        // Stored before startup, so the first inventory check already reads the user as premium.
        new PremiumManager(RuntimeEnvironment.getApplication()).setPremium(true);
        MainActivity activity = TestSupport.startMain(null);
        assertPurchaseItem(activity, "Premium", R.drawable.vc_verified_user);
        assertEquals(0, banners(activity));
    }

    @Test
    public void interstitialShowsOnceAfterAddingAndNeverForPremium() {
        // Adding a first site shows an interstitial dialog on top of the add dialog. Once
        // dismissed, a second add leaves the add dialog latest, so the interstitial appears once.
        // For a premium user none appears.
        MainActivity activity = TestSupport.startMain(null);
        Dialog add = TestSupport.addSite(activity, "Example", "example.com");
        assertNotSame(add, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertSame(TestSupport.addSite(activity, "Second", "second.example"), ShadowDialog.getLatestDialog());

        new PremiumManager(activity).setPremium(true);
        // A new activity is needed so startup reads the premium flag that was just stored.
        activity = TestSupport.startMain(null);
        assertSame(TestSupport.addSite(activity, "Third", "third.example"), ShadowDialog.getLatestDialog());
    }
}
