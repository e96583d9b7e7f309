/*
 * Shows a pie chart followed by one row per category, so the list has one more position than there
 * are items. Position 0 is the chart row (view type 0), drawn with the values passed to setData.
 * Each later position p shows items[p - 1] as a colour swatch, a name, and the amount with its
 * currency and its share of total. total is a public field that is read at bind time and only set
 * from outside, so it must hold the sum before rows are drawn. With a total of 0.0, the double
 * division prints Infinity or NaN as the percentage.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.chart.Pacpie;

import java.util.List;
import java.util.Locale;

public class CategoryChartAdapter extends BaseExpenseAdapter {
    /**
     * Denominator for every row's percentage. It starts at 0.0 and nothing in this class assigns
     * it.
     */
    public double total = 0.0;
    /**
     * Chart values held until position 0 is next bound.
     */
    private List values;

    public CategoryChartAdapter(Context context, String currency) {
        super(context);
        this.currency = currency;
    }

    @Override
    public int getCount() {
        // A null or empty item list gives zero rows, so the chart row is hidden as well when there
        // are no categories.
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With items present, only position 0 is type 0 (the chart) and every other position is
        // type 1. Every value returned here must stay below the count of 2 given by
        // getViewTypeCount.
        return (items == null || items.size() <= 0 || position != 0) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int rowType = getItemViewType(position);
        CategoryChartViewHolder viewHolder;
        // The list only hands back a recycled view of the same type as the position, so the holder
        // fields this row needs are always set.
        if (view == null) {
            viewHolder = new CategoryChartViewHolder();
            if (rowType == 0) {
                view = inflater.inflate(R.layout.category_chart_chart, parent, false);
                viewHolder.chart = view.findViewById(R.id.pacpieChart);
            } else {
                view = inflater.inflate(R.layout.category_chart_item, parent, false);
                viewHolder.container = view.findViewById(R.id.category_color);
                viewHolder.nameView = (TextView) view.findViewById(R.id.category_name);
                viewHolder.amountView = (TextView) view.findViewById(R.id.category_amount);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (CategoryChartViewHolder) view.getTag();
        }

        // Odd positions (1, 3, 5, and so on) are shaded pale green, which means the first category
        // row is shaded. The chart and the even rows are reset to transparent because recycled
        // views keep their old background.
        if (position != 0 && position % 2 != 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.pale_green));
        } else {
            view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        if (rowType == 1) {
            CategoryChartItem item = (CategoryChartItem) items.get(position - 1);
            viewHolder.container.setBackgroundColor(item.getColor());
            viewHolder.nameView.setText(item.getCategoryName());
            // Example: amount 25, currency "EUR" and total 200 give "25.00 EUR (12.50%)".
            // Locale.US keeps the decimal point a dot whatever the device locale is.
            viewHolder.amountView.setText(String.format(Locale.US, "%.2f", item.getAmount()) + " " + currency + " (" + String.format(Locale.US, "%.2f", item.getAmount() * 100.0 / total) + "%)");
        } else {
            viewHolder.chart.setValues(values);
        }

        return view;
    }

    /**
     * categories become the list rows. values goes to the chart on its next bind of position 0.
     */
    public void setData(List categories, List values) {
        this.values = values;
        super.setItems(categories);
    }

    /**
     * One holder type serves both kinds of row. Chart rows fill only chart, and category rows fill
     * the other three fields.
     */
    private static class CategoryChartViewHolder {
        View container;
        TextView nameView;
        TextView amountView;
        Pacpie chart;
    }
}
