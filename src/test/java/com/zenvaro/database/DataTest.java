/*
 * Tests the local data layer: DemoManager imports of a JSON account, reading, updating, marking
 * and deleting family records through DBManager, the version listeners of FirebaseDBManager, and
 * DateUtils parsing and formatting.
 */
package com.zenvaro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvaro.AppTest;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.List;

import utils.DateUtils;
import utils.ExpenseIdGenerator;

public class DataTest extends AppTest {
    /**
     * The template takes the account title for %s and holds two records, Pay as record_type 2 and
     * Milk as record_type 1, under a status of +000.
     */
    private static final String DATA = "{\"response\":{\"status\":\"+000\",\"data\":{\"Expense\":{\"id\":\"u1\","
            + "\"title\":\"%s\",\"description\":\"d\",\"currency\":\"EUR\",\"create_date\":\"2026-12-01 10:00:00\","
            + "\"expense_type\":\"3\"},\"FamilyExpense\":[{\"what\":\"Pay\",\"category\":\"Salary\","
            + "\"expense_date\":\"2026-12-02\",\"amount\":\"100.5\",\"record_type\":\"2\"},{\"what\":\"Milk\","
            + "\"category\":\"Food\",\"expense_date\":\"2026-12-03\",\"amount\":\"2\",\"record_type\":\"1\"}]}}}";

    private final DBManager db = new DBManager(app);

    @Test
    public void importReadsBackAndASecondImportReplacesIt() {
        // The two-argument import stores the account as MOBDemo1; the second import replaces the
        // first, leaving one income, and the third, with status -100, changes nothing, so the
        // title stays Second.
        DemoManager.initDummyData(db, String.format(DATA, "First"));
        DemoManager.initDummyData(db, String.format(DATA, "Second"));
        DemoManager.initDummyData(db, String.format(DATA, "Refused").replace("+000", "-100"));
        Account account = db.getAccountWithId("MOBDemo1");
        assertEquals("Second EUR 3", account.title + " " + account.currency + " " + account.expense_type);
        List<FamilyExpenses> incomes = db.getAllActiveFamilyIncomes("MOBDemo1");
        assertEquals(1, incomes.size());
        FamilyExpenses pay = incomes.get(0);
        // Ids are record_type, a five-digit counter and the account id: Pay, first in the JSON,
        // gets 2-00000-MOBDemo1 and Milk gets 1-00001-MOBDemo1.
        assertEquals("2-00000-MOBDemo1 Pay Salary 2026-12-02 100.5", pay.family_expense_id + " " + pay.what + " "
                + pay.category + " " + pay.expense_date + " " + pay.amount);
        assertEquals("1-00001-MOBDemo1", db.getAllActiveFamilyExpenses("MOBDemo1").get(0).family_expense_id);
    }

    @Test
    public void recordsComeBackAsChangedAndDeletedOnesLeaveTheLists() {
        DemoManager.initDummyData(db, "ACC", String.format(DATA, "Mine"));
        Account account = db.getAccountWithId("ACC");
        account.url = "link1";
        assertEquals(1, db.updateAccount(account));
        assertEquals("Mine", db.getAccount("link1").title);

        FamilyExpenses bread = new FamilyExpenses();
        bread.account_id = "ACC";
        bread.record_type = 1;
        bread.category = "Food";
        bread.family_expense_id = ExpenseIdGenerator.generate(app, 1, bread, db, account);
        // The two imported records hold counters 00000 and 00001, so the next id generated for an
        // expense in ACC is 1-00002-ACC.
        assertEquals("1-00002-ACC", bread.family_expense_id);
        assertEquals(1, db.insertFamilyExpenseIntoDB(bread));
        // A second insert with the same id returns 0 and adds no row, so the Food expenses of type
        // 1 are just Milk and bread.
        assertEquals(0, db.insertFamilyExpenseIntoDB(bread));
        assertEquals(2, db.getAllActiveFamilyExpenses("ACC", "Food", 1).size());

        // Status 3 drops bread from the active list, leaving Milk, while getAllFamilyRecords still
        // returns all three records until deleteFamilyExpense removes the row.
        bread.status = 3;
        assertEquals(1, db.updateFamilyExpenses(bread));
        assertEquals(1, db.getAllActiveFamilyExpenses("ACC").size());
        assertEquals(3, db.getAllFamilyRecords("ACC").size());
        assertEquals(1, db.deleteFamilyExpense(bread));
        assertNull(db.getFamilyExpense(bread.family_expense_id));
    }

    @Test
    public void aVersionListenerStopsWhenReplacedOrStopped() {
        int[] calls = new int[2];
        FirebaseDBManager firebase = FirebaseDBManager.getInstance(app);
        firebase.readGroupVersionFromFirebase("g1", counter(calls, 0));
        firebase.readMyProfileVersionFromFirebase("u1", counter(calls, 1));
        // The group update follows the adding of the profile listener, and the profile update
        // follows stopListen, and neither update is counted.
        firebase.updateVersionInFirebase(firebase.getAppNamePathWrite("g1"), "g1", 0);
        firebase.stopListen();
        firebase.updateMyProfileGroupVersion("u1", 0);
        // each heard only the value it found when it was added
        assertEquals("1 1", calls[0] + " " + calls[1]);
    }

    /**
     * Counts onDataChange calls in calls[index]; the array is used because the anonymous class can
     * only capture effectively final locals.
     */
    private static ValueEventListener counter(int[] calls, int index) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                calls[index]++;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
    }

    @Test
    public void datesSortAsTextAndTodayShowsItsWord() {
        // toPlainDate turns yyyy-MM-dd text into strings that compare in date order, here February
        // before November; text in another pattern gives an empty string.
        assertEquals(-1, Integer.signum(DateUtils.toPlainDate("2026-02-28").compareTo(DateUtils.toPlainDate("2026-11-01"))));
        assertEquals("", DateUtils.toPlainDate("28/02/2026"));
        assertEquals("Today", DateUtils.formatDisplayDate(DateUtils.currentDateTime(DateUtils.DATE_FORMAT), DateUtils.DATE_FORMAT, "Today"));
        // With both input patterns dd-MMM-yyyy, 05-Dec-2026 comes out in DATE_FORMAT as
        // 2026-12-05.
        assertEquals("2026-12-05", DateUtils.formatDate("05-Dec-2026", "dd-MMM-yyyy", "dd-MMM-yyyy", DateUtils.DATE_FORMAT));
    }
}
