package com.selletor.base.system;

import android.content.ClipData;
import android.text.ClipboardManager;

import com.selletor.base.version.VersionCheck;

public class ClipboardUtil {

    /**
     * Copies a String of text to the Clipboard for users to paste.
     * @param hashtags Input String to be copied to the clipboard.
     */
    public static void copyToClipboard(final CharSequence hashtags) {
        ClipboardManager clipboardManager = ServiceManager.getClipboardManager();
        if (VersionCheck.isSdkAtLeast(11)) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) clipboardManager;
            ClipData clip = ClipData.newPlainText("ClipboardManagerUtil", hashtags);
            clipboard.setPrimaryClip(clip);
        } else {
            clipboardManager.setText(hashtags);
        }

    }
}
