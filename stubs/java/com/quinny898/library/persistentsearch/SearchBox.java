/*
 * Imitates the persistent search box. A menu control comes first, then the logo while closed, and
 * a single-line field with a clear control while open. Toggling reports open and closed, typing
 * reports the term, and the search action reports the query and then closes.
 */
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the persistent search library (not served here): a small search box. A menu
 * control, the logo while the search is closed, and while it is open a text field with a clear
 * control. Typing reports the term, the keyboard's search action runs the search and then closes
 * it.
 */
public class SearchBox extends LinearLayout {

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onResultClick(SearchResult result);

        void onSearchCleared();
    }

    private final TextView logo;
    private final EditText search;
    private final TextView clear;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private boolean searchOpen = false;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        TextView menu = control("\u2630");
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });

        logo = new TextView(context);
        logo.setTextColor(Color.BLACK);
        logo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        addView(logo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        search = new EditText(context);
        search.setSingleLine();
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                if (searchListener != null) {
                    searchListener.onSearch(search.getText().toString());
                }
                toggleSearch();
                return true;
            }
        });
        addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clear = control("\u2715");
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                if (searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
        showOpen(false);
    }

    private TextView control(String text) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setTextColor(Color.BLACK);
        control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        control.setPadding(padding, padding, padding, padding);
        addView(control);
        return control;
    }

    private void showOpen(boolean open) {
        searchOpen = open;
        logo.setVisibility(open ? GONE : VISIBLE);
        search.setVisibility(open ? VISIBLE : GONE);
        clear.setVisibility(open ? VISIBLE : GONE);
    }

    public void setLogoText(String text) {
        logo.setText(text);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Shows the box and opens the search.
     */
    public void revealFromMenuItem(int id, Activity activity) {
        setVisibility(VISIBLE);
        if (!searchOpen) {
            toggleSearch();
        }
    }

    /**
     * Opens a closed search, closes an open one.
     */
    public void toggleSearch() {
        showOpen(!searchOpen);
        if (searchOpen) {
            search.requestFocus();
        }
        if (searchListener == null) {
            return;
        }
        if (searchOpen) {
            searchListener.onSearchOpened();
        } else {
            searchListener.onSearchClosed();
        }
    }

    /**
     * Only hides the box, with no animation. The activity argument is unused.
     */
    public void hideCircularly(Activity activity) {
        setVisibility(GONE);
    }

    /**
     * Empties the text of the last search.
     */
    public void clearSearchable() {
        search.setText("");
    }
}
