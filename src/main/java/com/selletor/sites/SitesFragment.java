/*
 * Shows the saved sites as a list of rows and lets the user add, edit, hide, remove and open them,
 * keeping the views and the memo table in step. onAttach keeps the context and builds the database
 * helper before onCreateView uses both. onCreateView loads all memos on a background thread and
 * hands them to the UI thread, which adds one row per memo. Tapping a row's text opens a dialog
 * that leads to the edit or remove dialog, and the row's button opens the stored address in the
 * in-app browser. Each change writes the table and updates the matching view directly, with no
 * reload.
 */
package com.selletor.sites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selletor.MainActivity;
import com.selletor.contract.Contract;
import com.selletor.finestwebview.WebViewer.WebViewBuilder;
import com.selletor.memos.Memo;
import com.selletor.memos.MemoDbHelper;

import java.util.ArrayList;
import java.util.Calendar;

import selletor.mysocialsites.R;

public class SitesFragment extends Fragment
{
    private Contract adapter;
    private ArrayList<Memo> memos;
    /**
     * The layout that rows are added to and removed from; it is set in onCreateView, whose
     * parameter of the same name hides it there.
     */
    private ViewGroup container;
    private TextView emptyView;
    private FloatingActionButton addButton;

    private Context context;
    private MemoDbHelper dbHelper;
    private ProgressBar progressBar;

    /**
     * Mode flags passed to showAddEditDialog and compared there: editMode fills the form from the
     * memo and updates its row, while addMode inserts a new memo and adds a new row.
     */
    private int editMode = 1;
    private int addMode = 0;
    
    private View rootView;
    private Typeface font;

    /**
     * Copies the window's current attributes so that only width and height change; each dialog
     * calls this after setContentView.
     */
    private void applyDialogLayout(Dialog dialog)
    {
        // Let the dialog fill the screen width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Asks before removing. row is the whole list item to take out, and memoId is the id in text
     * form that is passed to deleteMemo.
     */
    private void showRemoveDialog(final View row, final String memoId)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove);
        applyDialogLayout(dialog);

        TextView tvDialogHeader = (TextView) dialog.findViewById(R.id.tvDialogHeader);
        TextView tvRemoveMsg = (TextView) dialog.findViewById(R.id.tvRemoveMsg);

        tvDialogHeader.setTypeface(font);
        tvRemoveMsg.setTypeface(font);

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnYes.setTypeface(font);

        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The view is removed before the count check, so removing the last row brings back
                // the empty message.
                container.removeView(row);
                if (container.getChildCount() == 0)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("You haven't added any site yet, tap on '+' to get started.");
                }
                // The user is fixed to "admin", which is Memo's default user, so rows saved
                // through this fragment under that default match the delete.
                dbHelper.deleteMemo("admin", memoId);
                dialog.dismiss();

                // The ad hook runs only when the fragment sits inside MainActivity.
                if (context instanceof MainActivity)
                {
                    ((MainActivity) context).showInterstitialIfReady();
                }
            }
        });

        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnNo.setTypeface(font);
        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Inflates one row for the memo and puts it at the top of the list; emptyView is hidden
     * because at least one row now exists.
     */
    private void addMemoView(Memo memo)
    {
        // Initialize Views
        final ViewGroup layout = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.item_sites, container, false);
        LinearLayout linearLayoutTextContainer = (LinearLayout)layout.findViewById(R.id.layoutItemText);
        TextView title = (TextView) layout.findViewById(android.R.id.text1);
        title.setTypeface(font);
        title.setText(memo.getTitle());

        TextView description = (TextView) layout.findViewById(android.R.id.text2);
        description.setTypeface(font);
        description.setText(memo.getDescription());
        
        // Strike through the title of hidden sites
        title.setPaintFlags(memo.getVisible().equalsIgnoreCase("0") ? (title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG)
        : (title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG));

        // Show more dialog when item is tapped
        linearLayoutTextContainer.setTag(memo.getId());
        linearLayoutTextContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // By the time of the click, the tag has been replaced by the "id-user" string set
                // below, and splitting on "-" keeps the id, so "7-admin" gives "7". The memo is
                // read again from the table so the dialog shows its stored values.
                Memo memoFromDb = dbHelper.getMemo(v.getTag().toString().split("-")[0]);
                // v is the text container that an edit updates in place, and layout is the whole
                // row that a removal takes out.
                showMoreDialog(memoFromDb, editMode, v, layout);
            }
        });

        // This id looks like this => id-user and will be used to remove or edit specific memo and view
        linearLayoutTextContainer.setTag(memo.getId() + "-" + memo.getUser());

        // Despite its id, this button opens the site; it does not delete anything.
        ImageButton openButton = layout.findViewById(R.id.delete_button);

        // This id looks like this => id-user
        openButton.setTag(memo.getId() + "-" + memo.getUser());

        // Keep the memo for the click handler
        openButton.setTag(R.string.clear_data, memo);

        // Opens the site in the in-app browser
        openButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The description is used as the address to load; showAddEditDialog gave it a
                // scheme when it was saved.
                Memo memo = (Memo)v.getTag(R.string.clear_data);
                new WebViewBuilder(context)
                        .setToolbarColor(R.color.colorWhite)
                        .setShowProgress(false)
                        .loadUrl(memo.getDescription());
            }
        });

        // Index 0 puts each new row first, so rows added in a loop appear in reverse of their load
        // order and a newly added site shows at the top.
        container.addView(layout, 0);
        emptyView.setVisibility(View.GONE);
    }
    
    
    /**
     * Builds the form for one memo, which is filled in and saved on Done. view is used only in
     * edit mode, where it is the text container of the row to refresh; in add mode it is null.
     */
    private void showAddEditDialog(final Memo memo, final int mode, final View view)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_note);
        applyDialogLayout(dialog);

        // Not cancelable, so back presses and outside taps don't close it; only Cancel or a valid
        // Done does.
        dialog.setCancelable(false);

        TextView tvShowSiteInApp = (TextView) dialog.findViewById(R.id.tvShowSite);
        tvShowSiteInApp.setTypeface(font);

        final ToggleButton switch_enabled = (ToggleButton) dialog.findViewById(R.id.switchShow);
        switch_enabled.setTypeface(font);

        final EditText title = (EditText) dialog.findViewById(R.id.edTitle);
        title.setTypeface(font);

        final EditText description = (EditText) dialog.findViewById(R.id.edDesc);
        description.setTypeface(font);

        Button buttonAddDone = (Button) dialog.findViewById(R.id.btnAddDone);
        buttonAddDone.setTypeface(font);

        Button buttonAddCancel = (Button) dialog.findViewById(R.id.btnAddCancel);
        buttonAddCancel.setTypeface(font);

        TextView dialogHeader = (TextView)dialog.findViewById(R.id.tvDialogHeader);
        dialogHeader.setTypeface(font);

        // In add mode the fields start empty and the toggle keeps the state the layout gives it.
        if (mode == editMode)
        {
            title.setText(memo.getTitle());
            description.setText(memo.getDescription());
            // The toggle is on when visible is "1" and off for any other value.
            switch_enabled.setChecked(memo.getVisible().equalsIgnoreCase("1"));
            dialogHeader.setText("Edit");
        }

        buttonAddCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
            }
        });

        buttonAddDone.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                String t = title.getText().toString();
                String d = description.getText().toString();
                String visi = "1";
                String date = currentDate();

                // The title needs at least one character and the address at least two; otherwise a
                // toast explains and the dialog stays open.
                if (t.length() > 0)
                {
                    if (d.length() > 1)
                    {
                        memo.setTitle(t);
                        memo.setDescription(d.contains("http://") || d.contains("https://") ? d : "http://" + d);
                        memo.setDate(date);
                        visi = switch_enabled.isChecked() ? "1" : "0";
                        memo.setVisible(visi);

                        if (mode == addMode)
                        {
                            // The id from the insert is set before the row is built so that the
                            // row's tags carry it; a failed insert gives -1.
                            int newId = dbHelper.insertMemo(memo);
                            memo.setId(newId);
                            addMemoView(memo);
                        }
                        else
                        {
                            // view is the text container, so the title and text views found inside
                            // it belong to that row, and the row itself stays in place.
                            LinearLayout linearLayoutTextContainer = (LinearLayout)view;

                            TextView title = (TextView) linearLayoutTextContainer.findViewById(android.R.id.text1);
                            title.setText(memo.getTitle());

                            TextView description = (TextView) linearLayoutTextContainer.findViewById(android.R.id.text2);
                            description.setText(memo.getDescription());
                            // This is the same strike-through rule as in addMemoView: "0" strikes
                            // the title and any other value clears the strike.
                            title.setPaintFlags(memo.getVisible().equalsIgnoreCase("0") ? (title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG)
                                    : (title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG));
                            view.invalidate();

                            Log.e("Updated", view.getTag().toString());

                            // The row matched by the memo's id, which came from getMemo, gets the
                            // new title, address, visibility and date.
                            dbHelper.updateMemo(memo);
                        }

                        dialog.dismiss();

                        if (context instanceof MainActivity)
                        {
                            ((MainActivity) context).showInterstitialIfReady();
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Enter Detail.", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(context, "Enter Title.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
    
    /**
     * Offers Edit or Remove for one row and closes itself before opening the chosen dialog, so
     * only one dialog is on screen.
     */
    private void showMoreDialog(final Memo memo, int mode, final View v, final View row)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more);
        applyDialogLayout(dialog);

        Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
        Button btnRemove = (Button) dialog.findViewById(R.id.btnRemove);

        btnEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                showAddEditDialog(memo, editMode, v);
            }
        });
        
        btnRemove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                // The int id is turned into text for deleteMemo.
                showRemoveDialog(row, memo.getId() + "");
            }
        });
        
        dialog.show();
    }
    
    /**
     * Adds a row for each loaded memo or, when the list is null or empty, shows the empty message
     * instead.
     */
    private void showMemos(ArrayList<Memo> memos)
    {
        if (memos != null && memos.size() > 0)
        {
            int size = memos.size();

            if (size > 0)
            {
                for (int i = 0; i < size; ++i)
                {
                    this.addMemoView(memos.get(i));
                }
            }
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("You haven't added any site yet, tap on '+' to get started.");
        }
    }
    
    /**
     * Builds day-month-year without zero padding. Calendar months start at 0, hence the +1, so day
     * 5 of the first month gives "5-1-" followed by the year.
     */
    private String currentDate()
    {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
    }
    
    /**
     * Attaches an empty argument bundle.
     */
    public static SitesFragment newInstance()
    {
        Bundle args = new Bundle();
        SitesFragment sitesFragment = new SitesFragment();
        sitesFragment.setArguments(args);
        return sitesFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_sites, container, false);
        this.container = (ViewGroup) rootView.findViewById(R.id.container);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.fabAdd);

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each add starts from a new Memo, so its user keeps the default "admin".
                showAddEditDialog(new Memo(), addMode, null);
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pBarEmpty);
        // Needs context, which onAttach sets and the fragment lifecycle runs before onCreateView.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/p_regular.ttf");

        // The progress bar shows until the load finishes, and the empty message stays hidden until
        // showMemos decides.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Load the memos off the UI thread
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // getAllMemos runs here, off the UI thread; the list is stored in the field and
                // read back in the runnable posted below.
                memos = dbHelper.getAllMemos();
                // The fragment may have left its activity while the memos loaded.
                Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // View changes happen only here, on the UI thread.
                        progressBar.setVisibility(View.GONE);
                        showMemos(memos);
                    }
                });
            }
        }).start();

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        // Each attach builds its own helper, so the synchronized database methods only serialize
        // calls made through this fragment's instance.
        dbHelper = new MemoDbHelper(this.context);
    }

    public void setAdapter(Contract adapter)
    {
        this.adapter = adapter;
    }
}
