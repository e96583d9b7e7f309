/*
 * Backs the app's list screens with the rows held in items and reports them to the ListView by
 * count, position and position-as-id. setItems and removeItem change items and then redraw the
 * list through notifyDataSetChanged. sortBy records the chosen mode and redraws. The four
 * protected helpers reorder items in place, each with its own comparator, so a subclass can apply
 * the one that matches sortMode. The shared fields (currency, locale, display flags) are for
 * subclasses to use when they build rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.model.BaseExpenses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import utils.DateUtils;

/**
 * Base of the app's list adapters: the rows in items, in the order of sortMode (0 expense date, 1
 * create date, 4 name, 12 category) for the adapters that sort.
 */
public abstract class BaseExpenseAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * setItems stores the caller's list itself, so removeItem also removes the row from that list.
     */
    protected List items = new ArrayList();
    protected String currency;
    protected Locale locale = Locale.getDefault();
    protected String categoryLocale;
    protected CategoryManager categoryManager;
    protected int sortMode = 0;
    protected boolean showChangedBy = false;
    protected boolean showCreateTime = false;

    public BaseExpenseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The localized label for rows without a category is read once, here at construction.
        this.categoryLocale = context.getString(R.string.un_categorized);
    }

    /**
     * Takes the rows and puts them in the current sort order.
     */
    public void setItems(List list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        items = list == null ? new ArrayList() : list;
        sortBy(sortMode);
    }

    public void setSortOrder(int mode) {
        sortBy(mode);
    }

    public void sortBy(int mode) {
        // The mode is stored before the redraw so that subclasses read the new mode while they
        // build rows.
        sortMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Base adapters show no section headers; a subclass with headers can override this.
     */
    public boolean showsHeaders() {
        return false;
    }

    /**
     * position must be between 0 and size minus 1, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a removeItem each row below the removed one gets a new
        // id.
        return position;
    }

    protected void sortByName() {
        Collections.sort(items, new Comparator<BaseExpenses>() {
            @Override
            public int compare(BaseExpenses current, BaseExpenses next) {
                // Ascending, ignoring case: "apple" comes before "Banana".
                return current.what.compareToIgnoreCase(next.what);
            }
        });
    }

    /**
     * Newest create_date first.
     */
    protected void sortByCreateDate() {
        Collections.sort(items, new Comparator<BaseExpenses>() {
            @Override
            public int compare(BaseExpenses current, BaseExpenses next) {
                // The arguments are swapped to give descending order. The values are compared as
                // their string forms, and a null date becomes the text "null".
                return String.valueOf(next.create_date).compareTo(String.valueOf(current.create_date));
            }
        });
    }

    /**
     * Newest expense date first; for the same date, the latest update first.
     */
    protected void sortByExpenseDate() {
        Collections.sort(items, new Comparator<BaseExpenses>() {
            @Override
            public int compare(BaseExpenses current, BaseExpenses next) {
                // Both sides go through toPlainDate and are swapped, so the newest day comes
                // first. Only rows on the same day fall through to update_date, which is also
                // compared newest first.
                int byDate = DateUtils.toPlainDate(next.expense_date).compareTo(DateUtils.toPlainDate(current.expense_date));
                return byDate != 0 ? byDate : String.valueOf(next.update_date).compareTo(String.valueOf(current.update_date));
            }
        });
    }

    protected void sortByCategory() {
        Collections.sort(items, new Comparator<BaseExpenses>() {
            @Override
            public int compare(BaseExpenses current, BaseExpenses next) {
                // Ascending by numeric id; Integer.compare cannot overflow the way subtracting the
                // two ids could.
                return Integer.compare(current.category_id, next.category_id);
            }
        });
    }

    /**
     * Holds the views of one expense row, so a recycled row can be filled without looking its
     * views up again.
     */
    protected static class ExpenseViewHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView imageIndicator;
        ImageButton statusIcon;
        TextView amountView;
        TextView currencyView;
        TextView dateView;
        TextView timeView;
        TextView creatorView;
    }

    protected static class SimpleViewHolder {
        TextView textView;
    }
}
