/*
 * Wraps BillingService behind callback methods. startSetup connects to the service,
 * queryInventoryAsync turns the service's map of owned items into an Inventory, and
 * launchPurchaseFlow asks the service to buy and then delivers the outcome through
 * handleActivityResult, as a real activity result would arrive. Every answer is posted to the main
 * looper, so it always arrives after the calling method has returned. asyncOperation names the one
 * operation in flight, and flagStartAsync refuses a second until the first one's answer clears it.
 */
package com.selletor.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.selletor.utils.LogUtils;

import java.util.Map;

/**
 * Talks to the store's billing service. Every answer arrives later, on the main thread, as the
 * store's do, so listeners set right after a call still receive it.
 */
public class IabHelper
{
    public interface SetupListener
    {
        void onSetupFinished(IabResult result);
    }

    public interface InventoryListener
    {
        void onInventoryLoaded(IabResult result, Inventory inventory);
    }

    public interface PurchaseListener
    {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception
    {
        public IabAsyncInProgressException(String message)
        {
            super(message);
        }
    }

    /**
     * A response of 0 is the value that IabResult.isSuccess treats as success. Any other value is
     * a failure.
     */
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;

    /**
     * Bound to the main looper, so listeners run on the main thread whatever thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private BillingService service;
    private boolean debugLogging;
    /**
     * Null when idle. Otherwise it holds the name of the running operation, which goes into the
     * exception message.
     */
    private String asyncOperation;
    /**
     * The request code and listener of the pending purchase flow. A null purchaseListener means no
     * flow is pending.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    /**
     * @param base64PublicKey verifies the store's signatures; the stand-in store signs nothing.
     */
    public IabHelper(Context context, String base64PublicKey)
    {
        // Keeps the application context rather than the activity that was passed in.
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable)
    {
        debugLogging = enable;
    }

    public void startSetup(final SetupListener listener)
    {
        // The service is created synchronously, before the post. Queries and purchases can
        // therefore be made as soon as startSetup returns, and setup always reports success.
        service = new BillingService(context);
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                logDebug("Billing service connected.");
                listener.onSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final InventoryListener listener) throws IabAsyncInProgressException
    {
        // The flag is set before posting. A second query or purchase made before this Runnable
        // runs throws.
        flagStartAsync("refresh inventory");
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Inventory inventory = new Inventory();
                // Each entry maps a SKU to its payload and becomes one Purchase.
                for (Map.Entry<String, String> owned : service.getPurchases().entrySet())
                {
                    inventory.addPurchase(new Purchase(owned.getKey(), owned.getValue()));
                }
                // The flag is cleared before the listener runs, so the listener can start another
                // operation straight away.
                asyncOperation = null;
                listener.onInventoryLoaded(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, PurchaseListener listener, String payload)
            throws IabAsyncInProgressException
    {
        // If this throws, nothing below runs, and the listener of any pending flow is kept.
        flagStartAsync("launchPurchaseFlow");
        // The store answers without a purchase screen; its answer comes back as that screen's
        // activity result would.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        // The service decides immediately. Its boolean becomes RESULT_OK or RESULT_CANCELED. For
        // example, after BillingService.payNextPurchase, buy returns true and the code is
        // RESULT_OK.
        final int resultCode = service.buy(sku, payload) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The SKU and payload travel as extras and are rebuilt into the Purchase in
        // handleActivityResult.
        final Intent data = new Intent().putExtra("sku", sku).putExtra("payload", payload);
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The posted result goes straight to handleActivityResult, so the listener hears
                // back even when the activity forwards nothing.
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * @return false unless the result belongs to the purchase flow in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Requires a matching code and a pending listener. Because the listener is cleared below,
        // delivering the same result a second time returns false. For example, 10111 from
        // BillingManager matches its own flow.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;

        // Takes the listener and clears the pending state before calling it, so the listener can
        // start a new flow without an IabAsyncInProgressException.
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        asyncOperation = null;
        logDebug("Purchase flow ended with result code " + resultCode);
        // Any code other than RESULT_OK counts as a user cancel and delivers a null purchase.
        if (resultCode == Activity.RESULT_OK)
        {
            listener.onPurchaseFinished(new IabResult(RESPONSE_OK, "Success"),
                    new Purchase(data.getStringExtra("sku"), data.getStringExtra("payload")));
        }
        else
        {
            listener.onPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "User canceled."), null);
        }
        return true;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException
    {
        // Allows only one operation at a time. The message names both the refused operation and
        // the running one.
        if (asyncOperation != null)
        {
            throw new IabAsyncInProgressException("Can't start " + operation + " while " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void logDebug(String message)
    {
        if (debugLogging) LogUtils.log("IabHelper", message);
    }
}
