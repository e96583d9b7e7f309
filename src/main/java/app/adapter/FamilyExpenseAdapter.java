/*
 * Lists family expenses under sticky section headers and reorders the shared items list according
 * to a numeric mode. sortBy stores the mode in sortMode, sorts items in place, then notifies the
 * list. getView, getHeaderView, getHeaderId and showsHeaders all read sortMode, so headers only
 * match the rows once sortBy has run. Mode 12 groups by category, 4 orders by name, and 1 and 0
 * use the inherited create-date and expense-date sorts.
 */
package app.adapter;

import utils.DateUtils;
import utils.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.model.FamilyExpenses;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FamilyExpenseAdapter extends BaseExpenseAdapter implements StickyListHeadersAdapter {
    /**
     * Orders by category ascending. Within one category it orders by plain expense date, newest
     * first, then by update_date, newest first. If next has an empty date, -1 puts current first,
     * and if only current is empty, 1 puts it after, so undated expenses end up last within their
     * category. When either update_date is null, two expenses on the same date compare as equal.
     */
    private Comparator comparator = new Comparator() {
        public int compareExpenses(FamilyExpenses current, FamilyExpenses next) {
            if (StringUtils.areEqual(current.category, next.category)) {
                String currentDatePlain = DateUtils.toPlainDate(current.expense_date);
                String nextDatePlain = DateUtils.toPlainDate(next.expense_date);
                if (StringUtils.areEqual(currentDatePlain, nextDatePlain)) {
                    if (current.update_date != null && next.update_date != null) {
                        // The arguments are reversed (next against current), which gives a
                        // descending order, so the most recently updated expense comes first.
                        return next.update_date.compareTo(current.update_date);
                    }
                    return 0;
                } else if (StringUtils.isEmpty(nextDatePlain)) {
                    return -1;
                } else if (StringUtils.isEmpty(currentDatePlain)) {
                    return 1;
                } else {
                    return nextDatePlain.compareTo(currentDatePlain);
                }
            }
            return current.category.compareTo(next.category);
        }

        @Override
        public int compare(Object object1, Object object2) {
            return this.compareExpenses((FamilyExpenses) object1, (FamilyExpenses) object2);
        }
    };

    public FamilyExpenseAdapter(Context context) {
        super(context);
    }

    @Override
    public void sortBy(int mode) {
        // sortMode is stored before the switch, so a mode with no case still changes the binding
        // and header behaviour even though the order stays the same.
        sortMode = mode;
        switch (mode) {
            case 12:
                sortByCategory();
                break;
            case 4:
                sortByName();
                break;
            case 1:
                sortByCreateDate();
                break;
            case 0:
                sortByExpenseDate();
                break;
            // no default
        }
        // Called for every mode, including ones that did not reorder, so visible rows are always
        // rebound with the new sortMode.
        notifyDataSetChanged();
    }

    @Override
    public boolean showsHeaders() {
        // Headers are on only for expense date (0) and category (12). In any other mode the header
        // text is empty.
        return (sortMode == 0 || sortMode == 12);
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        ExpenseViewHolder viewHolder;
        if (currentView == null) {
            viewHolder = new ExpenseViewHolder();
            currentView = inflater.inflate(R.layout.family_expense_list_item, parent, false);
            viewHolder.titleView = (TextView) currentView.findViewById(R.id.title);
            viewHolder.descriptionView = (TextView) currentView.findViewById(R.id.description);
            viewHolder.imageIndicator = (ImageView) currentView.findViewById(R.id.expense_has_image);
            viewHolder.statusIcon = (ImageButton) currentView.findViewById(R.id.status);
            viewHolder.amountView = (TextView) currentView.findViewById(R.id.row_amount);
            viewHolder.currencyView = (TextView) currentView.findViewById(R.id.tv_amount_currency);
            viewHolder.dateView = (TextView) currentView.findViewById(R.id.row_date);
            viewHolder.timeView = (TextView) currentView.findViewById(R.id.row_time);
            viewHolder.creatorView = (TextView) currentView.findViewById(R.id.creator);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ExpenseViewHolder) currentView.getTag();
        }
        // The description line shows the expense's category. In mode 12 it is hidden further down
        // because the header already groups by category.
        FamilyExpenses expenses = (FamilyExpenses) items.get(position);
        viewHolder.titleView.setText(expenses.what);
        viewHolder.descriptionView.setText(expenses.category);
        if (expenses.status == 4) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        // "%.02f" prints two decimals, like "%.2f". For example, 3.5 becomes "3.50", with a dot
        // from Locale.US.
        viewHolder.amountView.setText(String.format(Locale.US, "%.02f", expenses.amount));
        viewHolder.currencyView.setText(currency);
        viewHolder.dateView.setText(expenses.expense_date_display);
        // The indicator depends only on whether the images field is empty. Both branches set it so
        // that recycled rows do not keep a stale icon.
        if (StringUtils.isEmpty(expenses.images)) {
            viewHolder.imageIndicator.setVisibility(View.GONE);
        } else {
            viewHolder.imageIndicator.setVisibility(View.VISIBLE);
        }
        // showChangedBy comes from the base adapter. When it is on, an empty changed_by shows the
        // updater_nobody string instead of a blank line.
        if (showChangedBy) {
            if (!StringUtils.isEmpty(expenses.changed_by)) {
                viewHolder.creatorView.setText(expenses.changed_by);
            } else {
                viewHolder.creatorView.setText(R.string.updater_nobody);
            }
            viewHolder.creatorView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.creatorView.setVisibility(View.GONE);
        }
        // Mode 12 groups rows under category headers, so the category line on each row is hidden.
        // Every other mode shows it again on recycled rows.
        if (sortMode == 12) {
            viewHolder.descriptionView.setVisibility(View.GONE);
        } else {
            viewHolder.descriptionView.setVisibility(View.VISIBLE);
        }
        return currentView;
    }

    @Override
    public View getHeaderView(int position, View currentView, ViewGroup parent) {
        SimpleViewHolder viewHolder;
        if (currentView == null) {
            viewHolder = new SimpleViewHolder();
            currentView = inflater.inflate(R.layout.menu_simple_item, parent, false);
            viewHolder.textView = (TextView) currentView.findViewById(R.id.menu_item_text);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (SimpleViewHolder) currentView.getTag();
        }
        FamilyExpenses expenses = (FamilyExpenses) items.get(position);
        // The header text follows the same mode as the sort: the display date for mode 0, category
        // text for mode 12, and empty otherwise.
        if (sortMode == 0) {
            viewHolder.textView.setText(expenses.expense_date_display);
        } else if (sortMode == 12) {
            viewHolder.textView.setText(categoryManager.getCategoryName(expenses.category_id, expenses.record_type, categoryLocale));
            viewHolder.textView.setText(expenses.category);
        } else {
            viewHolder.textView.setText("");
        }
        return currentView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with equal ids share one header, so the grouping relies on the sort having
        // placed equal ids next to each other. Mode 12 uses category_id, and every other mode uses
        // expense_date_long.
        if (sortMode == 12) {
            return ((FamilyExpenses) items.get(position)).category_id;
        }
        return ((FamilyExpenses) items.get(position)).expense_date_long;
    }

    @Override
    protected void sortByCategory() {
        // Collections.sort is stable, so expenses the comparator treats as equal keep their
        // previous relative order.
        Collections.sort(items, comparator);
    }

    @Override
    protected void sortByName() {
        // Titles are compared after lowercasing them in the default locale. For example, "apple"
        // and "Apple" tie and keep their prior order, and "banana" sorts after both.
        Collections.sort(items, new Comparator() {
            public int compareByName(FamilyExpenses current, FamilyExpenses next) {
                return current.what.toLowerCase(Locale.getDefault()).compareTo(next.what.toLowerCase(Locale.getDefault()));
            }

            @Override
            public int compare(Object object1, Object object2) {
                return this.compareByName((FamilyExpenses) object1, (FamilyExpenses) object2);
            }
        });
    }
}
