/*
 * Builds a list screen whose rows come from the subclass's loadExpenses, shown through a
 * FamilyExpenseAdapter sorted by the account's saved order. Tapping a row or the add button starts
 * the subclass's edit or add screen with request code 1, and a RESULT_OK coming back reloads the
 * whole list.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaro.R;

import java.io.Serializable;
import java.util.List;

import app.adapter.FamilyExpenseAdapter;
import app.fragment.TabFragment;
import utils.PrefsUtils;

/**
 * A tab listing the account's records: a tap edits one, the add button makes a new one.
 */
public abstract class ExpenseListFragment extends TabFragment {
    /**
     * Created in onCreateView, so it is null until the view exists.
     */
    protected FamilyExpenseAdapter adapter;

    protected abstract Intent createAddIntent(Context context);

    protected abstract Intent createEditIntent(Context context);

    /**
     * Called on each refresh; its result replaces every row in the adapter.
     */
    protected abstract List loadExpenses();

    /**
     * Subclasses may override this to show their own text when the list has no rows.
     */
    protected void setEmptyMessage(TextView emptyView) {
        emptyView.setText(R.string.list_empty_message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expense_list, container, false);
        adapter = new FamilyExpenseAdapter(context);
        // The sort order is set before any items are loaded, so the first refresh already shows
        // them in order.
        adapter.setSortOrder(PrefsUtils.getSortOrder(context, account.account_id));
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        // The empty view shows in place of the list whenever the adapter holds no rows.
        listView.setEmptyView(rootView.findViewById(R.id.empty_view));
        setEmptyMessage((TextView) rootView.findViewById(R.id.empty_message));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = createEditIntent(context);
                // The tapped row's item goes to the edit screen under "key_item"; it must be
                // Serializable or the cast throws.
                intent.putExtra("key_item", (Serializable) adapter.getItem(position));
                startActivityForResult(intent, 1);
            }
        });
        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(createAddIntent(context), 1);
            }
        });
        listAdapter.attach(rootView);
        // Rows are loaded only after the adapter is bound to the list.
        refreshList();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a saved add or a saved edit both reload the list.
        if (resultCode == Activity.RESULT_OK) {
            refreshList();
        }
    }

    public void refreshList() {
        // Skips the load when called before onCreateView has made the adapter.
        if (adapter != null) {
            adapter.setItems(loadExpenses());
        }
    }
}
