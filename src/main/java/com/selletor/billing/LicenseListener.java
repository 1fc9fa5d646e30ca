/*
 * BillingManager reports through this. verified is true only when premium is granted or already
 * held.
 */
package com.selletor.billing;

/**
 * Receives the billing answers: the startup inventory and the result of a purchase flow.
 */
public interface LicenseListener
{
    void onInventoryResult(boolean verified, String response);

    void onPurchaseResult(boolean verified, String response);
}
