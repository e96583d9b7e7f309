/*
 * Holds the rows of a category list: user categories first, then the defaults given to the
 * constructor, rebuilt from scratch on each addCategoryItems. The constructor starts with the
 * defaults alone. getView sets the name, plus sign and delete icon of each row from the row type
 * and the edit flag.
 */
package com.zenvaro.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.category.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    protected List<CategoryItem> mList;
    /**
     * Kept so that each addCategoryItems call can append the defaults again; stays null when the
     * constructor got null.
     */
    protected List<CategoryItem> mDefaultList;
    protected LayoutInflater mInflater;
    String addCategoryText;
    /**
     * setEditMode changes only this flag and redraws nothing; call addCategoryItems afterwards so
     * the inserted row and the delete icons match the new mode.
     */
    boolean isEditMode = false;

    public CategoryAdapter(Context context, List<CategoryItem> defaultList) {
        mList = new ArrayList<>();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addCategoryText = context.getString(2131951650);

        if (defaultList != null) {
            mDefaultList = defaultList;
            mList.addAll(defaultList);
        }
    }

    /**
     * Two user items outside edit mode give user1, user2, the type 3 row, then the defaults; an
     * empty or null list gives the defaults alone, and in edit mode no type 3 row is added.
     */
    public void addCategoryItems(List<CategoryItem> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
            if (!isEditMode) {
                // hidden row of type 3 between the user items and the defaults
                mList.add(new CategoryItem("", -1, 3));
            }
        }
        if (mDefaultList != null) {
            mList.addAll(mDefaultList);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the defaults too, until the next addCategoryItems puts them back.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CategoryItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getT();
    }

    public void setEditMode(Boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reused rows keep their last visibility, so the branches below set each of the three
        // views every time.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(2131492963, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.name);
            holder.plusView = (TextView) convertView.findViewById(R.id.add_category);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryItem item = mList.get(position);
        // Type 4 shows the plus sign and the name, type 3 hides both, and any other type shows
        // only the name.
        if (item.getT() == 4) {
            holder.plusView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
        } else if (item.getT() == 3) {
            holder.plusView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.plusView.setVisibility(View.GONE);
        }

        if (isEditMode) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        holder.textView.setText(item.getN());
        return convertView;
    }

    protected static class ViewHolder {
        ImageView deleteIcon;
        TextView textView;
        TextView plusView;
    }
}
