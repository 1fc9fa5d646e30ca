/*
 * Robolectric tests of MainActivity's site list and of the MemoDbHelper under it. A site is a memo
 * whose title is the site name, whose description is the address, and whose visible field is "1"
 * or "0". Tests either seed the database through storeSite or go through the add dialog with
 * TestSupport.addSite. They then check the rows in container, which run newest first with hidden
 * rows struck through, along with the empty message, the stored memos, and that addresses open in
 * WebViewer.
 */
package com.selletor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selletor.finestwebview.WebViewer;
import com.selletor.memos.Memo;
import com.selletor.memos.MemoDbHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selletor.mysocialsites.R;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    /**
     * The exact text shown while the list is empty.
     */
    private static final String EMPTY = "You haven't added any site yet, tap on '+' to get started.";

    /**
     * Built on the application context, so it reads and writes the same database as the activity.
     */
    private final MemoDbHelper db = new MemoDbHelper(RuntimeEnvironment.getApplication());

    private static ViewGroup list(MainActivity activity) {
        return activity.findViewById(R.id.container);
    }

    private static TextView title(View row) {
        return row.findViewById(android.R.id.text1);
    }

    /**
     * A hidden site shows its title with the strike-through paint flag set.
     */
    private static boolean struckThrough(View row) {
        return (title(row).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static String emptyMessage(MainActivity activity) {
        TextView empty = activity.findViewById(R.id.tvEmpty);
        // Returns null while the message is hidden, which means the list has rows.
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
    }

    /**
     * Returns the new row id, which getMemo later takes as a string.
     */
    private int storeSite(String title, String address) {
        Memo memo = new Memo();
        memo.setTitle(title);
        memo.setDescription(address);
        return db.insertMemo(memo);
    }

    /** Taps the row and picks Edit or Remove in the dialog that opens. */
    private static Dialog tapRow(MainActivity activity, int action) {
        // Tapping the first row's text opens a chooser dialog, and tapping an action in it
        // replaces the latest dialog with the edit or confirm dialog.
        list(activity).getChildAt(0).findViewById(R.id.layoutItemText).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Starts WebViewer as the intent asks and returns the address its WebView loaded. */
    private static String loadedUrl(Intent intent) {
        assertEquals(WebViewer.class.getName(), intent.getComponent().getClassName());
        // Builds WebViewer from the given Intent and reads the last address its WebView loaded.
        WebViewer viewer = Robolectric.buildActivity(WebViewer.class, intent).setup().get();
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void emptyListAsksForSiteAndAddValidatesAndStoresItOnTop() {
        MainActivity activity = TestSupport.startMain(null);
        assertEquals(EMPTY, emptyMessage(activity));
        // An empty title is refused with a toast.
        TestSupport.addSite(activity, "", "example.com");
        assertEquals("Enter Title.", ShadowToast.getTextOfLatestToast());
        // A one-character address, "e", is refused as well. Neither attempt stores anything.
        TestSupport.addSite(activity, "Example", "e");
        assertEquals("Enter Detail.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getChildCount());

        TestSupport.addSite(activity, "Example", "example.com");
        activity.findViewById(R.id.fabAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edTitle)).setText("Hidden");
        ((EditText) dialog.findViewById(R.id.edDesc)).setText("https://hidden.example");
        ToggleButton visible = dialog.findViewById(R.id.switchShow);
        // The visibility toggle starts checked, so a new site is visible unless it is switched
        // off.
        assertTrue(visible.isChecked());
        visible.setChecked(false);
        dialog.findViewById(R.id.btnAddDone).performClick();

        assertNull(emptyMessage(activity));
        // The newest site, Hidden, is row 0, and it is struck through because it was saved as not
        // visible.
        assertEquals("Hidden", title(list(activity).getChildAt(0)).getText().toString());
        assertTrue(struckThrough(list(activity).getChildAt(0)));
        assertFalse(struckThrough(list(activity).getChildAt(1)));
        ArrayList<Memo> stored = db.getAllMemos();
        assertEquals(2, stored.size());
        assertEquals("http://example.com", stored.get(0).getDescription());
        assertEquals("1", stored.get(0).getVisible());
        assertEquals("https://hidden.example", stored.get(1).getDescription());
        assertEquals("0", stored.get(1).getVisible());
    }

    @Test
    public void editFillsDialogFromDatabaseAndStoresChanges() {
        int id = storeSite("Old", "http://old.example");
        MainActivity activity = TestSupport.startMain(null);
        // The edit dialog is filled from the stored memo, not from the row's text.
        Dialog edit = tapRow(activity, R.id.btnEdit);
        assertEquals("Edit", ((TextView) edit.findViewById(R.id.tvDialogHeader)).getText().toString());
        assertEquals("Old", ((EditText) edit.findViewById(R.id.edTitle)).getText().toString());
        assertEquals("http://old.example", ((EditText) edit.findViewById(R.id.edDesc)).getText().toString());
        ((EditText) edit.findViewById(R.id.edTitle)).setText("New");
        ((ToggleButton) edit.findViewById(R.id.switchShow)).setChecked(false);
        edit.findViewById(R.id.btnAddDone).performClick();

        assertEquals("New", title(list(activity).getChildAt(0)).getText().toString());
        assertTrue(struckThrough(list(activity).getChildAt(0)));
        // The edit updates the existing memo under the same id rather than adding a new one.
        assertEquals("New", db.getMemo(String.valueOf(id)).getTitle());
        assertEquals("0", db.getMemo(String.valueOf(id)).getVisible());
    }

    @Test
    public void removeAsksFirstThenDeletesRowAndSite() {
        storeSite("Example", "http://example.com");
        MainActivity activity = TestSupport.startMain(null);
        // Answering no in the confirm dialog keeps both the row and the stored memo.
        tapRow(activity, R.id.btnRemove).findViewById(R.id.btnNo).performClick();
        assertEquals(1, list(activity).getChildCount());
        assertEquals(1, db.getAllMemos().size());

        // Answering yes removes both the row and the memo, and the empty message returns.
        tapRow(activity, R.id.btnRemove).findViewById(R.id.btnYes).performClick();
        assertEquals(0, list(activity).getChildCount());
        assertEquals(0, db.getAllMemos().size());
        assertEquals(EMPTY, emptyMessage(activity));
    }

    @Test
    public void rowButtonOpensSiteInBrowser() {
        storeSite("Example", "http://example.com");
        MainActivity activity = TestSupport.startMain(null);
        // The button with id delete_button opens the site in WebViewer rather than deleting it.
        list(activity).getChildAt(0).findViewById(R.id.delete_button).performClick();
        assertEquals("http://example.com", loadedUrl(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void reopenedListReadsSitesBack() {
        MainActivity activity = TestSupport.startMain(null);
        TestSupport.addSite(activity, "First", "first.example");
        TestSupport.addSite(activity, "Second", "second.example");
        // Reselecting Home builds a fresh list from the database. waitFor allows for rows that
        // appear after loading finishes, newest first.
        TestSupport.select(activity, R.id.nav_home);
        TestSupport.waitFor(() -> list(activity).getChildCount() == 2);
        assertEquals("Second", title(list(activity).getChildAt(0)).getText().toString());
        assertEquals("First", title(list(activity).getChildAt(1)).getText().toString());
    }

    @Test
    public void cameraPermissionOpensBrowserOrAsksAgain() {
        MainActivity activity = TestSupport.startMain(null);
        String[] camera = {Manifest.permission.CAMERA};
        // Request code 902 is the camera request. A grant starts WebViewActivity for result 903,
        // and that activity opens WebViewer on a fixed address.
        activity.onRequestPermissionsResult(902, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(903, started.requestCode);
        WebViewActivity webViewActivity = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        assertEquals("http://google.com", loadedUrl(shadowOf(webViewActivity).getNextStartedActivity()));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // A denial while a rationale should be shown gives a toast and asks again with 902.
        activity.onRequestPermissionsResult(902, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        assertEquals(902, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Denied for good: the toast shows, and the request is not made again.
        MainActivity refused = TestSupport.startMain(null);
        shadowOf(refused.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // A denial with no rationale gives the same toast but makes no new request.
        refused.onRequestPermissionsResult(902, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getLastRequestedPermission());
    }

    @Test
    public void memoDbHelperWorksById() {
        int first = storeSite("First", "http://first.example");
        int second = storeSite("Second", "http://second.example");
        // Ids are consecutive, so the second insert is the first plus one.
        assertEquals(first + 1, second);
        Memo memo = db.getMemo(String.valueOf(second));
        assertEquals("Second", memo.getTitle());
        memo.setTitle("Changed");
        // The update touches exactly one row and leaves the other memo unchanged.
        assertEquals(1, db.updateMemo(memo));
        assertEquals("Changed", db.getMemo(String.valueOf(second)).getTitle());
        assertEquals("First", db.getMemo(String.valueOf(first)).getTitle());

        // With "someone" as the first argument nothing is deleted, while "admin" deletes the row
        // and leaves one memo.
        assertEquals(0, db.deleteMemo("someone", String.valueOf(second)));
        assertEquals(1, db.deleteMemo("admin", String.valueOf(second)));
        assertEquals(1, db.getAllMemos().size());
    }
}
