/*
 * Keeps the app's accounts, family records, participants, group expenses and meals in SQLite. Each
 * model's public non-static fields map to same-named columns by reflection: tables are built from
 * them, rows written from them and read back into new instances. Public methods only pick a table
 * and a where clause for a few private helpers. "Active" queries drop rows with status 3, which
 * markFamilyRecordsSynced later deletes while setting new and changed rows to 2. Reads of expense
 * rows also fill the two derived date fields.
 */
package com.zenvaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaro.R;
import com.zenvaro.model.Account;
import com.zenvaro.model.BaseExpenses;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import utils.DateUtils;

/**
 * The app's SQLite store. Each table has one column per public field of its model. "Active" rows
 * leave out deleted ones (status 3), which are kept until the web service has them.
 */
public class DBManager {
    /**
     * Table names; each is tied to one model class in Helper.onCreate, and every call below names
     * the table and the class together.
     */
    private static final String ACCOUNT = "account";
    private static final String FAMILY = "family_expense";
    private static final String PARTICIPANT = "participant";
    private static final String GROUP = "group_expense";
    private static final String MEAL = "meal";

    /**
     * SQLiteOpenHelper opens the database only on the first getReadableDatabase or
     * getWritableDatabase call; release closes it.
     */
    private final Helper helper;
    /**
     * The localised word for today, read once so query can label dates without holding a Context.
     */
    private final String todayText;

    public DBManager(Context context) {
        // The helper keeps the application context, so a manager built from an Activity does not
        // keep that Activity.
        helper = new Helper(context.getApplicationContext());
        todayText = context.getString(R.string.today);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1: onCreate runs only when the database is first created, so later changes
            // to a model's fields don't reach tables that already exist.
            super(context, "zenvaro.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Accounts, family records and group expenses are keyed by their own id; participants
            // and meals by their id together with account_id.
            createTable(db, ACCOUNT, Account.class, "account_id");
            createTable(db, FAMILY, FamilyExpenses.class, "family_expense_id");
            createTable(db, PARTICIPANT, Participant.class, "participant_id, account_id");
            createTable(db, GROUP, GroupExpenses.class, "group_expense_id");
            createTable(db, MEAL, Meal.class, "meal_id, account_id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Builds CREATE TABLE from the class's public fields: String becomes TEXT, double REAL,
         * and anything else (int, long) INTEGER, followed by the key list. Meal, for example, gets
         * five TEXT columns and PRIMARY KEY (meal_id, account_id).
         */
        private void createTable(SQLiteDatabase db, String table, Class<?> type, String key) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
            for (Field field : fields(type)) {
                Class<?> t = field.getType();
                sql.append(field.getName()).append(t == String.class ? " TEXT, "
                        : t == double.class ? " REAL, " : " INTEGER, ");
            }
            db.execSQL(sql.append("PRIMARY KEY (").append(key).append("))").toString());
        }
    }

    /**
     * getFields returns only public fields but includes inherited ones, so FamilyExpenses and
     * GroupExpenses get every BaseExpenses column. Static fields are skipped.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Null Strings are left out, so insert stores NULL and update leaves that column as it was
     * instead of clearing it. int and long fields arrive boxed and go in as long; doubles keep
     * their type.
     */
    private static ContentValues toValues(Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(item.getClass())) {
                Object value = field.get(item);
                if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else if (value instanceof Double) {
                    values.put(field.getName(), (Double) value);
                } else if (value != null) {
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private <T> List<T> query(Class<T> type, String table, String where, String... args) {
        List<T> list = new ArrayList<>();
        // A null projection reads every column, and rows come back sorted by rowid.
        Cursor cursor = helper.getReadableDatabase().query(table, null, where, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // newInstance needs a public no-argument constructor, which the models here get by
                // default; a failure is rethrown unchecked below.
                T item = type.newInstance();
                for (Field field : fields(type)) {
                    int column = cursor.getColumnIndex(field.getName());
                    // Columns the table lacks and NULL values leave the field at its default
                    // (null, 0 or 0.0).
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == String.class) {
                        field.set(item, cursor.getString(column));
                    } else if (t == double.class) {
                        field.setDouble(item, cursor.getDouble(column));
                    } else if (t == long.class) {
                        field.setLong(item, cursor.getLong(column));
                    } else {
                        // Any field that is not String, double or long is set as an int.
                        field.setInt(item, cursor.getInt(column));
                    }
                }
                // expense_date_long and expense_date_display are columns as well, but they are
                // recomputed from expense_date on every read, so what is stored in them is
                // ignored.
                if (item instanceof BaseExpenses) {
                    BaseExpenses expense = (BaseExpenses) item;
                    expense.expense_date_long = DateUtils.toMillis(expense.expense_date);
                    expense.expense_date_display = DateUtils.formatDisplayDate(expense.expense_date,
                            DateUtils.DATE_FORMAT, todayText);
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private <T> T queryOne(Class<T> type, String table, String where, String... args) {
        List<T> list = query(type, table, where, args);
        // With several matches the lowest rowid wins; with none the result is null.
        return list.isEmpty() ? null : list.get(0);
    }

    private int insert(String table, Object item) {
        // Returns a count, 1 or 0, not the new rowid. SQLiteDatabase.insert gives -1 on failure,
        // such as a duplicate primary key.
        return helper.getWritableDatabase().insert(table, null, toValues(item)) == -1 ? 0 : 1;
    }

    /**
     * The whole list goes in one transaction. A duplicate reported as -1 does not abort it, so the
     * result counts only the rows stored: five participants, one of them already present, give 4.
     */
    private int insertAll(String table, List<?> items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = 0;
        db.beginTransaction();
        try {
            for (Object item : items) {
                rows += insert(table, item);
            }
            // Reached only when no exception escaped; otherwise endTransaction rolls back the
            // whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    /**
     * Writes every non-null field, key columns included, and returns the number of rows changed; 0
     * means no row matched.
     */
    private int update(String table, Object item, String where, String... args) {
        return helper.getWritableDatabase().update(table, toValues(item), where, args);
    }

    private int delete(String table, String where, String... args) {
        return helper.getWritableDatabase().delete(table, where, args);
    }

    // accounts

    public int insertAccountIntoDB(Account account) {
        return insert(ACCOUNT, account);
    }

    public int updateAccount(Account account) {
        return update(ACCOUNT, account, "account_id = ?", account.account_id);
    }

    public int deleteAccount(Account account) {
        return delete(ACCOUNT, "account_id = ?", account.account_id);
    }

    /**
     * Looks an account up by its url on the web service.
     */
    public Account getAccount(String url) {
        return queryOne(Account.class, ACCOUNT, "url = ?", url);
    }

    public Account getAccountWithId(String accountId) {
        return queryOne(Account.class, ACCOUNT, "account_id = ?", accountId);
    }

    public List<Account> getAllAccounts() {
        return query(Account.class, ACCOUNT, null);
    }

    // family incomes and expenses

    public long insertFamilyExpenseIntoDB(FamilyExpenses expense) {
        // Widens insert's 1-or-0 count to long; it is not a row id.
        return insert(FAMILY, expense);
    }

    public int insertFamilyExpensesIntoDB(List<FamilyExpenses> expenses) {
        return insertAll(FAMILY, expenses);
    }

    public int updateFamilyExpenses(FamilyExpenses expense) {
        return update(FAMILY, expense, "family_expense_id = ?", expense.family_expense_id);
    }

    public int deleteFamilyExpense(FamilyExpenses expense) {
        return delete(FAMILY, "family_expense_id = ?", expense.family_expense_id);
    }

    public int deleteAllFamilyIncomesAndExpenses(String accountId) {
        return delete(FAMILY, "account_id = ?", accountId);
    }

    public FamilyExpenses getFamilyExpense(String familyExpenseId) {
        return queryOne(FamilyExpenses.class, FAMILY, "family_expense_id = ?", familyExpenseId);
    }

    /**
     * Every record of the account, deleted ones included.
     */
    public List<FamilyExpenses> getAllFamilyRecords(String accountId) {
        // Rows with status 3 are included; accountData leaves them out itself.
        return query(FamilyExpenses.class, FAMILY, "account_id = ?", accountId);
    }

    /**
     * After the web service took the account's records: deleted ones go, the others count as
     * synced (status 2).
     */
    public void markFamilyRecordsSynced(String accountId) {
        // Deleted rows go first. Then new (0) and changed (1) rows become synced (2), and rows
        // with other statuses, such as 4, are left alone.
        delete(FAMILY, "account_id = ? AND status = 3", accountId);
        helper.getWritableDatabase().execSQL("UPDATE " + FAMILY + " SET status = 2 WHERE account_id = ? AND status IN (0, 1)",
                new Object[]{accountId});
    }

    public List<FamilyExpenses> getAllActiveFamilyIncomes(String accountId) {
        // record_type 2 is income and 1 expense, as in the next method.
        return query(FamilyExpenses.class, FAMILY, "account_id = ? AND record_type = 2 AND status <> 3", accountId);
    }

    public List<FamilyExpenses> getAllActiveFamilyExpenses(String accountId) {
        return query(FamilyExpenses.class, FAMILY, "account_id = ? AND record_type = 1 AND status <> 3", accountId);
    }

    public List<FamilyExpenses> getAllActiveFamilyExpenses(String accountId, String category, int recordType) {
        // record_type is bound as text; SQLite applies the INTEGER column's numeric affinity to it
        // before comparing, so "1" matches 1.
        return query(FamilyExpenses.class, FAMILY, "account_id = ? AND category = ? AND record_type = ? AND status <> 3",
                accountId, category, String.valueOf(recordType));
    }

    // participants, group expenses and meals

    public int insertParticipantsIntoDB(List<Participant> participants) {
        return insertAll(PARTICIPANT, participants);
    }

    public List<Participant> getAllActiveParticipants(String accountId) {
        // Same status rule as the expense tables: rows with status 3 are hidden.
        return query(Participant.class, PARTICIPANT, "account_id = ? AND status <> 3", accountId);
    }

    public int deleteAllParticipant(String accountId) {
        return delete(PARTICIPANT, "account_id = ?", accountId);
    }

    public int insertGroupExpensesIntoDB(List<GroupExpenses> expenses) {
        return insertAll(GROUP, expenses);
    }

    public List<GroupExpenses> getAllActiveExpenses(String accountId) {
        return query(GroupExpenses.class, GROUP, "account_id = ? AND status <> 3", accountId);
    }

    public List<GroupExpenses> getAllActiveExpenses(String accountId, String categoryId) {
        // category_id is an INTEGER column matched against a text argument, which SQLite converts
        // as above.
        return query(GroupExpenses.class, GROUP, "account_id = ? AND category_id = ? AND status <> 3", accountId, categoryId);
    }

    public int updateGroupExpenses(GroupExpenses expense) {
        return update(GROUP, expense, "group_expense_id = ?", expense.group_expense_id);
    }

    public int deleteGroupExpense(GroupExpenses expense) {
        return delete(GROUP, "group_expense_id = ?", expense.group_expense_id);
    }

    public int deleteAllGroupExpenses(String accountId) {
        return delete(GROUP, "account_id = ?", accountId);
    }

    public int insertMealsIntoDB(List<Meal> meals) {
        return insertAll(MEAL, meals);
    }

    public List<Meal> getAllMeals(String accountId) {
        // Meal has no status field, so every meal of the account is returned.
        return query(Meal.class, MEAL, "account_id = ?", accountId);
    }

    public int deleteAllMeal(String accountId) {
        return delete(MEAL, "account_id = ?", accountId);
    }

    public void release() {
        // Closes the helper's database. NetworkJobService builds one manager per job and calls
        // this when the job ends.
        helper.close();
    }
}
