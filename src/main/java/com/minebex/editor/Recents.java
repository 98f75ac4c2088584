/*
 * Shows the .jpg files found in the MineBex folder on external storage as a grid. A
 * GridViewAdapter holds the files, and its getCheckPosition() array holds one selection flag per
 * grid position. Item clicks flip those flags and keep the checked counter and current_proyect up
 * to date. The share, restore and delete buttons, and the contextual action mode, then read those
 * flags. Deleting runs in DeleteTask, which removes files on a worker thread and posts each index
 * back to the UI thread. Restoring runs RestoreTask, which shows a dialog, pauses, and then hands
 * current_proyect to CurrentSate.restore.
 */
package com.minebex.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .jpg files saved under the MineBex folder on external storage as a grid. Tapping
 * a cell toggles its selection. The buttons share, restore or delete the selected files. Much of
 * its state is static, so it is shared by every instance of this fragment.
 */
public class Recents extends Fragment {
    /**
     * Set in onCreateView and read by both tasks and every listener. Index i of getCheckPosition()
     * is the flag for grid position i.
     */
    public static GridViewAdapter adapter;
    public static SharedPreferences sp;
    public TextView text;
    /**
     * Name of the first flagged file, found by scanning from position 0 whenever a click leaves
     * the counter at exactly one. The restore button requires checked == 1 before RestoreTask
     * reads this value.
     */
    public static String current_proyect;
    public static String current_path;
    public static List<File> projects;
    private static int current_position;
    /**
     * The hosting activity, taken in onCreateView. Dialogs, toasts and the adapter are built with
     * it.
     */
    private static Context context;
    private static GridView gridView;
    private static CirclePageIndicator circlepageindicator;
    private OnFragmentInteractionListener mListener;
    /**
     * Counts selections made through item clicks, and each file removed by DeleteTask lowers it by
     * one. Share and delete need it above zero, and restore needs it to equal one.
     */
    private int checked = 0;
    /**
     * Every item click unchecks this view if one is stored and then sets it back to null.
     */
    private CheckeableRelativeLayout previusView;
    /**
     * onCreateView declares a local root that hides this field, so the listeners created there use
     * the view just inflated.
     */
    private static View root;
    private AdView adView;
    /**
     * The same imageButton9 view that opens goToKiwio; it is hidden once an ad loads.
     */
    private View offlineAdd;

    public Recents() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set to -1 here and again whenever a click unchecks an item.
        current_position = -1;
        final View root =  inflater.inflate(R.layout.fragment_recents, container, false);
        text=(TextView)root.findViewById(R.id.textView29);
        gridView = (GridView) root.findViewById(R.id.gridView);
        context = getActivity();

        projects = FileManager.getFilesOfDirectory(new File(Environment.getExternalStorageDirectory().toString() + "/" + "MineBex"), ".jpg");
        // The adapter and both grid listeners are attached only when at least one file exists.
        // Otherwise the grid is hidden and the empty-state text is shown.
        if (projects.size() > 0) {
            adapter = new GridViewAdapter(context, projects);
            gridView.setAdapter(adapter);

            // While the contextual mode is open, view jj is hidden and a menu with delete and
            // share actions is shown.
            gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode,
                                                      int position, long id, boolean checked) {
                    mode.setTitle("Select Items");
                    // Recents.this is needed because the callback's checked parameter hides the
                    // field. The subtitle shows the counter as it stood before this change.
                    mode.setSubtitle("" + Recents.this.checked + " items selected");
                    // This callback only clears a flag that is already set and lowers the counter;
                    // it never sets a flag.
                    if (adapter.getCheckPosition()[position]) {
                        adapter.getCheckPosition()[position] = (!adapter
                                .getCheckPosition()[position]);
                        Recents.this.checked--;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    root.findViewById(R.id.jj).setVisibility(View.GONE);

                    mode.getMenuInflater().inflate(R.menu.grid_without_rotate,
                            menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was left unchanged.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(final ActionMode mode,
                                                   MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_delete:
                            // The mode ends, clearing the flags, only once the task has read them.
                            new DeleteTask(context) {
                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // finish() triggers onDestroyActionMode, which clears the
                                    // flags only after the task has read them.
                                    mode.finish();
                                }
                            }.execute();
                            break;

                        case R.id.action_share:
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);

                            ArrayList<Uri> files = new ArrayList<Uri>();
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (adapter.getCheckPosition()[i]) {
                                    files.add(Uri.parse("file://"
                                            + ((File) gridView.getItemAtPosition(i))
                                            .getAbsolutePath()));
                                }
                            }
                            intent.putParcelableArrayListExtra(
                                    Intent.EXTRA_STREAM, files);
                            intent.setType("image/jpeg");
                            startActivity(Intent.createChooser(intent, "Share"));
                            break;
                        default:
                            break;
                    }
                    // Returned for both actions. Sharing leaves the mode open; only the finish
                    // call after a delete closes it.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Clear the selection when the action mode ends.
                    root.findViewById(R.id.jj).setVisibility(View.VISIBLE);
                    // Clears every selection flag and resets the overlay of each checked cell on
                    // screen to transparent; cells off screen are drawn from the flags when shown.
                    for (int i = 0;i<adapter.getCount();i++)
                    {
                        if (adapter.getCheckPosition()[i]) {
                            adapter.getCheckPosition()[i] = (!adapter.getCheckPosition()[i]);
                            // The child index is the position minus the first visible position.
                            // For example, position 7 with first visible 4 gives child 3. The
                            // result is null for cells off screen.
                            View layout = gridView.getChildAt(i - gridView.getFirstVisiblePosition());
                            if (layout != null) {
                                View o =layout.findViewById(R.id.opacity);
                                o.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            }
                        }
                    }
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                    // Every tap first releases any view stored in previusView.
                    if(previusView!=null)
                        previusView.setChecked(false);
                    previusView=null;
                    CheckeableRelativeLayout ly =(CheckeableRelativeLayout)view;

                    // If the item was flagged, it is unflagged and unchecked and the counter
                    // drops. If exactly one flag then remains, its file name becomes
                    // current_proyect. For example, with flags at 2 and 5, tapping 5 leaves
                    // checked at 1 and the scan picks the name at 2.
                    if (adapter.getCheckPosition()[position]) {
                        adapter.getCheckPosition()[position] = (!adapter
                                .getCheckPosition()[position]);
                        ly.setChecked(false);
                        checked--;
                        current_position=-1;
                        if(checked==1)
                        {
                            for (int i=0;i<adapter.getCheckPosition().length;i++)
                            {
                                if(adapter.getCheckPosition()[i])
                                {
                                    current_proyect=adapter.getItem(i).getName();
                                    break;
                                }
                            }
                        }
                    } else {
                        // The counter rises before the test. A count of one then means the scan
                        // from 0 should land on this newly set flag. With two or more selections,
                        // current_proyect keeps its old value.
                        checked++;
                        adapter.getCheckPosition()[position] = !adapter.getCheckPosition()[position];
                        if (checked == 1)
                        {
                            for(int i=0;i<adapter.getCheckPosition().length;i++)
                            {
                                if(adapter.getCheckPosition()[i])
                                {
                                    current_proyect=adapter.getItem(i).getName();
                                    break;
                                }
                            }
                        }
                        ly.setChecked(true);
                    }

                }
            });
        }else {
            gridView.setVisibility(View.GONE);
            root.findViewById(R.id.textView29).setVisibility(View.VISIBLE);
        }

        // These casts require the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        root.findViewById(R.id.imageButton9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToKiwio(null);
            }
        });

        root.findViewById(R.id.imageButton8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).gotoMainPage();
            }
        });

        root.findViewById(R.id.imageButton12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked > 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);

                    ArrayList<Uri> files = new ArrayList<Uri>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getCheckPosition()[i]) {
                            files.add(Uri.parse("file://" + ((File) gridView.getItemAtPosition(i)).getAbsolutePath()));
                        }
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            files);
                    intent.setType("image/jpeg");
                    startActivity(Intent.createChooser(intent, "Share"));
                } else
                    Toast.makeText(context, getResources().getString(R.string.galery_message1), Toast.LENGTH_LONG).show();

            }
        });

        root.findViewById(R.id.imageButton11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. It must exist before execute(), because
                // RestoreTask's onPreExecute shows it.
                if(checked == 1)
                {
                     dialog = new ProgressDialog(context);
                    dialog.setMessage("Restoring project");
                    dialog.setCancelable(false);
                    dialog.setIndeterminate(true);
                    // The argument is not read. The task restores the current_proyect field on the
                    // UI thread instead.
                    new RestoreTask(getActivity()).execute(current_proyect);

                }else {
                    Toast.makeText(context, getResources().getString(R.string.galery_message2), Toast.LENGTH_LONG).show();
                }
            }
        });

        root.findViewById(R.id.imageButton10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked > 0) {
                    // The DeleteTask constructor shows its progress dialog at once. The task reads
                    // the flags that item clicks set.
                    new DeleteTask(context).execute();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.galery_message1), Toast.LENGTH_LONG).show();
                }
            }
        });
        adView = (AdView)root.findViewById(R.id.adView);
        offlineAdd = root.findViewById(R.id.imageButton9);
        AdRequest adRequest = new AdRequest.Builder().build();
        // When an ad loads, the offline button is hidden and the ad view is made visible if it was
        // not already. If no ad loads, the button stays visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                offlineAdd.setVisibility(View.GONE);
                if(adView.getVisibility()!= View.VISIBLE)
                {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
        adView.loadAd(adRequest);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Shared between the restore click, which builds it, and RestoreTask, which shows and
     * dismisses it.
     */
    ProgressDialog dialog;
    /**
     * Waits in the background while the dialog is up, then restores current_proyect on the UI
     * thread and dismisses the dialog.
     */
    public class RestoreTask extends AsyncTask<String,Void,Void>
    {
        private Context context;
        public RestoreTask(Context context) {
            this.context=context;
        }
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected Void doInBackground(String... params) {
            // Counts completed sleeps of 2000 ms. Because the counter lives outside the try block,
            // an interruption does not restart the wait, so the total pause is about four seconds.
            int count=0;
            // An interrupted wait is resumed until both pauses have passed.
            while (true) {
                try {
                    while (count != 2) {
                        Thread.sleep(2000);
                        count++;
                    }
                    // Sends the restore work to onProgressUpdate on the UI thread. onPostExecute
                    // is empty.
                    publishProgress();
                    return null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Uses the outer fragment's getActivity(), not the context stored in this task.
            CurrentSate.restore(current_proyect, getActivity());
            dialog.dismiss();
        }
    }

    /**
     * Deletes every flagged file from disk and from the adapter. The dialog is shown in the
     * constructor, so the task must be created on a thread with a looper, in practice the UI
     * thread.
     */
    public class DeleteTask extends AsyncTask<Void,Integer,Void>
    {
        ProgressDialog progress;
        private Context context;
        public DeleteTask(Context context) {
            this.context=context;
            progress= new ProgressDialog(this.context);
            progress.setIndeterminate(true);
            progress.setMessage("Eliminando proyectos...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Removes the posted index from the adapter, clears its flag and lowers the selection
            // counter. Indices arrive in descending order.
            adapter.remove(values[0]);
            adapter.getCheckPosition()[values[0]] = false;
            checked = checked - 1;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // Re-setting the adapter redraws the grid after the removals. If no files remain, the
            // grid is hidden and the empty-state text is shown.
            if(adapter.getCount()>0) {
                gridView.setAdapter(adapter);
            }else {
                gridView.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Walks the flags from the last index down to 0, deleting on the worker thread. Only
            // successful deletions are posted, so a file that fails to delete stays flagged and
            // listed. For example, flags at 1 and 4 post 4 and then 1.
            for (int i = adapter.getCheckPosition().length-1;i>=0;i--)
            {
                if(adapter.getCheckPosition()[i])
                {
                    boolean b = adapter.getItem(i).delete();
                    if(b)
                    {
                        publishProgress(i);
                    }
                }
            }

            return null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
