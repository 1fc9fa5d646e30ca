/*
 * Checks the app's static helpers in one test, once the application is handed to Base. None of the
 * helpers is given a context, so setAppContext must come first. The xhdpi qualifier fixes the
 * density at 2 px per dp for the pixel checks.
 */
package com.selletor.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.selletor.MainActivity;
import com.selletor.base.context.ContextHelper;
import com.selletor.base.context.ResourceAccess;
import com.selletor.base.dimen.Dimens;
import com.selletor.base.system.ClipboardUtil;
import com.selletor.base.view.BackgroundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import selletor.mysocialsites.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BaseUtilsTest {

    @Test
    public void utilitiesAnswerFromTheAppContext() {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before every helper call below, since none of them is passed a context.
        Base.setAppContext(app);

        ClipboardUtil.copyToClipboard("#sites");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#sites", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // At xhdpi one dp is 2 px, so 10 dp gives 20 px.
        assertEquals(20, Dimens.dpToPx(10));
        assertEquals(0xff00995e, ContextHelper.getColor(R.color.colorPrimary));
        assertEquals(R.color.colorPrimary, ResourceAccess.getIdentifier("colorPrimary", "color", app.getPackageName()));
        // The design library's normal FAB is 56 dp, doubled to 112 px at xhdpi.
        assertEquals(112, ResourceAccess.getDimensionPixelSize(R.dimen.design_fab_size_normal));

        View view = new View(app);
        ColorDrawable background = new ColorDrawable(0xff00995e);
        BackgroundUtil.setBackground(view, background);
        assertSame(background, view.getBackground());
        // A null view is passed only to show the call returns without throwing.
        BackgroundUtil.setBackground(null, background);

        ContextHelper.startActivityNewTask(new Intent(app, MainActivity.class));
        // Checks only that FLAG_ACTIVITY_NEW_TASK is set, which Android requires when an activity
        // is started from a non-activity context.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
