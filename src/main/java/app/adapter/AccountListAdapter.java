/*
 * Binds Account rows into a list view and reuses inflated rows through a view holder kept in each
 * row's tag. Each bind sets the title and shows a demo badge when the account id contains "Demo".
 * An empty description is replaced by a localized not-set string, and the status icon shows only
 * for status 4.
 */
package app.adapter;

import utils.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.model.Account;

public class AccountListAdapter extends BaseExpenseAdapter {
    /**
     * Read once from the context in the constructor, so each bind reuses it instead of looking up
     * the string resource again.
     */
    private String placeholder;

    public AccountListAdapter(Context context) {
        super(context);
        placeholder = context.getString(R.string.not_set);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AccountViewHolder viewHolder;
        // A null view means there is no recycled row to reuse. The holder caches the findViewById
        // results so that recycled rows skip those lookups.
        if (view == null) {
            viewHolder = new AccountViewHolder();
            view = inflater.inflate(R.layout.account_item, parent, false);
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.demoBadge = (TextView) view.findViewById(R.id.account_demo);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.description);
            viewHolder.statusIcon = (ImageButton) view.findViewById(R.id.status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AccountViewHolder) view.getTag();
        }

        Account account = (Account) items.get(position);

        viewHolder.titleView.setText(account.title);

        // contains is case-sensitive, so an id holding "demo" shows no badge. Visibility is set in
        // both branches because a recycled row keeps the badge state of the account it showed
        // before.
        if (account.account_id.contains("Demo")) {
            viewHolder.demoBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.demoBadge.setVisibility(View.GONE);
        }

        String  description = account.description;
        // StringUtils.isEmpty decides the fallback, so an empty description shows the not-set text
        // rather than a blank line.
        if (StringUtils.isEmpty(description)){
            description = placeholder;
        }

        viewHolder.descriptionView.setText(description);

        // Both branches set visibility because a recycled row may still show the icon from its
        // previous account.
        if (account.status == 4) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }

        return view;
    }

    static class AccountViewHolder {
        TextView titleView;
        TextView demoBadge;
        TextView descriptionView;
        ImageButton statusIcon;
    }
}
