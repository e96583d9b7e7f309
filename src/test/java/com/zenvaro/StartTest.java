/*
 * Checks the first steps a user takes: the launcher resolving to the home screen, opening the demo
 * account's tabs, adding an account, the add-expense shortcut, and the bottom bar reacting to
 * scrolling.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenvaro.activity.ActivityAccountAddFamily;
import com.zenvaro.activity.ActivityFamilyExpenseAdd;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityNav;

import org.junit.Test;

import utils.PrefsUtils;

public class StartTest extends AppTest {

    @Test
    public void launcherListsTheDemoAccount() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(ActivityHome.class.getName(), name);
        // The home list shows the demo account's title, then "Demo", then its description.
        assertTrue(text(start(ActivityHome.class, launch)).contains("Demo family\nDemo\nA sample family budget"));
    }

    @Test
    public void accountOpensWithItsTabs() throws Exception {
        ActivityNav nav = openAccount(0, 0);
        assertEquals("Demo family", nav.getTitle().toString());
        assertTrue(text(nav).contains("Birthday gift\nGift\n10 Dec 2026"));
        String[] shown = {"Electricity", "1770.00 USD", "A sample family budget"};
        // Tabs 1 to 3 each show one known value: an expense, the balance and the account
        // description. shown is indexed from 0, hence tab - 1.
        for (int tab = 1; tab < 4; tab++) {
            showTab(nav, tab);
            assertTrue(text(nav), text(nav).contains(shown[tab - 1]));
        }
        // After the account has been opened, the shortcut setting names the demo account.
        assertEquals("MOBDemo1", PrefsUtils.getString(app, "shortcut_account"));
    }

    @Test
    public void addedFamilyAccountIsListedAndOpens() throws Exception {
        ActivityHome home = start(ActivityHome.class, new Intent());
        home.findViewById(R.id.add_account).performClick();
        ActivityAccountAddFamily add = next(home);
        // Saving with an empty title and currency keeps the screen open.
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(!add.isFinishing());
        ((EditText) add.findViewById(R.id.title_edit)).setText("Home");
        ((EditText) add.findViewById(R.id.currency_edit)).setText("EUR");
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        home = start(ActivityHome.class, new Intent());
        // A fresh home screen lists the new account below the demo account, with "Not set" under
        // its title.
        assertTrue(text(home).contains("Home\nNot set"));
        shadowOf((ListView) home.findViewById(R.id.listview)).performItemClick(1);
        ActivityNav nav = next(home);
        assertEquals("Home", nav.getTitle().toString());
    }

    @Test
    public void shortcutOpensAddExpenseOnTheRememberedAccount() throws Exception {
        // The shortcut intent carries no account extra.
        Intent shortcut = new Intent(Intent.ACTION_VIEW);
        ActivityFamilyExpenseAdd none = start(ActivityFamilyExpenseAdd.class, shortcut);
        // With no account remembered yet, the add screen sends the user to the home screen.
        assertEquals(ActivityHome.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        // Home is started before the demo account is used, as in the other tests.
        start(ActivityHome.class, new Intent());
        PrefsUtils.putString(app, "shortcut_account", "MOBDemo1");
        ActivityFamilyExpenseAdd add = start(ActivityFamilyExpenseAdd.class, shortcut);
        assertTrue(text(add).contains("Demo family"));
        assertTrue(text(add).contains("USD"));
        ((EditText) add.findViewById(R.id.edittext_name)).setText("Milk");
        ((EditText) add.findViewById(R.id.edittext_amount)).setText("2");
        add.findViewById(R.id.btnSave).performClick();
        // Saving starts the account screen and nothing else, because the next lookup is empty.
        assertEquals(ActivityNav.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void scrollingAListHidesTheBottomBarAndScrollingBackShowsIt() throws Exception {
        ActivityNav nav = openAccount(0, 1);
        AHBottomNavigation bar = nav.findViewById(R.id.bottom_navigation);
        ListView list = nav.findViewById(R.id.listview);
        // Selecting row 4 scrolls the list down, which hides the bar; selecting row 0 scrolls back
        // up and shows it again.
        list.setSelection(4);
        idle();
        assertTrue(bar.isHidden());
        list.setSelection(0);
        idle();
        assertTrue(!bar.isHidden());
    }
}
