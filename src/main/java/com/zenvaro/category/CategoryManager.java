/*
 * Builds category lists of a record type from two sources. One is fixed default names numbered
 * from 1 up; the other is user categories kept as a JSON array string in preferences under
 * "categories_<type>". Every read parses the stored array afresh and every change rewrites it
 * whole, so callers get new lists they may change. Lookups by name or id search user entries
 * first, then the defaults.
 */
package com.zenvaro.category;

import android.content.Context;

import com.zenvaro.category.model.CategoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import profile.ProfileHandler;
import utils.PrefsUtils;

/**
 * The default categories of each record type (1 expense, 2 income) and the user's own, which are
 * kept in the settings with ids from 1000 up.
 */
public class CategoryManager {
    private static final List<String> EXPENSE_NAMES = Arrays.asList("Food", "Housing", "Transport",
            "Health", "Education", "Shopping", "Bills", "Other");
    private static final List<String> INCOME_NAMES = Arrays.asList("Salary", "Business", "Gift",
            "Interest", "Other");

    private final Context context;

    public CategoryManager(Context context, ProfileHandler profileHandler) {
        this.context = context;
    }

    /**
     * Ids are position plus one and the row type is 0. For example, "Food" gets id 1, and "Other"
     * gets 8 among expenses and 5 among incomes.
     */
    private static List<CategoryItem> defaults(List<String> names) {
        List<CategoryItem> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            list.add(new CategoryItem(names.get(i), i + 1, 0));
        }
        return list;
    }

    public List<CategoryItem> getDefaultIncomeList() {
        return defaults(INCOME_NAMES);
    }

    public List<CategoryItem> getDefaultList(int type) {
        return type == 2 ? getDefaultIncomeList() : defaults(EXPENSE_NAMES);
    }

    public List<CategoryItem> getUserList(int type) {
        List<CategoryItem> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. Each entry needs "n" and "id"
            // or parsing fails.
            JSONArray array = new JSONArray(PrefsUtils.getString(context, "categories_" + type, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new CategoryItem(item.getString("n"), item.getInt("id"), 1));
            }
        } catch (JSONException e) {
            // Malformed stored JSON becomes an unchecked exception, so the caller gets no partial
            // list.
            throw new IllegalStateException(e);
        }
        return list;
    }

    private void saveUserList(int type, List<CategoryItem> list) {
        JSONArray array = new JSONArray();
        try {
            for (CategoryItem item : list) {
                // Only name and id are stored; getUserList restores the row type as 1.
                array.put(new JSONObject().put("n", item.getN()).put("id", item.getId()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PrefsUtils.putString(context, "categories_" + type, array.toString());
    }

    /**
     * The user's categories, then the defaults.
     */
    public List<CategoryItem> getCategories(int type) {
        List<CategoryItem> list = getUserList(type);
        list.addAll(getDefaultList(type));
        return list;
    }

    public void addCategory(String name, int type) {
        // One counter serves every type and starts at 1000, above all default ids, so user and
        // default ids never clash. It is bumped before the list is saved, so an id is never handed
        // out twice, even after deletes.
        int id = (int) PrefsUtils.getLong(context, "next_category_id", 1000);
        PrefsUtils.putLong(context, "next_category_id", id + 1);
        List<CategoryItem> list = getUserList(type);
        list.add(new CategoryItem(name, id, 1));
        saveUserList(type, list);
    }

    public void deleteCategory(int id, int type) {
        List<CategoryItem> list = getUserList(type);
        // Walking backwards keeps the indices valid while removing and drops every entry with that
        // id. An unknown id leaves the list as it was, but it is still rewritten.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) {
                list.remove(i);
            }
        }
        saveUserList(type, list);
    }

    /**
     * The category of that type with that name, or null.
     */
    public CategoryItem getCategoryItem(String name, int type) {
        // User categories are searched before defaults, and the first exact, case-sensitive match
        // is returned.
        for (CategoryItem item : getCategories(type)) {
            if (item.getN().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The name of the category of that type with that id, or defaultName when there is none.
     */
    public String getCategoryName(int id, int type, String defaultName) {
        // Default and user ids are tested in one loop; user ids start at 1000, so a default id
        // never matches a user entry.
        for (CategoryItem item : getCategories(type)) {
            if (item.getId() == id) {
                return item.getN();
            }
        }
        return defaultName;
    }

    /**
     * The name of the expense category with that id, or defaultName.
     */
    public String getCategoryName(int id, String defaultName) {
        // Type 1 is the expense type.
        return getCategoryName(id, 1, defaultName);
    }
}
