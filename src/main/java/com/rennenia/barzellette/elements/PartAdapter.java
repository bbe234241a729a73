/*
 * Binds a list of Part items to rows of an AdapterView, showing each part's value, parsed as HTML,
 * in one TextView per row. getView inflates a row only when no recycled view is offered. It caches
 * that row's TextView in a PartHolder stored as the row's tag, so later calls on a recycled row
 * read the holder instead of searching the layout.
 */
package com.rennenia.barzellette.elements;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.switcher.Part;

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

        View row = convertView;
        PartHolder holder = null;
        Log.d("DATABASE_STATE", "pos: " + position);
        if (row == null) {
            // The context passed to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new PartHolder();

            holder.title = row.findViewById(R.id.abstract_title);

            row.setTag(holder);
        } else {
            holder = (PartHolder) row.getTag();
        }

        Part part = data.get(position);

            Log.d("DATABASE_STATE", "value length" + part.getValue().length());
            // Html.fromHtml turns markup in the value into styled text, so tags are rendered
            // rather than shown.
            holder.title.setText(Html.fromHtml(part.getValue()));

        return row;

    }

    static class PartHolder {
        TextView title;
    }
}
