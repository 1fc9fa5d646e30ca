/*
 * Holds an immutable SKU and developer payload. Either value may be null when it is built from
 * Intent extras, and verifyPurchase compares the payload.
 */
package com.selletor.billing;

/**
 * An item the user owns, with the developer payload sent when it was bought.
 */
public class Purchase
{
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload)
    {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku()
    {
        return sku;
    }

    public String getDeveloperPayload()
    {
        return developerPayload;
    }
}
