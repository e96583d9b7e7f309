/*
 * Sums an account's records per category, sorts each category list by amount with the largest
 * first, gives each entry a color by its rank, and then sets the totals. calculate chooses the
 * family path or the group path. Each load assigns new income and expense lists and then calls
 * summarize, so the totals match the lists until the next load. All results live in one shared
 * instance, and its getter pairs return the same list objects.
 */
package balance;

import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An account's totals and its per-category amounts, largest first, as the last load left them.
 */
public class BalanceCalculator {
    /**
     * Colors repeat by rank: with 9 categories, the ninth gets index 8 % 8 = 0, the same color as
     * the first.
     */
    private static final int[] COLORS = {0xff1e88e5, 0xffe53935, 0xff43a047, 0xfffb8c00,
            0xff8e24aa, 0xff00acc1, 0xff6d4c41, 0xff546e7a};
    /**
     * Single shared instance; its public fields show every caller the result of the last load.
     */
    private static final BalanceCalculator INSTANCE = new BalanceCalculator();

    /**
     * summarize sets totalIncome and incomeSummary to the same value, and does the same for the
     * two expense fields.
     */
    public double totalIncome;
    public double totalExpense;
    public double incomeSummary;
    public double expenseSummary;
    private List<CategoryChartItem> incomeCategories = new ArrayList<>();
    private List<CategoryChartItem> expenseCategories = new ArrayList<>();

    public static BalanceCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * A family account (expense_type 3) by its incomes and expenses, any other by its group expenses.
     */
    public void calculate(Context context, DBManager dbManager, Account account, CategoryManager categoryManager) {
        if (account.expense_type == 3) {
            loadSharedExpenses(context, dbManager, account.account_id);
        } else {
            loadExpenses(context, dbManager, account.account_id, categoryManager);
        }
    }

    /**
     * A family account's incomes and expenses by category name.
     */
    public void loadSharedExpenses(Context context, DBManager dbManager, String accountId) {
        // Family records are grouped by their stored category text, so records with the same name
        // merge into one entry.
        incomeCategories = byCategory(familySums(dbManager.getAllActiveFamilyIncomes(accountId)));
        expenseCategories = byCategory(familySums(dbManager.getAllActiveFamilyExpenses(accountId)));
        summarize();
    }

    /**
     * A group account's expenses (expense_type 1) by category; it has no incomes.
     */
    public void loadExpenses(Context context, DBManager dbManager, String accountId, CategoryManager categoryManager) {
        String uncategorized = context.getString(R.string.un_categorized);
        Map<String, Double> sums = new LinkedHashMap<>();
        for (GroupExpenses expense : dbManager.getAllActiveExpenses(accountId)) {
            // Only rows with expense_type 1 are counted. Different ids that resolve to the same
            // name, including the uncategorized fallback, merge into one entry.
            if (expense.expense_type == 1) {
                add(sums, categoryManager.getCategoryName(expense.category_id, uncategorized), expense.amount);
            }
        }
        // A group account gets an empty income list, so totalIncome becomes 0.
        incomeCategories = new ArrayList<>();
        expenseCategories = byCategory(sums);
        summarize();
    }

    private static Map<String, Double> familySums(List<FamilyExpenses> records) {
        // LinkedHashMap keeps first-seen order, and Collections.sort is stable, so categories with
        // equal sums stay in that order.
        Map<String, Double> sums = new LinkedHashMap<>();
        for (FamilyExpenses record : records) {
            add(sums, record.category, record.amount);
        }
        return sums;
    }

    private static void add(Map<String, Double> sums, String name, double amount) {
        Double sum = sums.get(name);
        // The first amount for a name starts from 0: amounts of 5 and then 7 give 12.
        sums.put(name, (sum == null ? 0 : sum) + amount);
    }

    private static List<CategoryChartItem> byCategory(Map<String, Double> sums) {
        List<Map.Entry<String, Double>> entries = new ArrayList<>(sums.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
                // b is compared before a, so the order is descending: sums of 12, 30 and 5 become
                // 30, 12, 5.
                return Double.compare(b.getValue(), a.getValue());
            }
        });
        List<CategoryChartItem> list = new ArrayList<>();
        for (Map.Entry<String, Double> entry : entries) {
            // list.size() before the add is the entry's rank, so the largest category gets
            // COLORS[0].
            list.add(new CategoryChartItem(entry.getKey(), entry.getValue(), COLORS[list.size() % COLORS.length]));
        }
        return list;
    }

    private static double sum(List<CategoryChartItem> items) {
        double total = 0;
        for (CategoryChartItem item : items) {
            total += item.getAmount();
        }
        return total;
    }

    private void summarize() {
        totalIncome = incomeSummary = sum(incomeCategories);
        totalExpense = expenseSummary = sum(expenseCategories);
    }

    /**
     * Each getter returns the live list. A later load assigns a new list instead of editing this
     * one, so a reference kept by a caller goes on holding the old data.
     */
    public List<CategoryChartItem> getIncomeCategories() {
        return incomeCategories;
    }

    public List<CategoryChartItem> getExpenseCategories() {
        return expenseCategories;
    }

    public List<CategoryChartItem> getIncomeList() {
        return incomeCategories;
    }

    public List<CategoryChartItem> getExpenseList() {
        return expenseCategories;
    }

    public List<CategoryChartItem> getIncomeTotals() {
        return incomeCategories;
    }

    public List<CategoryChartItem> getExpenseTotals() {
        return expenseCategories;
    }

    public List<CategoryChartItem> getIncomeValues() {
        return incomeCategories;
    }

    public List<CategoryChartItem> getExpenseValues() {
        return expenseCategories;
    }
}
