package com.rennenia.applib.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's library com.rennenia.applib, which is not served anywhere: the head of
 * the side menu, an icon over a title on a coloured background.
 */
public class ApplibSideMenuHeader {

    private final int icon;
    private final int title;
    private final int backgroundColor;

    private ApplibSideMenuHeader(Builder builder) {
        icon = builder.icon;
        title = builder.title;
        backgroundColor = builder.backgroundColor;
    }

    public View createView(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        view.setCompoundDrawablePadding(padding);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(backgroundColor);
        return view;
    }

    public static class Builder {

        private final int icon;
        private final int title;
        private int backgroundColor = Color.DKGRAY;

        public Builder(Context context, int icon, int title) {
            this.icon = icon;
            this.title = title;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ApplibSideMenuHeader build() {
            return new ApplibSideMenuHeader(this);
        }
    }
}
