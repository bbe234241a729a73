/*
 * Binds Part items to list rows, setting each part's value as plain text in a single TextView. A
 * row is inflated only when the list offers no recycled view. Its TextView is then cached in a
 * PartHolder set as the view's tag, and later calls on that recycled view read the holder back
 * instead of searching the layout again.
 */
package com.rennenia.barzellette.switcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.barzellette.R;

import java.util.ArrayList;

public class PartAdapter extends ArrayAdapter<Part> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<Part> data = null;


    public PartAdapter(Context context, int layoutResourceId, ArrayList<Part> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PartHolder holder = null;
        Log.d("DATABASE_STATE", "pos: " + position);
        if (convertView == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new PartHolder();

            holder.title = convertView.findViewById(R.id.abstract_title);

            convertView.setTag(holder);
        } else {
            holder = (PartHolder) convertView.getTag();
        }

        Part part = data.get(position);

            Log.d("DATABASE_STATE", "value length" + part.getValue().length());
            // Markup in the value is not parsed here, so it shows as typed.
            holder.title.setText(part.getValue());

        return convertView;

    }

    static class PartHolder {
        TextView title;
    }
}
