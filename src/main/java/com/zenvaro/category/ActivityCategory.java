/*
 * Lists the categories of one record type. The defaults go to the adapter when it is built, and
 * the user's own are then handed over through addCategoryItems. In picking mode a tap returns the
 * row and closes the screen. In config mode the adapter is put in edit mode and a leading add row
 * opens a name dialog, while a user row opens a delete confirmation. Each accepted change sets
 * RESULT_OK and hands the user list to the adapter again.
 */
package com.zenvaro.category;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvaro.R;
import com.zenvaro.activity.CommonBaseActivity;
import com.zenvaro.category.model.CategoryItem;

import java.util.List;

import utils.StringUtils;

/**
 * Picks a category of one record type ("expene_type") and returns it as "selected_category".
 * With "is_config_flow" it edits the user's own categories instead: add one, or tap one to delete
 * it.
 */
public class ActivityCategory extends CommonBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Built once in onCreate with the defaults; loadCategories feeds it the user rows.
     */
    private CategoryAdapter adapter;
    private int type;
    private boolean isConfigFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means 1 (expense). Only 2 selects the income title and defaults; any
        // other value gets the expense ones.
        type = getIntent().getIntExtra("expene_type", 1);
        isConfigFlow = getIntent().getBooleanExtra("is_config_flow", false);
        setTitle(type == 2 ? R.string.pref_income_category : R.string.pref_expense_category);
        // Defaults go in here, once. loadCategories is the only path that passes user rows, both
        // at start and after an add or delete.
        adapter = new CategoryAdapter(this, categoryManager.getDefaultList(type));
        adapter.setEditMode(isConfigFlow);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        loadCategories();
    }

    private void loadCategories() {
        List<CategoryItem> list = categoryManager.getUserList(type);
        if (isConfigFlow) {
            // The add row has type 4 and id -1 and is put at index 0 of the user list. onItemClick
            // recognises it by type, not by position.
            list.add(0, new CategoryItem(getString(R.string.add_category), -1, 4));
        }
        adapter.addCategoryItems(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CategoryItem item = adapter.getItem(position);
        if (!isConfigFlow) {
            // Type 3 rows are separators and can't be picked. Defaults (0) and user rows (1) are
            // returned in the result.
            if (item.getT() != 3) {
                setResult(RESULT_OK, new Intent().putExtra("selected_category", item));
                finish();
            }
        } else if (item.getT() == 4) {
            final EditText nameView = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_category)
                    .setView(nameView)
                    .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = nameView.getText().toString().trim();
                            // Blank names, and names already used by any category of this type,
                            // defaults included, are dropped and the dialog just closes. The match
                            // is exact, so "food" is still accepted next to "Food".
                            if (!StringUtils.isEmpty(name) && categoryManager.getCategoryItem(name, type) == null) {
                                categoryManager.addCategory(name, type);
                                // The result carries no data and only tells the caller the list
                                // changed; it stays set even if the user then backs out.
                                setResult(RESULT_OK);
                                loadCategories();
                            }
                        }
                    })
                    .setNegativeButton(R.string.lbl_no, null)
                    .show();
        } else if (item.getT() == 1) {
            // Only user categories (type 1) can be deleted; in config mode a tap on a default row
            // does nothing.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_message)
                    .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // item is final so the callback can read the tapped row. Deletion goes
                            // by id, so it removes every stored entry with that id.
                            categoryManager.deleteCategory(item.getId(), type);
                            setResult(RESULT_OK);
                            loadCategories();
                        }
                    })
                    .setNegativeButton(R.string.lbl_no, null)
                    .show();
        }
    }
}
