/*
 * Copies text to the system clipboard through whichever clipboard API the running SDK provides.
 * Both branches use the same manager obtained from ServiceManager.
 */
package com.selletor.base.system;

import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;

import com.selletor.base.version.VersionCheck;

public class ClipboardUtil {

    /**
     * Copies a String of text to the Clipboard for users to paste.
     * @param text Input String to be copied to the clipboard.
     */
    public static void copyToClipboard(final CharSequence text) {
        ClipboardManager clipboardManager = ServiceManager.getClipboardManager();
        // From HONEYCOMB (API 11) the service is an android.content.ClipboardManager, a subclass
        // of the text one, so the cast holds and a plain-text ClipData with this label is set;
        // older SDKs only support setText.
        if (VersionCheck.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) clipboardManager;
            ClipData clip = ClipData.newPlainText("ClipboardManagerUtil", text);
            clipboard.setPrimaryClip(clip);
        } else {
            clipboardManager.setText(text);
        }

    }
}
