/*
 * Lists recently opened files, read from the host MainActivity's table adapter, in a RecyclerView.
 * It shows an empty-state view instead when there are none. The list is rebuilt with a new
 * FilesAdapter when the view is created, on every resume and on pull-to-refresh. The host activity
 * must be a MainActivity, or the cast fails.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ui.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlevio.document.reader.doc.pdf.reader.MainActivity;
import com.lanlevio.document.reader.doc.pdf.reader.R;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;
import com.lanlevio.document.reader.doc.pdf.reader.ui.adapter.FilesAdapter;

import java.util.ArrayList;

public class RecentFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    FilesAdapter filesAdapter;
    private ArrayList<ItemFile> files;

    /**
     * Needs recyclerView and emptyView already found, so it can only run after onViewCreated has
     * set them.
     */
    private void updateListRecent() {
        files = new ArrayList<>();
        // The files are copied into a new list, so the adapter works on its own snapshot rather
        // than the source list.
        files.addAll(((MainActivity) getActivity()).getTableAdapter().getItemRecentFiles());
        filesAdapter = new FilesAdapter(getActivity(), files, null, 0);
        recyclerView.setAdapter(filesAdapter);
        filesAdapter.notifyDataSetChanged();

        // Exactly one of the list and the empty view is visible. Zero items shows the empty view,
        // and any items show the list.
        if (filesAdapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the recent files each time the fragment returns to the foreground.
        updateListRecent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rvRecent);
        emptyView = view.findViewById(R.id.ll_empty);
        swipeRefreshLayout = view.findViewById(R.id.swRefresh);
        files = new ArrayList<>();
        files.addAll(((MainActivity) getActivity()).getTableAdapter().getItemRecentFiles());


        updateListRecent();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetch new data on refresh
                swipeRefreshLayout.setRefreshing(false);
                // The spinner is cleared first, then the list is rebuilt at once on the main
                // thread.
                updateListRecent();
            }
        });
    }

}
