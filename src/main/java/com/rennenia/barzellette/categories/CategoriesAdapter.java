/*
 * Binds an array of Category objects to list rows. Inflated rows are reused through a holder
 * stored in each row's tag, and each title is colored red or white from the category's red flag.
 */
package com.rennenia.barzellette.categories;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.barzellette.R;

public class CategoriesAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResourceId;
    private Category data[] = null;

    public CategoriesAdapter(Context context, int layoutResourceId, Category[] data) {
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        CategoryHolder holder = null;
        // The item is read from this adapter's own array, so position must be within data's
        // bounds.
        Category category = data[position];

        if (row == null) {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context or this throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new CategoryHolder();
            holder.txtTitle = row.findViewById(R.id.category_name_text_view);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookup.
            row.setTag(holder);
        } else {
            holder = (CategoryHolder) row.getTag();
        }

        // A null entry returns the row as inflated or recycled, with no text or color set.
        if(category == null) return row;

        // Color is set in both branches because rows are recycled, so a row that was red must be
        // switched back to white.
        if(category.isRed() ){
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.textRed));
            Log.d("DATABASE_STATE", "set color - RED");
        } else {
            holder.txtTitle.setTextColor(context.getResources().getColor(R.color.textWhite));
            Log.d("DATABASE_STATE", "set color - selector");
        }
        holder.txtTitle.setText(category.getName());

        return row;
    }

    static class CategoryHolder {
        TextView txtTitle;
    }
}
