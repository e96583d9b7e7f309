/*
 * Binds group expenses into a plain list without headers, using a view holder stored in each row's
 * tag. Each row shows the title in black, a "paid by" line that falls back to a generic payer
 * name, a status icon for status 4, the amount to two decimals with the adapter's currency, and
 * the date in display format. sortBy never reorders items; it only asks the list to redraw, so
 * rows stay in the order they were given.
 */
package app.adapter;

import utils.DateUtils;
import utils.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvaro.R;
import com.zenvaro.model.GroupExpenses;

import java.util.Locale;

public class GroupExpenseListAdapter extends BaseExpenseAdapter {
    public GroupExpenseListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GroupExpenseListViewHolder viewHolder;
        if (view == null) {
            viewHolder = new GroupExpenseListViewHolder();
            // Uses the same layout as the grouped adapter but caches only six views. The image,
            // time and creator views keep whatever state the layout gives them.
            view = inflater.inflate(R.layout.group_list_item, parent, false);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.paidByView = (TextView) view.findViewById(R.id.description);
            viewHolder.statusIcon = (ImageButton) view.findViewById(R.id.status);
            viewHolder.amountView = (TextView) view.findViewById(R.id.row_amount);
            viewHolder.currencyView = (TextView) view.findViewById(R.id.tv_amount_currency);
            viewHolder.dateView = (TextView) view.findViewById(R.id.row_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupExpenseListViewHolder) view.getTag();
        }

        GroupExpenses expenses = (GroupExpenses) items.get(position);

        viewHolder.titleView.setText(expenses.what);

        String payerName = expenses.paid_by_participantName;
        // An empty payer name falls back to the "general" string, as in the grouped adapter.
        if (StringUtils.isEmpty(payerName)) {
            payerName = context.getString(R.string.general);
        }

        viewHolder.paidByView.setText(String.format(context.getString(R.string.paid_by), payerName));
        // Set to black on every bind so that each row's title colour is fixed regardless of the
        // row it was recycled from.
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));

        if (expenses.status == 4) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }

        // Locale.US keeps a dot decimal; for example, 7 becomes "7.00".
        viewHolder.amountView.setText(String.format(Locale.US, "%.2f", expenses.amount));
        viewHolder.dateView.setText(DateUtils.formatDate(expenses.expense_date, DateUtils.displayFormat, locale));
        viewHolder.currencyView.setText(currency);
        return view;
    }

    @Override
    public void sortBy(int mode) {
        // The mode is ignored and sortMode is left unchanged; only a redraw is requested.
        notifyDataSetChanged();
    }

    private static class GroupExpenseListViewHolder {
        TextView titleView;
        TextView paidByView;
        ImageButton statusIcon;
        TextView amountView;
        TextView currencyView;
        TextView dateView;
    }
}
