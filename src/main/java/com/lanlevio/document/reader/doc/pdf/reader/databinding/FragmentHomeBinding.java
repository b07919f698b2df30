package com.lanlevio.document.reader.doc.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevio.document.reader.doc.pdf.reader.R;

/**
 * Written by hand in place of the view-binding class that the Android build generates for
 * fragment_home.xml.
 */
public final class FragmentHomeBinding {
    /**
     * The root of fragment_home, as inflated.
     */
    private final View rootView;

    private FragmentHomeBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is never attached by inflate itself, so it is added at most once.
        // attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentHomeBinding(root);
    }
}
