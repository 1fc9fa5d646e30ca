/*
 * Wraps the private preferences file "app_flags". Each getter reads one key with a default of
 * false, and each setter writes one key through apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.selletor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags: premium, rated, and the push token with its registration state.
 */
public class PremiumManager {

    private final SharedPreferences preferences;

    public PremiumManager(Context context) {
        preferences = context.getSharedPreferences("app_flags", Context.MODE_PRIVATE);
    }

    public boolean isPremium() {
        return preferences.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        preferences.edit().putBoolean("premium", premium).apply();
    }

    public boolean isRated() {
        return preferences.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        preferences.edit().putBoolean("rated", rated).apply();
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    public void setRegistrationSent(boolean sent) {
        preferences.edit().putBoolean("registration_sent", sent).apply();
    }

    /**
     * Registration stays pending until setRegistrationSent(true) is called, so a fresh install or
     * cleared data counts as pending.
     */
    public boolean isRegistrationPending() {
        return !preferences.getBoolean("registration_sent", false);
    }
}
