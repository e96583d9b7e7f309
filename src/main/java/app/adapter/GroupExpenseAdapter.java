/*
 * Lists group expenses under sticky headers, with six sort modes: 12 category, 4 name, 3 amount, 2
 * payer, 1 create date and 0 expense date. sortBy stores the mode in sortMode, sorts items in
 * place and notifies the list. Row binding, header text and header ids all read sortMode, so one
 * call decides both the order and the grouping. Rows word the payer line differently for
 * repayments, loans and ordinary expenses, and base-class flags add optional create-time and
 * changed-by lines.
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

import androidx.core.content.ContextCompat;

import com.zenvaro.R;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.model.GroupExpenses;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupExpenseAdapter extends BaseExpenseAdapter implements StickyListHeadersAdapter {

    /**
     * Orders by create_date string, newest first. If either create_date is empty, it falls back to
     * plain expense date, newest first, and then to update_date, newest first. In this fallback an
     * empty current date returns -1, so undated expenses sort ahead of dated ones, which is the
     * reverse of the payer comparator.
     */
    private Comparator createDateComparator = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            return this.compareExpenses((GroupExpenses) object1, (GroupExpenses) object2);
        }

        public int compareExpenses(GroupExpenses current, GroupExpenses next) {
            if (StringUtils.isEmpty(current.create_date) || StringUtils.isEmpty(next.create_date)) {
                String currentDatePlain = DateUtils.toPlainDate(current.expense_date);
                String nextDatePlain = DateUtils.toPlainDate(next.expense_date);
                if (StringUtils.areEqual(currentDatePlain, nextDatePlain)) {
                    if (next.update_date != null && current.update_date != null) {
                        return next.update_date.compareTo(current.update_date);
                    }
                    return 0;
                } else if (StringUtils.isEmpty(currentDatePlain)) {
                    return -1;
                } else if (StringUtils.isEmpty(nextDatePlain)) {
                    return 1;
                } else {
                    return nextDatePlain.compareTo(currentDatePlain);
                }
            }
            // Reached only when both create dates are non-empty. The strings are compared
            // character by character in reverse, so the newest comes first only when the format
            // sorts that way.
            return next.create_date.compareTo(current.create_date);
        }
    };
    /**
     * Groups expenses by payer name in ascending order. When either name is empty, it falls back
     * to plain expense date, newest first, with undated expenses last, and then to update_date,
     * newest first.
     */
    private Comparator payerComparator = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            return this.compareExpenses((GroupExpenses) object1, (GroupExpenses) object2);
        }

        public int compareExpenses(GroupExpenses current, GroupExpenses next) {
            if (StringUtils.isEmpty(current.paid_by_participantName) || StringUtils.isEmpty(next.paid_by_participantName)) {
                String currentDatePlain = DateUtils.toPlainDate(current.expense_date);
                String nextDatePlain = DateUtils.toPlainDate(next.expense_date);
                if (StringUtils.areEqual(currentDatePlain, nextDatePlain)) {
                    if (current.update_date != null && next.update_date != null) {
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
            // The comparison is case-sensitive by UTF-16 value, so "Zoe" sorts before "adam"
            // because 'Z' (90) is less than 'a' (97).
            return current.paid_by_participantName.compareTo(next.paid_by_participantName);
        }
    };
    private Comparator amountComparator = new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            return this.compareExpenses((GroupExpenses) object1, (GroupExpenses) object2);
        }

        public int compareExpenses(GroupExpenses current, GroupExpenses next) {
            // Ascending by amount; for example, 5.0 sorts before 12.5. Double.compare also gives
            // NaN a fixed place, after every other value.
            return Double.compare(current.amount, next.amount);
        }
    };

    public GroupExpenseAdapter(Context context) {
        super(context);
    }

    /**
     * Supplies the currency shown on each row and the category manager used for mode-12 headers.
     * The one-argument constructor leaves both as the base class set them.
     */
    public GroupExpenseAdapter(Context context, String preferred_currency, CategoryManager categoryManager) {
        super(context);
        currency = preferred_currency;
        this.categoryManager = categoryManager;
    }

    @Override
    public void sortBy(int mode) {
        // sortMode changes even for a mode with no case, which turns headers off while leaving the
        // order as it was.
        sortMode = mode;
        switch (mode) {
            case 12:
                sortByCategory();
                break;
            case 4:
                sortByName();
                break;
            case 3:
                sortByAmount();
                break;
            case 2:
                sortByPayer();
                break;
            case 1:
                sortByCreateDate();
                break;
            case 0:
                sortByExpenseDate();
                break;

        }
        notifyDataSetChanged();
    }

    @Override
    public boolean showsHeaders() {
        // Headers are on for expense date (0), payer (2) and category (12). getHeaderView returns
        // empty text for any other mode.
        return (sortMode == 0 || sortMode == 2 || sortMode == 12);
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        ExpenseViewHolder viewHolder;
        if (currentView == null) {
            viewHolder = new ExpenseViewHolder();
            currentView = inflater.inflate(R.layout.group_list_item, parent, false);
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
        GroupExpenses expenses = (GroupExpenses) items.get(position);
        viewHolder.titleView.setText(expenses.what);

        String payerName = expenses.paid_by_participantName;
        // An expense with no payer name is shown as paid by the "general" string.
        if (StringUtils.isEmpty(payerName)) {
            payerName = context.getString(R.string.general);
        }

        // extras_zero_index selects the wording. 1 gives "payer repayment_to recipient", 2 fills
        // the loan_from format, and any other value fills paid_by. The title colour is set in
        // every branch because recycled rows keep the colour of the earlier row.
        if (expenses.extras_zero_index == 1) {
            //RE-PAYMENT
            viewHolder.descriptionView.setText(payerName + " " + context.getString(R.string.repayment_to) + " " + expenses.paid_to_whom);
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.darker_green));
        } else if (expenses.extras_zero_index == 2) {
            //LOAN
            viewHolder.descriptionView.setText(String.format(context.getString(R.string.loan_from), payerName));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.darker_green));
        } else {

            viewHolder.descriptionView.setText(String.format(context.getString(R.string.paid_by), payerName));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        if (expenses.status == 4) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        // Locale.US forces a dot decimal, so 1234.5 becomes "1234.50" whatever the device locale
        // is.
        viewHolder.amountView.setText(String.format(Locale.US, "%.2f", expenses.amount));
        // The adapter's locale formats the expense date in DateUtils.displayFormat, while the
        // header uses the precomputed expense_date_display.
        viewHolder.dateView.setText(DateUtils.formatDate(expenses.expense_date, DateUtils.displayFormat, locale));
        viewHolder.currencyView.setText(currency);
        if (StringUtils.isEmpty(expenses.images)) {
            viewHolder.imageIndicator.setVisibility(View.GONE);
        } else {
            viewHolder.imageIndicator.setVisibility(View.VISIBLE);
        }
        // showCreateTime comes from the base adapter. The create_date string is reformatted from
        // createDateFormat to createTimeFormat and prefixed with the "created" string.
        if (showCreateTime) {
            viewHolder.timeView.setText(context.getString(R.string.created) + " " + DateUtils.reformatDate(expenses.create_date, DateUtils.createDateFormat, DateUtils.createTimeFormat, locale));
            viewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeView.setVisibility(View.GONE);
        }
        if (showChangedBy) {
            // An empty changed_by shows the updater_nobody string, so the line is never blank
            // while it is visible.
            if (!StringUtils.isEmpty(expenses.changed_by)) {
                viewHolder.creatorView.setText(expenses.changed_by);
            } else {
                viewHolder.creatorView.setText(R.string.updater_nobody);
            }
            viewHolder.creatorView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.creatorView.setVisibility(View.GONE);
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

        // Each header's text matches the mode's grouping key, so that rows under one header id
        // show one label.
        if (sortMode == 2) {
            viewHolder.textView.setText(((GroupExpenses) items.get(position)).paid_by_participantName);
        } else if (sortMode == 0) {
            viewHolder.textView.setText(((GroupExpenses) items.get(position)).expense_date_display);
        } else if (sortMode == 12) {
            // The category name is looked up through categoryManager in categoryLocale, so this
            // mode needs the constructor that sets the manager.
            viewHolder.textView.setText(categoryManager.getCategoryName(((GroupExpenses) items.get(position)).category_id, categoryLocale));
        } else {
            viewHolder.textView.setText("");
        }

        return currentView;
    }

    @Override
    public long getHeaderId(int position) {
        if (sortMode == 2) {
            // Example: participant id "3_17" gives header id 3 * 2^32 + 17, so "31_7" differs. The
            // first two parts must be digits that each fit in an int, or parseInt throws. Ids that
            // are empty or have no "_" all share header 0.
            if (!StringUtils.isEmpty(((GroupExpenses) items.get(position)).paid_by_participant_id)) {
                String[] array = ((GroupExpenses) items.get(position)).paid_by_participant_id.split("_");
                if (array.length > 1) {
                    return ((long) Integer.parseInt(array[0]) << 32) + Integer.parseInt(array[1]);
                }
            }
            return 0;
        } else if (sortMode == 12) {
            return ((GroupExpenses) items.get(position)).category_id;
        } else {
            return ((GroupExpenses) items.get(position)).expense_date_long;
        }
    }

    @Override
    public void sortByCreateDate() {
        // Replaces the base create-date sort with createDateComparator, which sorts in place.
        Collections.sort(items, createDateComparator);
    }

    /**
     * Calling this directly reorders items without updating sortMode or notifying the list. sortBy
     * is the call that does both.
     */
    public void sortByAmount() {
        Collections.sort(items, amountComparator);
    }

    public void sortByPayer() {
        Collections.sort(items, payerComparator);
    }
}
