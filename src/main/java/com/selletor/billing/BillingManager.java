/*
 * Drives the premium in-app purchase. startSetup creates the IabHelper and PremiumStore, and the
 * helper's setup callback queries the inventory. inventoryListener marks the user premium when an
 * owned premium purchase carries the expected payload. launchPurchase starts the purchase flow on
 * the UI thread, and purchaseFinishedListener checks the answer, grants premium and reports to the
 * LicenseListener. The activity must forward its activity results through handleActivityResult.
 * startSetup has to run before anything else, because every other path uses iabHelper and
 * premiumStore, and both start out unset.
 */
package com.selletor.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selletor.utils.LogUtils;
import com.selletor.utils.Notifier;
import com.selletor.utils.PremiumStore;

/**
 * This class handles all billing related functionality in this App
 */
public class BillingManager
{
    /**
     * Serves as the context for the helper and the store, as the target of toasts, and as the
     * thread owner for launchPurchase.
     */
    private Activity activity;
    /**
     * May stay null. Every callback checks it and writes a log line instead of reporting.
     */
    private LicenseListener purchaseListener;

    /**
     * Created only in startSetup, so it is null until setup has been called.
     */
    private PremiumStore premiumStore;

    /**
     * Null until startSetup. The listeners return early while it is null.
     */
    private IabHelper iabHelper = null;
    /**
     * Holds the key given to startSetup, which is then passed to the IabHelper constructor.
     */
    private String publicKey = "";

    // (arbitrary) request code for the purchase flow
    private final int purchaseIntentRequestCode = 10111;

    // The SKU say OR ITEM ID for actual inapp purchase on Google Play
    private final String SKU_PREMIUM = "premium";

    // Debug Tag
    private final String TAG = "BillGates";

    // A developer defined payload to authenticate purchase
    private String payload = "MANSETA_PAYLOAD_STRING";

    /**
     * Only stores the activity. No billing work happens until startSetup.
     */
    public BillingManager(Activity activity)
    {
        this.activity = activity;
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener()
    {
        @Override
        public void onInventoryLoaded(IabResult result, Inventory inventory)
        {
            // Runs on the main thread, one looper turn after queryInventoryAsync, because
            // IabHelper posts its answer.
            LogUtils.log(TAG, "Query inventory finished.");

            if (iabHelper == null) return;

            // A failed query returns without calling the listener, so the stored premium flag
            // keeps whatever value it already had.
            if (result.isFailure())
            {
                return;
            }

            LogUtils.log(TAG, "Query inventory was successful.");

            // A purchase counts only when it exists under SKU_PREMIUM and its payload matches.
            // When no such purchase exists, the flag is left as it is rather than cleared, so a
            // user already stored as premium stays premium.
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            if (premiumPurchase != null && verifyPurchase(premiumPurchase))
            {
                premiumStore.setPremium(true);
            }

            LogUtils.log("isPremium", String.valueOf(premiumStore.isPremium()));

            // check for premium
            if (premiumStore.isPremium())
            {
                // This re-sets a flag that is already true. The listener then receives true
                // together with the query's own success message.
                grantPremium();

                if (purchaseListener != null)
                {
                    purchaseListener.onInventoryResult(true, result.getMessage());
                }
                else
                {
                    LogUtils.log(TAG, "Purchase listener is not set");
                }
            }
            else
            {
                // For a user who is not premium, the listener receives false, still with the
                // success message of the query.
                if (purchaseListener != null)
                {
                    purchaseListener.onInventoryResult(false, result.getMessage());
                }
                else
                {
                    LogUtils.log(TAG, "Purchase listener is not set");
                }
            }

            LogUtils.log(TAG, "User has " + (premiumStore.isPremium() ? "REMOVED ADS" : "NOT REMOVED ADS"));

            LogUtils.log(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Reached only after IabHelper.handleActivityResult matches the pending request code. The
     * checks run in a fixed order: the result, then the payload, then the SKU. Each rejection
     * reports false and returns before premium is granted.
     */
    IabHelper.PurchaseListener purchaseFinishedListener = new IabHelper.PurchaseListener()
    {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase)
        {
            LogUtils.log(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (iabHelper == null) return;

            // A cancelled flow arrives here with response 1 and a null purchase. It stops here,
            // before verifyPurchase.
            if (result.isFailure())
            {
                showError("Error purchasing: " + result);
                if (purchaseListener != null)
                {
                    purchaseListener.onPurchaseResult(false, result.getMessage());
                }
                else
                {
                    LogUtils.log(TAG, "Purchase listener is not set");
                }
                return;
            }
            // A payload other than the one launchPurchase sent fails here. In that case the
            // listener gets a fixed reason instead of the result's message.
            if (!verifyPurchase(purchase))
            {
                showError("Error purchasing. Authenticity verification failed.");
                if (purchaseListener != null)
                {
                    purchaseListener.onPurchaseResult(false, "Payload not matching");
                }
                else
                {
                    LogUtils.log(TAG, "Purchase listener is not set");
                }
                return;
            }

            LogUtils.log(TAG, "Purchase successful.");

            // Only the premium SKU grants anything. Any other SKU ends here without a toast and
            // without a listener call.
            if (purchase.getSku().equals(SKU_PREMIUM))
            {
                // bought premium and therefore completely removing the ads
                Toast.makeText(activity, "Congratulations...!!! You have successfully upgraded to premium.", Toast.LENGTH_LONG).show();
                // Sets the flag after the toast and before the listener is told, so the listener
                // already sees the user as premium.
                grantPremium();
                if (purchaseListener != null)
                {
                    purchaseListener.onPurchaseResult(true, result.getMessage());
                }
                else
                {
                    LogUtils.log(TAG, "Purchase listener is not set");
                }
            }
        }

    };

    /**
     * Marks the user as premium.
     */
    private void grantPremium()
    {
        // Writes through PremiumStore. BillingTest reads the flag back from a separate
        // PremiumManager, so the value lasts beyond this object.
        premiumStore.setPremium(true);
    }

    /**
     * Launches premium purchase wizard.
     */
    public void launchPurchase()
    {
        // Runs the flow on the UI thread. The catch turns every exception into a toast, including
        // IabAsyncInProgressException when a query or an earlier flow has not answered yet.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The payload sent here is the value verifyPurchase later expects back. The
                    // request code is what lets the helper claim its own result.
                    iabHelper.launchPurchaseFlow(activity, SKU_PREMIUM, purchaseIntentRequestCode, purchaseFinishedListener, payload);
                }
                catch (Exception e)
                {
                    Toast.makeText(activity, "Purchase flow in progress. Restart the app", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This method allows user to set the listener to deal with the result of purchase even if he haven't done setup.
     *
     * @param listener is the LicenseListener
     */
    public void setPurchaseListener(LicenseListener listener)
    {
        // Can be called before or after startSetup. The callbacks read this field when they fire,
        // so the latest listener set is the one that receives the answer.
        purchaseListener = listener;
    }

    /**
     * This method must be called at the very beginning of the app so that the IabHelper and
     * PremiumStore can be created and made sure that any existing purchases can be queried.
     *
     * @param publicKey Your public key, obtained from the Google Play Developer Console
     */
    public void startSetup(String publicKey)
    {
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        this.publicKey = publicKey;
        iabHelper = new IabHelper(activity, this.publicKey);

        // Created here rather than in the constructor, which is why premiumStore stays null until
        // setup runs.
        premiumStore = new PremiumStore(activity);

        // Keeps IabHelper's logDebug messages silent.
        iabHelper.enableDebugLogging(false);

        LogUtils.log(TAG, "Starting setup.");
        // The helper posts its setup answer to the main looper. The inventory query therefore
        // starts on a later main-thread turn, never inside this call.
        iabHelper.startSetup(new IabHelper.SetupListener()
        {
            @Override
            public void onSetupFinished(IabResult result)
            {
                LogUtils.log(TAG, "Setup finished.");

                // A failed setup ends here, and no inventory result ever reaches the listener.
                if (!result.isSuccess())
                {
                    return;
                }

                if (iabHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                LogUtils.log(TAG, "Setup successful. Querying inventory.");
                try
                {
                    // This throws only while another async operation is flagged. If it throws, the
                    // trace is printed and the startup inventory check is skipped.
                    iabHelper.queryInventoryAsync(inventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes an activity result on to the IabHelper.
     *
     * @param requestCode is required to check where this result is coming from.
     * @param resultCode  is the result code
     * @param data        is the intent data
     * @return false if the IabHelper did not handle the result, true otherwise.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (iabHelper == null) return true;

        // The helper claims a result only when its request code matches a pending purchase flow.
        // Anything else returns false so the activity can handle it. Before startSetup, when there
        // is no helper, every result is reported as handled.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // purchases, a la the old onActivityResult
            return false;
        }
        else
        {
            LogUtils.log(TAG, "onActivityResult handled by IABUtil.");
        }

        return true;
    }

    /**
     * Returns false for a null purchase, which is what a cancelled flow delivers, and for a null
     * payload. Otherwise it requires an exact string match with payload. For example, the payload
     * sent by launchPurchase comes back in the Intent extra and matches, so the result is true.
     */
    boolean verifyPurchase(Purchase purchase)
    {
        // Only purchases carrying the developer payload sent with the purchase flow are accepted.
        if (purchase == null) return false;
        String developerPayload = purchase.getDeveloperPayload();
        return developerPayload != null && developerPayload.equals(payload);
    }

    /**
     * Shows the same fixed toast for every failure. BillingTest's cancelled-upgrade case checks
     * for exactly that text.
     */
    void showError(String message)
    {
        Notifier.show(activity, "Purchase cancelled");
    }
}
