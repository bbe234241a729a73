/*
 * Reads the category id and name from the starting intent, then keeps one choice, collectionId,
 * that both loadParts and the tap handler read. onCreate only wires the three list buttons and the
 * row tap. The list itself is filled by loadParts, which runs on every onResume and after each
 * button press, so the first load happens when the screen first resumes. A tap sends collectionId,
 * the category and the tapped index to PartsSwitcherActivity so that it can rebuild the same list.
 */
package com.rennenia.barzellette.elements;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennenia.applib.activity.BaseAppCompatActivity;
import com.rennenia.barzellette.R;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;
import com.rennenia.barzellette.settings.AppStates;
import com.rennenia.barzellette.switcher.Part;
import com.rennenia.barzellette.switcher.PartsSwitcherActivity;

import java.util.ArrayList;

/**
 * The jokes of one category in the app's language: all, read or unread. A tap opens the joke
 * viewer on the tapped joke.
 */
public class CategoryElementsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private int categoryId;
    private String categoryName;
    /**
     * Starts on the all list and, being a field, keeps the last pressed choice across the reloads
     * in onResume.
     */
    private int collectionId = AppStates.CATEGORY_ALL_LIST;
    /**
     * Replaced by each loadParts call; onItemClick indexes into it, so a row position must match
     * an index here.
     */
    private ArrayList<Part> partsArray;
    private ListView elementsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_elements_layout);

        // The starting intent must carry extras with CATEGORY_ID and CATEGORY_NAME: getExtras
        // gives null when there are no extras, and a missing name makes the comparison in
        // loadParts throw.
        Bundle extras = getIntent().getExtras();
        categoryId = extras.getInt("CATEGORY_ID");
        categoryName = extras.getString("CATEGORY_NAME");

        findViewById(R.id.all_jokes_button).setOnClickListener(this);
        findViewById(R.id.read_jokes_button).setOnClickListener(this);
        findViewById(R.id.unread_jokes_button).setOnClickListener(this);

        elementsList = findViewById(R.id.elements_list);
        elementsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent intent = new Intent(CategoryElementsActivity.this, PartsSwitcherActivity.class);
                intent.putExtra(AppStates.PART_SWITCHER_COLLECTION_ID, AppStates.CATEGORY_LIST);
                // The viewer gets both the list kind (category) and which category list it is, so
                // it can query the same rows this screen shows.
                intent.putExtra(AppStates.CATEGORY_COLLECTION_ID, collectionId);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("CATEGORY_NAME", categoryName);
                intent.putExtra("DATA_ID", partsArray.get(position).getData_id());
                // COUNT is the list size and POSITION the 0-based index: the third of 12 rows
                // sends 2 and 12.
                intent.putExtra("COUNT", partsArray.size());
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading a joke changes the read and unread lists, so they are loaded again on return.
        loadParts();
    }

    @Override
    public void onClick(View v) {
        // Only the three registered buttons reach here; any other id would leave collectionId as
        // it was but still reload.
        switch (v.getId()) {
            case R.id.all_jokes_button:
                collectionId = AppStates.CATEGORY_ALL_LIST;
                break;
            case R.id.read_jokes_button:
                collectionId = AppStates.CATEGORY_READ_LIST;
                break;
            case R.id.unread_jokes_button:
                collectionId = AppStates.CATEGORY_UNREAD_LIST;
                break;
        }
        loadParts();
    }

    /**
     * Loads the list as PartsSwitcherActivity does, so that a position is the same joke in both.
     */
    private void loadParts() {
        // A fresh helper is opened for each load and closed before the adapter is set, so no
        // connection stays open between loads.
        DatabaseOperations dbOperations = new DatabaseOperations(getApplicationContext(), "database", null, 1);
        dbOperations.openDataBase();
        // The language row is looked up by the app_language string, so the jokes shown follow the
        // app's own language resource.
        int languageId = dbOperations.getLanguageId(getString(R.string.app_language));
        // The fromUsers flag is set only when the category name equals that one fixed name, and it
        // has to be set before the queries below run.
        dbOperations.setFromUsers(categoryName.equals("Od u\u017cytkownik\u00f3w"));
        if (collectionId == AppStates.CATEGORY_READ_LIST) {
            partsArray = dbOperations.getReadCategoryParts(languageId, categoryId);
        } else if (collectionId == AppStates.CATEGORY_UNREAD_LIST) {
            partsArray = dbOperations.getUnReadCategoryParts(languageId, categoryId);
        } else {
            partsArray = dbOperations.getCategoryParts(languageId, categoryId);
        }
        dbOperations.close();

        // A new adapter on every load replaces the rows, so the list shows the freshly read state
        // after a joke was read.
        elementsList.setAdapter(new PartAdapter(this, R.layout.abstract_layout, partsArray));
        // The chosen list's control is the one that can't be pressed.
        findViewById(R.id.all_jokes_button).setEnabled(collectionId != AppStates.CATEGORY_ALL_LIST);
        findViewById(R.id.read_jokes_button).setEnabled(collectionId != AppStates.CATEGORY_READ_LIST);
        findViewById(R.id.unread_jokes_button).setEnabled(collectionId != AppStates.CATEGORY_UNREAD_LIST);
    }
}
