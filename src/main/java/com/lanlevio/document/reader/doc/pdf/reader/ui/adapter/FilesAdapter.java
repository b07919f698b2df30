/*
 * Lists ItemFiles in rows that show a type icon, the name and the path; a tap dispatches on the
 * type number. PDFs go to ViewerPdfActivity by way of the static DocApplication.currentPathFile
 * rather than intent data. Other types go to Utils.openWithOtherApp. When a HomeFragment is given,
 * the constructor reports the list size to that tab once, so the count shown is the size at
 * construction.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.document.reader.doc.pdf.reader.DocApplication;
import com.lanlevio.document.reader.doc.pdf.reader.R;
import com.lanlevio.document.reader.doc.pdf.reader.ViewerPdfActivity;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;
import com.lanlevio.document.reader.doc.pdf.reader.ui.Utils;
import com.lanlevio.document.reader.doc.pdf.reader.ui.home.HomeFragment;

import java.util.ArrayList;

/**
 * A list of files: each row shows its type's icon, name and path, and a tap opens the file, a PDF
 * in the viewer and any other type in an app that views it.
 */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {
    /**
     * Indexed by ItemFile.getTypeFile, so the order must stay PDF, Word, Excel, PPT, TXT to match
     * ItemFile's 0–4.
     */
    private static final int[] ICONS = {R.drawable.ic_pdf, R.drawable.ic_doc, R.drawable.ic_xls, R.drawable.ic_ppt, R.drawable.ic_txt};
    private final Context context;
    /**
     * The list is kept by reference, not copied.
     */
    private final ArrayList<ItemFile> itemFiles;

    /**
     * A Home page passes its HomeFragment and tab position, and the tab gets this list's count; a
     * list outside the tabs passes null.
     */
    public FilesAdapter(Context context, ArrayList<ItemFile> itemFiles, HomeFragment homeFragment, int position) {
        this.context = context;
        this.itemFiles = itemFiles;
        // Runs only here, so later changes to the list do not update the tab's number.
        if (homeFragment != null) homeFragment.updateTabView(position, itemFiles.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ItemFile itemFile = itemFiles.get(position);
        // A type outside 0–4 throws ArrayIndexOutOfBoundsException here.
        holder.ivIcon.setImageResource(ICONS[itemFile.getTypeFile()]);
        holder.tvName.setText(itemFile.getName());
        holder.tvPath.setText(itemFile.getPath());
        // A new listener on each bind captures the item now bound, so a recycled row opens its
        // current file, not an older one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemFile.getTypeFile() == 0) {
                    // Must be set before startActivity because the viewer intent carries no data;
                    // a later tap overwrites it.
                    DocApplication.currentPathFile = itemFile.getPath();
                    context.startActivity(new Intent(context, ViewerPdfActivity.class));
                } else {
                    Utils.openWithOtherApp(context, itemFile.getPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemFiles.size();
    }

    /**
     * Looks the three views up once per created row, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvPath;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
            tvPath = itemView.findViewById(R.id.tvPath);
        }
    }
}
