/*
 * Parses amounts and date fields for records, tells whether a record differs from its stored copy,
 * and starts a view intent for an account's page at LINK_BASE plus the account's url.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.FamilyExpenses;

public class ExpenseSyncUtils {
    public static final String LINK_BASE = "https://tally.example/";

    /**
     * Throws NumberFormatException for text that is not a number.
     */
    public static double parseAmount(String amount) {
        // Spaces at both ends are trimmed first, so " 12.5 " reads as 12.5; null throws
        // NullPointerException.
        return Double.parseDouble(amount.trim());
    }

    /**
     * The date field's text (in R.string.date_format) as a stored date; today when it is empty.
     */
    public static String getDateString(Context context, TextView dateView) {
        String text = dateView.getText().toString();
        if (StringUtils.isEmpty(text)) {
            return DateUtils.currentDateTime(DateUtils.DATE_FORMAT);
        }
        // Text that does not read in that format comes back unchanged rather than as a stored
        // date.
        return DateUtils.formatDate(text, context.getString(R.string.date_format),
                context.getString(R.string.date_format), DateUtils.DATE_FORMAT);
    }

    /**
     * Whether the record differs from its stored copy.
     */
    public static boolean hasUnsyncedChanges(DBManager dbManager, String url, FamilyExpenses item) {
        FamilyExpenses stored = dbManager.getFamilyExpense(item.family_expense_id);
        // A record with no stored copy counts as changed; amounts are compared exactly as doubles.
        return stored == null
                || !StringUtils.areEqual(stored.what, item.what)
                || stored.amount != item.amount
                || !StringUtils.areEqual(stored.category, item.category)
                || !StringUtils.areEqual(stored.expense_date, item.expense_date)
                || !StringUtils.areEqual(stored.images, item.images);
    }

    public static void openAccountLink(Activity activity, String url, boolean isPremium) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_BASE + url)));
    }
}
