/*
 * Dialog listing apps for the user to pick one. The view holds a progress bar and a list. Once the
 * activity exists, an adapter is attached and a loader producing PInfo lists is started; its
 * result hides the progress bar and fills the adapter. Tapping a row passes that app to the
 * registered listener, if any, and closes the dialog.
 */
package com.draderio.goodnight.preferences;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.draderio.goodnight.R;

import java.util.List;

public class AppListDialogFragment extends SherlockDialogFragment implements LoaderManager.LoaderCallbacks<List<PInfo>> {
    private ListView list;
    private ProgressBar progressBar;
    private AppListAdapter adapter;
    private OnAppSelectedListener onAppSelectedListener;
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read from the adapter by position, so it reflects whatever list the
            // loader last swapped in.
            PInfo p = (PInfo) adapter.getItem(position);
            if (onAppSelectedListener != null) {
                onAppSelectedListener.onAppSelected(p);
            }
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.select_app);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_dialog, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Stays visible until onLoadFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        list = (ListView) v.findViewById(R.id.list);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context c = getActivity();

        // onCreateView runs before this callback, so the list field is already set here.
        adapter = new AppListAdapter(c);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);

        // initLoader with id 0 reuses an existing loader for that id. forceLoad then asks it to
        // load fresh data each time the activity is created.
        getLoaderManager().initLoader(0, null, this).forceLoad();

    }

    @Override
    public Loader<List<PInfo>> onCreateLoader(int id, Bundle args) {
        return new AppInfoLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<PInfo>> loader, List<PInfo> data) {
        progressBar.setVisibility(View.GONE);
        adapter.swapList(data);
    }

    @Override
    public void onLoaderReset(Loader<List<PInfo>> loader) {
        // Passing null drops the adapter's reference to the data that belonged to the reset
        // loader.
        adapter.swapList(null);
    }

    public OnAppSelectedListener getOnAppSelectedListener() {
        return onAppSelectedListener;
    }

    /**
     * With no listener set, tapping a row only dismisses the dialog.
     */
    public void setOnAppSelectedListener(OnAppSelectedListener onAppSelectedListener) {
        this.onAppSelectedListener = onAppSelectedListener;
    }

    public interface OnAppSelectedListener {
        public void onAppSelected(PInfo pinfo);
    }
}
