/*
 * Fragment base whose package-private fields nothing here assigns, so subclasses must set them
 * before use.
 */
package com.zenvaro.category;

import androidx.fragment.app.Fragment;

import com.zenvaro.database.DBManager;

import data.AccountHolder;
import profile.ProfileHandler;

public class CategoryFragmentBase extends Fragment {
    AccountHolder dataSource;
    DBManager dbManager;
    ProfileHandler profileHandler;
    CategoryService categoryService;
}
