package com.rennenia.applib.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennenia.applib.R;

/**
 * Stand-in for the maker's library com.rennenia.applib, which is not served anywhere: one entry of
 * the side menu, an icon and a word, with an optional line below it.
 */
public class ApplibSideMenuItem {

    private final int icon;
    private final int text;
    private final boolean hasSeparatorBelow;

    private ApplibSideMenuItem(Builder builder) {
        icon = builder.icon;
        text = builder.text;
        hasSeparatorBelow = builder.hasSeparatorBelow;
    }

    public View createView(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        label.setCompoundDrawablePadding(padding);
        label.setPadding(padding, padding, padding, padding);
        view.addView(label);
        if (hasSeparatorBelow) {
            View separator = new View(context);
            separator.setBackgroundColor(Color.LTGRAY);
            view.addView(separator, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        }
        return view;
    }

    public static class Builder {

        private final int icon;
        private final int text;
        private boolean hasSeparatorBelow = false;

        public Builder(Context context, int icon, int text) {
            this.icon = icon;
            this.text = text;
        }

        public static Builder createRateUsItem(Context context) {
            return new Builder(context, R.drawable.applib_ic_rate_us, R.string.applib_sidemenu_rate_us_button);
        }

        public Builder setHasSeparatorBelow(boolean hasSeparatorBelow) {
            this.hasSeparatorBelow = hasSeparatorBelow;
            return this;
        }

        public ApplibSideMenuItem build() {
            return new ApplibSideMenuItem(this);
        }
    }
}
