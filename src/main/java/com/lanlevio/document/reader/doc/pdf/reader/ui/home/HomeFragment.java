/*
 * Shows document counts by type as five tabs over a pager of per-type pages. updateView walks
 * DocApplication.itemFiles and skips removed entries. It counts the rest into arrayNumber by file
 * type and rebuilds documents as one name, icon and count per tab. It then attaches a
 * TabLayoutMediator whose tabs are drawn by getTabView from documents. updateTabView changes one
 * count and re-attaches. Both need tabLayout and viewPager set, as onCreateView does before its
 * first call.
 */
package com.lanlevio.document.reader.doc.pdf.reader.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlevio.document.reader.doc.pdf.reader.DocApplication;
import com.lanlevio.document.reader.doc.pdf.reader.R;
import com.lanlevio.document.reader.doc.pdf.reader.databinding.FragmentHomeBinding;
import com.lanlevio.document.reader.doc.pdf.reader.model.Document;
import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;
import com.lanlevio.document.reader.doc.pdf.reader.ui.Utils;
import com.lanlevio.document.reader.doc.pdf.reader.ui.fragments.DocumentFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class HomeFragment extends Fragment {
    private FragmentHomeBinding binding;
    /**
     * Holds five entries in tab order (PDF, Word, Excel, PPT, TXT), so the index matches both the
     * tab position and the pager page.
     */
    private ArrayList<Document> documents = new ArrayList<>();
    /**
     * Every file not marked removed is kept here, including ones that match no type and are
     * counted in no tab.
     */
    private ArrayList<ItemFile> itemFiles = new ArrayList<>();
    /**
     * Per-type counters in the same index order as documents; they are reset on each updateView.
     */
    private int[] arrayNumber = new int[5];
    private ViewPager2 viewPager;
    private TabLayout tabLayout;


    /**
     * Inflates the custom tab layout with no parent and fills it from documents at the same index,
     * so position must be 0 to 4.
     */
    private View getTabView(int position) {
        View tab = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_tab, null, false);
        TextView tv = tab.findViewById(R.id.tvName);
        TextView number = tab.findViewById(R.id.tvNumber);
        ImageView icon = tab.findViewById(R.id.ivIcon);
        tv.setText(documents.get(position).getName());
        number.setText("" + documents.get(position).getNumber());
        icon.setImageResource(documents.get(position).getIcon());
        return tab;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        long startTime = System.currentTimeMillis();

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        viewPager = root.findViewById(R.id.viewpager);
        // The adapter must be set before updateView attaches the TabLayoutMediator, since the
        // mediator reads it on attach.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), getLifecycle()));

        tabLayout = root.findViewById(R.id.tabs);
        updateView();
        // With five pages, a limit of 3 keeps the pages near the current one alive, not only its
        // direct neighbours.
        viewPager.setOffscreenPageLimit(3);

        // Logs how many milliseconds view creation took.
        Log.d("XXXXXX", "onCreateView HomeFragment " + (System.currentTimeMillis() - startTime));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so it does not outlive the destroyed view.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * position must be a valid tab index, because documents.get throws before the null check for
     * anything outside 0 to 4.
     */
    public void updateTabView(int position, int number) {
        Document document = documents.get(position);
        if (document == null) {
            return;
        }
        document.setNumber(number);
        documents.set(position, document);
        // Re-attaching rebuilds every tab from documents, so the new count shows without calling
        // updateView.
        new TabLayoutMediator(tabLayout, viewPager, (tab, tabPosition) -> {
            tab.setCustomView(this.getTabView(tabPosition));
        }).attach();
    }

    public void updateView() {
        Arrays.fill(arrayNumber, 0);
        itemFiles.clear();
        for (ItemFile itemFile : DocApplication.itemFiles) {
            // Only entries with removed equal to 0 are listed or counted.
            if (itemFile.getRemoved() == 0) {
                itemFiles.add(itemFile);
                // The checks run in order and each file is counted once, in its first match. A PDF
                // path, a Word path and an unmatched path give 1, 1, 0, 0, 0.
                if (Utils.isPdfFile(new File(itemFile.getPath()))) {
                    arrayNumber[0] += 1;
                } else if (Utils.isWordFile(new File(itemFile.getPath()))) {
                    arrayNumber[1] += 1;
                } else if (Utils.isExcelFile(new File(itemFile.getPath()))) {
                    arrayNumber[2] += 1;
                } else if (Utils.isPptFile(new File(itemFile.getPath()))) {
                    arrayNumber[3] += 1;
                } else if (Utils.isTxtFile(new File(itemFile.getPath()))) {
                    arrayNumber[4] += 1;
                }
            }
        }

        documents.clear();
        documents.add(new Document("PDF", R.drawable.ic_pdf, arrayNumber[0]));
        documents.add(new Document("Word", R.drawable.ic_doc, arrayNumber[1]));
        documents.add(new Document("Excel", R.drawable.ic_xls, arrayNumber[2]));
        documents.add(new Document("PPT", R.drawable.ic_ppt, arrayNumber[3]));
        documents.add(new Document("TXT", R.drawable.ic_txt, arrayNumber[4]));

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setCustomView(this.getTabView(position));
        }).attach();
    }

    /**
     * Creates one DocumentFragment per page and passes the page index under the key "object".
     */
    class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentManager supportFragmentManager, Lifecycle lifecycle) {
            super(supportFragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new DocumentFragment();
            Bundle args = new Bundle();
            args.putInt("object", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of entries that updateView puts in documents.
            return 5;
        }
    }
}
