/*
 * Handles a refreshed Firebase instance token. It clears the stored token, marks registration as
 * not sent and fetches the new token. The token is stored and MyFirebaseServiceRegistration is
 * started only when PremiumManager then reports registration as pending.
 */
package com.selletor.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selletor.utils.LogUtils;
import com.selletor.utils.PremiumManager;

public class MyFirebaseServiceInstanceID extends FirebaseInstanceIdService {

    PremiumManager tokenStore;

    @Override
    public void onTokenRefresh() {
        tokenStore = new PremiumManager(this);
        // Cleared before the new token is read, so no earlier token stays stored if the new one is
        // not saved below.
        tokenStore.setToken("");
        tokenStore.setRegistrationSent(false);
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtils.log("MyFirebaseServiceInstanceID", "Refreshed token: " + refreshedToken);
        // The decision is left to PremiumManager; when it reports nothing pending, the refreshed
        // token is logged but neither stored nor registered.
        if (tokenStore.isRegistrationPending()) {
            storeToken(refreshedToken);
        }
    }

    /**
     * Stores the token and starts the registration service.
     */
    private void storeToken(String token) {
        tokenStore.setToken(token);
        startService(new Intent(this, MyFirebaseServiceRegistration.class));
    }
}
