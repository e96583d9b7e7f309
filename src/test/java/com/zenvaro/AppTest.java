package com.zenvaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as a user would: start one, follow the screen it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final ExpenseCountApp app = (ExpenseCountApp) RuntimeEnvironment.getApplication();

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Closes the screens the test left open, so that none hears the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers.values()) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    /** The user comes back to the screen after another one was on top. */
    protected static void reopen(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** Stores a new account as the app's data holds it. */
    protected Account addAccount(String id, String title, String currency, int type) {
        Account account = new Account();
        account.account_id = id;
        account.title = title;
        account.currency = currency;
        account.expense_type = type;
        new DBManager(app).insertAccountIntoDB(account);
        return account;
    }

    /** Opens the account of the home list's row on one of its tabs. */
    protected static ActivityNav openAccount(int row, int tab) throws Exception {
        ActivityHome home = start(ActivityHome.class, new Intent());
        shadowOf((ListView) home.findViewById(R.id.listview)).performItemClick(row);
        ActivityNav nav = next(home);
        showTab(nav, tab);
        return nav;
    }

    protected static void showTab(ActivityNav nav, int tab) {
        ((AHBottomNavigation) nav.findViewById(R.id.bottom_navigation)).setCurrentItem(tab);
        idle();
    }

    /** Starts the screen that from asked for last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper until background work has had time to answer. */
    protected static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain");
        }
    }

    /** The visible text of a view tree, one line per text view. */
    protected static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }
}
