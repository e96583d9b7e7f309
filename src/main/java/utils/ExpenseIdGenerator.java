package utils;

import android.content.Context;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;

import java.util.Locale;

/**
 * Record ids in the shape the web service's data has: record type, a five-digit index and the
 * account id, e.g. "1-00007-MOBDemo1". The index is one past the highest in the account.
 */
public class ExpenseIdGenerator {

    public static String generate(Context context, int recordType, FamilyExpenses expense, DBManager dbManager, Account account) {
        int next = 0;
        for (FamilyExpenses record : dbManager.getAllFamilyRecords(account.account_id)) {
            String[] parts = record.family_expense_id.split("-");
            try {
                next = Math.max(next, Integer.parseInt(parts[1]) + 1);
            } catch (RuntimeException e) {
                // an id of another shape takes no index
            }
        }
        return recordType + "-" + String.format(Locale.US, "%05d", next) + "-" + account.account_id;
    }
}
