/*
 * Shows one Home page: the files from DocApplication.itemFiles whose type equals the page's
 * "object" argument and whose removed flag is 0. The list is filtered once, when the view is
 * created, so later scans appear only after the view is rebuilt. The parent HomeFragment is handed
 * to FilesAdapter, which sets this tab's count.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.document.reader.doc.pdf.reader.DocApplication;
import com.lanlevio.document.reader.doc.pdf.reader.R;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;
import com.lanlevio.document.reader.doc.pdf.reader.ui.adapter.FilesAdapter;
import com.lanlevio.document.reader.doc.pdf.reader.ui.home.HomeFragment;

import java.util.ArrayList;

/**
 * One Home page: the scanned files of the type at position "object" (0 PDF ... 4 TXT).
 */
public class DocumentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, because onViewCreated casts the view to one.
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments this throws NullPointerException; a missing "object" key reads as 0,
        // the PDF page.
        int position = getArguments().getInt("object");
        ArrayList<ItemFile> files = new ArrayList<>();
        for (ItemFile itemFile : DocApplication.itemFiles) {
            if (itemFile.getRemoved() == 0 && itemFile.getTypeFile() == position) files.add(itemFile);
        }
        ((RecyclerView) view).setAdapter(new FilesAdapter(getActivity(), files, (HomeFragment) getParentFragment(), position));
    }
}
