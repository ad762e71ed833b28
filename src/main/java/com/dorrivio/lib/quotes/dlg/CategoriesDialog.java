/*
 * Lets the user pick quote categories in a dialog and hands the choice to BaseMain.updateCategory.
 * The saved choice from Preferences seeds an "all" checkbox and the inner adapter's per-row
 * checked flags. A null id array means every category, both when loaded and when handed back. Row
 * clicks toggle one flag and clear "all", the "all" box sets every row, and the select button
 * either reports the result and closes or shows a notice when nothing is checked.
 */
package com.dorrivio.lib.quotes.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrivio.lib.quotes.BaseMain;
import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.Category;
import com.dorrivio.lib.quotes.sys.Preferences;

import java.util.ArrayList;

public class CategoriesDialog extends Dialog {
    protected BaseMain cnt = null;
    protected CategoriesAdapter adapter;


    public CategoriesDialog(BaseMain context, ArrayList<Category> arr) {
        super(context);

        cnt = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_categories);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] selectedCats = Preferences.loadCurrentCategories(context);
        adapter = new CategoriesAdapter(context, arr, selectedCats);

        final CheckBox cbAll = (CheckBox) findViewById(R.id.CategoriesDlg_CheckboxAll);
        // A null saved selection means all categories, so the "all" box starts checked and, in the
        // adapter, every row starts checked too.
        cbAll.setChecked(selectedCats == null);
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the box's new state to every row, so unchecking "all" clears the whole
                // list rather than restoring an earlier choice.
                adapter.setAllChecked(cbAll.isChecked());
            }
        });

        ListView list = (ListView) findViewById(R.id.CategoriesDlg_List);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Any row click clears "all", so the select button then sends explicit ids even if
                // every row ends up checked.
                cbAll.setChecked(false);
                adapter.setChecked(pos);
            }
        });

        Button btSelect = (Button) findViewById(R.id.CategoriesDlg_ButtonSelect);
        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAll = cbAll.isChecked();
                int[] rez = null;
                if (!isAll) {
                    rez = adapter.getSelectedIds();
                }
                // With "all" checked, rez stays null and null goes to updateCategory to mean every
                // category. Otherwise a null rez means no row is checked, and the dialog stays
                // open with a notice.
                if (rez != null || isAll) {
                    cnt.updateCategory(rez);
                    CategoriesDialog.this.dismiss();
                } else {
                    Toast.makeText(cnt, R.string.Message_NoCategoriesSelected, Toast.LENGTH_SHORT).show();
                }
            }
        });


        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only dismisses, so the earlier category choice is left unchanged.
                CategoriesDialog.this.dismiss();
            }
        });
    }

    class CategoriesAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Category> cats;
        /**
         * One flag per category, in the same order as cats, so index i of the list, cats and
         * selected all refer to the same category.
         */
        private ArrayList<Boolean> selected;

        public CategoriesAdapter(Context context, ArrayList<Category> cats, int[] selectedCats) {
            this.context = context;
            this.cats = cats;

            selected = new ArrayList<Boolean>();

            for (int i = 0; i < cats.size(); i++) {
                Category c = cats.get(i);
                if (selectedCats != null) {
                    boolean fl = false;
                    for (int j = 0; j < selectedCats.length; j++) {
                        // Once fl is true it stays true, so the flag ends true when the category
                        // id occurs anywhere in selectedCats. For ids {2, 5}, id 5 gives false
                        // then true, and id 7 stays false.
                        if (fl || c.getId() == selectedCats[j]) {
                            fl = true;
                        } else {
                            fl = false;
                        }
                    }
                    selected.add(fl);
                } else {
                    // nothing to select for display - all selected
                    selected.add(true);
                }
            }
        }

        @Override
        public int getCount() {
            return cats.size();
        }

        @Override
        public Category getItem(int pos) {
            return cats.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            Category cat = getItem(pos);
            // A recycled row is reused, and its text and check state are set again below so it
            // never keeps a previous category's values.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            }
            CheckBox cbCategory = (CheckBox) view.findViewById(R.id.CategoryItem_Checkbox);

            cbCategory.setText(cat.getTitle());
            cbCategory.setChecked(selected.get(pos));

            return view;
        }

        public void setAllChecked(boolean checked) {
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, checked);
            }
            notifyDataSetChanged();
        }

        public void setChecked(int pos) {
            // Positions beyond the list are ignored; a valid one flips its flag and redraws the
            // rows.
            if (pos < selected.size()) {
                selected.set(pos, !selected.get(pos));
                notifyDataSetChanged();
            }
        }

        /**
         * Counts checked rows first to size the array, then fills it in list order: flags {true,
         * false, true} over ids 4, 7, 9 give {4, 9}. Returns null, not an empty array, when no row
         * is checked.
         */
        public int[] getSelectedIds() {
            int n = 0;
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i)) {
                    n++;
                }
            }
            if (n > 0) {
                int[] rez = new int[n];
                int j = 0;
                for (int i = 0; i < cats.size(); i++) {
                    if (selected.get(i)) {
                        rez[j] = cats.get(i).getId();
                        j++;
                    }
                }
                return rez;
            } else {
                return null;
            }
        }
    }
}
