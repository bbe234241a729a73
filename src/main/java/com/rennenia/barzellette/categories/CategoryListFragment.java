/*
 * Lists the database's categories and opens CategoryElementsActivity for the tapped one. On
 * activity creation it loads the categories, dropping any whose lowercased name contains
 * "dorosłych". It then reorders them by app language, gives the reordered array to
 * CategoriesAdapter and attaches a click listener. The listener searches the loaded, unreordered
 * categories field for the category whose name matches the tapped row's text.
 */
package com.rennenia.barzellette.categories;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;
import com.rennenia.barzellette.elements.CategoryElementsActivity;
import com.rennenia.barzellette.settings.AppStates;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment {

    /**
     * Holds the categories in cursor order. switchCategories fills a new array but calls setRed on
     * these same objects.
     */
    private Category[] categories;

    private View rootView;

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.categories_layout, container, false);
        Log.d("DATABASE_STATE", "Tab1: onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before switchCategories, which reads categories.length. The return value is not
        // needed because the method also assigns the field.
        loadCategories();
        CategoriesAdapter adapter = new CategoriesAdapter(getView().getContext(), R.layout.list_item, switchCategories());
        ((ListView) rootView.findViewById(android.R.id.list)).setAdapter(adapter);
        initListener();
        ((ListView) rootView.findViewById(android.R.id.list)).
                setOnItemClickListener(itemClickListener);

        Log.d("DATABASE_STATE", "Tab1: onActivityCreated");
    }

    private Category[] loadCategories(){
        DatabaseOperations databaseOperations = new DatabaseOperations(getView().getContext(), "database", null, 1);

        try {
            // A failure here is only printed, and the database is opened anyway.
            databaseOperations.createDataBase();
        } catch(Exception e)
        {
            e.printStackTrace();
        }

        databaseOperations.openDataBase();

        Cursor result = databaseOperations.getCategories();
        // The loop moves the cursor once per row for getCount rows, starting from the first.
        result.moveToFirst();

        ArrayList<Category> shownCategories = new ArrayList<>();
        for (int i = 0; i < result.getCount(); i++) {
            Category category = new Category(result.getInt(result.getColumnIndex("_id")),
                    result.getString(result.getColumnIndex("name")));

            // Names containing this text in any letter case are left out of the list.
            if( !category.getName().toLowerCase().contains("dorosłych"))
                shownCategories.add(category);
            result.moveToNext();
        }
        result.close();

        categories = shownCategories.toArray(new Category[shownCategories.size()]);
        databaseOperations.close();

        Log.d("DATABASE_STATE", "Tab1: loadCategories");

        return categories;
    }

    private Category[] switchCategories(){

        // Example with loaded [A,B,C]: the Polish branch gives [C,B,A] and marks C red, while the
        // other branch rotates the last item to the front, giving [C,A,B] with no red flag. An
        // empty array yields an empty result in both branches.
        Category categoriesByProgrammer[] = new Category[categories.length];

        if(getString(R.string.app_language).equals(AppStates.POLISH)) {
            int id = categories.length - 1;
            for(int i = 0; i < categories.length; i++, id--){
                // Only the first iteration has id at the last index, so only the last loaded
                // category, which is shown first, turns red.
                if(id == categories.length - 1)
                    categories[id].setRed(true);

                categoriesByProgrammer[i] = categories[id];
            }
        } else {

            for (int i = 0; i < categories.length; i++) {
                if (i == 0) {
                    categoriesByProgrammer[i] = categories[categories.length - 1];
                } else {
                    categoriesByProgrammer[i] = categories[i - 1];
                }
            }
        }
        return categoriesByProgrammer;
    }

    private void initListener() {

        Log.d("DATABASE_STATE", "Tab1: initListener");
        itemClickListener = new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // With nothing loaded there is nothing to match, so no activity is started.
                if(categories == null || categories.length == 0 ) {
                    return;
                }
                Intent intent = new Intent(getView().getContext(), CategoryElementsActivity.class);
                String name = "";
                int categoryId = 0;

                // The match uses the displayed text, not the click position. The last category
                // with an equal name wins, and if none matches, id 0 and an empty name are sent.
                for( int i = 0; i < categories.length; i++) {
                    String eName = ((TextView) v.findViewById(R.id.category_name_text_view)).getText().toString();
                    if (categories[i] != null && categories[i].getName().equals(eName)) {
                        categoryId = categories[i].getId();
                        name = categories[i].getName();
                    }
                }
                Log.d("DATABASE_STATE", categoryId+"");
                // CategoryElementsActivity receives the category's database id and name as extras.
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("CATEGORY_NAME", name);
                startActivity(intent);
            }
        };
    }
}
