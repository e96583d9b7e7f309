/*
 * Gathers fixed per-build values and navigation helpers: app names, links and asset folder, four
 * onboarding pages, the tab count, the fragment for each tab position, and the intents for the
 * filter and add-family-account screens. The class keeps no state beyond three constant flags.
 * createTabFragment serves the positions a tab pager asks for. openFilterActivity picks between
 * two filter screens by comparing an account's expense_type with getFamilyAccountType.
 */
package com.zenvaro.activity;

import app.fragment.AccountConfigFragment;
import fragment.AccountListFragment;
import app.fragment.BalanceFragment;
import app.fragment.FamilyExpensesFragment;
import app.fragment.IncomeFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvaro.category.ActivityFilterChartGroup;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.model.Account;

import java.util.ArrayList;

import onboarding.OnboardingItem;

public abstract class AppUtils {

    /**
     * useNewFlow gets its value through defaultFlag from alwaysTrue, so all three are true.
     */
    public static final Boolean alwaysTrue = true;
    public static final Boolean defaultFlag = alwaysTrue;
    public static final Boolean useNewFlow = defaultFlag;

    public static View getOptionalView(View view) {
        return null;
    }

    public static TextView getOptionalTextView(View view) {
        return null;
    }

    public static String getAppPrefix() {
        return "fe";
    }

    public static String getPlayStoreLink() {
        return "https://play.google.com/store/apps/details?id=com.zenvaro.familyExpense";
    }

    public static String getAppStoreLink() {
        return "apple_store_link\">\"https://itunes.apple.com/us/app/familyexpense/id1193007779?mt=8";
    }

    /**
     * activityContext must not be null, since the name is read from its resources.
     */
    public static String getAppName(Activity activityContext) {
        return activityContext.getString(2131951770);
    }

    public static String getAssetFolder() {
        return "prod/FamilyExpense/";
    }

    /**
     * Builds a new list on each call, with the pages in the order they are added below; the raw
     * return type leaves callers to cast the items to OnboardingItem.
     */
    public static ArrayList getOnboardingItems() {

        ArrayList<OnboardingItem> listOfItems = new ArrayList<>();

        // each page: description text, image, background color
        OnboardingItem onboardingItem0 = new OnboardingItem(2131952196,
                2131231041, 2131100530);

        OnboardingItem onboardingItem1 = new OnboardingItem(2131952195,
                2131231041, 2131100530);

        OnboardingItem onboardingItem2 = new OnboardingItem(2131952193,
                2131231040, 2131100530);


        OnboardingItem onboardingItem3 = new OnboardingItem(2131952194,
                2131231043, 2131100530);

        listOfItems.add(onboardingItem0);
        listOfItems.add(onboardingItem1);
        listOfItems.add(onboardingItem2);
        listOfItems.add(onboardingItem3);

        return listOfItems;
    }

    /**
     * Returns 4, yet createTabFragment also answers position 4, so that case is reached only by a
     * caller that asks beyond this count.
     */
    public static int getDefaultTabCount() {
        return 4;
    }

    public static int getFamilyAccountType() {
        return 3;
    }

    /**
     * Each call makes a new fragment. A position outside 0 to 4, such as -1 or 5, leaves the
     * switch and returns null, so callers must handle a null result.
     */
    public static Fragment createTabFragment(int position) {
        switch (position) {
            case 0:
                return IncomeFragment.newInstance();

            case 1:
                return FamilyExpensesFragment.newInstance();
            case 2:
                return BalanceFragment.newInstance();
            case 3:
            case 4:
                if (useNewFlow) {
                    return AccountConfigFragment.newInstance();
                } else {
                    return AccountListFragment.newInstance();
                }

        }
        return null;
    }

    /**
     * item must not be null, because its category name is read right away. The result returns with
     * request code 1. A group account's category is found by name in the category manager of
     * activity, a CommonBaseActivity; a name that is none of them, such as uncategorized, is id 0.
     */
    public static void openFilterActivity(Activity activity, Account account, CategoryChartItem item, int transType) {
        Intent intent = null;

        // Any expense_type but 3 takes the group path: type 1, say, opens ActivityFilterChartGroup
        // with a category id, while type 3 opens ActivityFilterFamily with the raw name and
        // transType.
        if (account.expense_type != getFamilyAccountType()) {
            // The cast throws ClassCastException when activity is not a CommonBaseActivity.
            CategoryItem category = ((CommonBaseActivity) activity).categoryManager.getCategoryItem(item.getCategoryName(), 1);
            intent = new Intent(activity, ActivityFilterChartGroup.class);
            intent.putExtra("category_id", category == null ? 0 : category.getId());
        } else {
            intent = new Intent(activity, ActivityFilterFamily.class);
            intent.putExtra("category_name", item.getCategoryName());
            intent.putExtra("type_transaction", transType);
        }
        // Both paths attach the account under key_account, where the opened screen can read it
        // back as a Serializable extra.
        intent.putExtra("key_account", account);
        activity.startActivityForResult(intent, FilterBaseActivity.REQUEST_FILTER_EXPENSE);
    }

    public static void openAddFamilyAccount(Activity activity) {
        Intent intent = new Intent(activity, ActivityAccountAddFamily.class);
        activity.startActivity(intent);
    }

    public static Intent getShareIntent(Activity activity) {
        return null;
    }
}
