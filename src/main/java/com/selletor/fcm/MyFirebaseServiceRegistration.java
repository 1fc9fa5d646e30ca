/*
 * IntentService started once a refreshed token has been stored. Each request, handled one at a
 * time on the service's worker thread, builds a PremiumManager over this service and logs the
 * call.
 */
package com.selletor.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selletor.utils.LogUtils;
import com.selletor.utils.PremiumManager;

public class MyFirebaseServiceRegistration extends IntentService {

    PremiumManager prefs;
    Context context;

    public MyFirebaseServiceRegistration() {
        // Name given to the worker thread that runs onHandleIntent.
        super("Acme Worker");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = this;
        // The preferences object is rebuilt on every request rather than kept from construction.
        prefs = new PremiumManager(this.context);

        LogUtils.log("Reg","Registering device called");
    }

}
