/*
 * Shows a set of parts in a swipeable pager, one page per part, starting at the position given by
 * the launching intent. onCreate reads the intent extras and loads features and parts from the
 * local database for a category, a search or the favourites. It then configures the
 * PartsSwitcherAdapter and closes the database. Buttons move between pages, jump to a random page,
 * share text or add a favourite; moves and jumps also request an interstitial, and
 * interstitialStarted blocks further navigation and Back until a listener clears it. The current
 * page index and favourite message come from static fields of PartsSwitcherElement.
 */
package com.rennenia.barzellette.switcher;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.applib.activity.BaseAppCompatActivity;
import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.R;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;
import com.rennenia.barzellette.settings.AppStates;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PartsSwitcherActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Built once in onCreate; each list branch fills it through setters before it is attached to
     * partsPager.
     */
    private PartsSwitcherAdapter partsAdapter;

    /**
     * The static fields are shared by every instance; onDestroy releases this activity's views.
     */
    public static Button favButton;
    private ImageButton backButton;
    private Button nextButton;
    private Button prevButton;
    public static TextView currentJokeNumber;
    private TextView categoryTitle;
    private Button shareButton;
    private ImageButton randomJoke;
    private ViewPager partsPager;

    private DatabaseOperations dbOperations;

    private ArrayList<Part> partsArray;
    private ArrayList<Data> dataArray;

    private ArrayList<Part> foundParts;
    private ArrayList<Part> favourities;

    private HashMap<String, String> featuresMap ;

    /**
     * Not assigned in this class; the share button sends whatever value it holds at click time.
     */
    public static String shareText;

    /**
     * True when CATEGORY_NAME equals one fixed category name; then data rows are loaded alongside
     * parts.
     */
    private boolean flagFromUsers = false;
    private static String shareSubject;
    boolean create = true;
    private ArrayList<Part> randomItem;
    /**
     * Set while an interstitial is running; prev, next, random and Back are ignored until an ad
     * listener callback resets it.
     */
    private boolean interstitialStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parts_switcher_pager);

        dbOperations = new DatabaseOperations(getApplicationContext(), "database", null, 1);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        String appLanguage = getString(R.string.app_language);
        int languageId;

        // The database must be open before the language and feature queries below; it is closed at
        // the end of onCreate.
        dbOperations.openDataBase();

        languageId = dbOperations.getLanguageId(appLanguage);
        
        partsAdapter = new PartsSwitcherAdapter(getSupportFragmentManager());
        partsPager = findViewById(R.id.pager);

        // Keeps one page on each side of the current one alive, so a neighbouring page is already
        // built when swiped to.
        partsPager.setOffscreenPageLimit(1);

        favButton = findViewById(R.id.add_to_fav_button);

        currentJokeNumber = findViewById(R.id.page_number_switcher_pager);
        categoryTitle = findViewById(R.id.switcher_category_title);
        // The launching intent is expected to carry extras: CATEGORY_NAME, DATA_ID, POSITION,
        // COUNT, CATEGORY_ID and the list code.
        categoryTitle.setText(extras.getString("CATEGORY_NAME"));

        favButton.setOnClickListener(this);

        prevButton = findViewById(R.id.prev_joke_button);
        prevButton.setOnClickListener(this);

        nextButton = findViewById(R.id.next_joke_button);
        nextButton.setOnClickListener(this);

        backButton = findViewById(R.id.switcher_back_button);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.pager_share_button);
        shareButton.setOnClickListener(this);

        randomJoke = findViewById(R.id.switcher_random_joke_button);
        randomJoke.setOnClickListener(this);

        featuresMap = new HashMap<String, String>();

        // Builds featuresMap from the features linked to DATA_ID: each linked row gives a
        // feature_id, whose feature row supplies a name key and a value. A later feature with the
        // same name replaces an earlier one in the map.
        final Cursor dataFeatures = dbOperations.getDataFeatures(extras.getInt("DATA_ID"));
        dataFeatures.moveToFirst();
        for(int i = 0; i < dataFeatures.getCount(); i++){
            Cursor feature = dbOperations.getFeature(dataFeatures.getInt(dataFeatures.getColumnIndex("feature_id")));
            // Only the first row of each feature cursor is read, and that cursor is closed once
            // its values are taken.
            feature.moveToFirst();
            String key = feature.getString(feature.getColumnIndex("name"));
            String value = feature.getString(feature.getColumnIndex("value"));

            featuresMap.put(key, value);
            dataFeatures.moveToNext();
            feature.close();
        }

        dataFeatures.close();



        // The PART_SWITCHER_COLLECTION_ID code picks the list source; getInt yields 0 for a
        // missing key, which matches no case, and DATA_LIST has no case here either, so in both
        // the pager gets no adapter.
        switch (extras.getInt(AppStates.PART_SWITCHER_COLLECTION_ID)) {
            case AppStates.CATEGORY_LIST:
                // These two counts are only logged.
                int parts = dbOperations.getPartsSize(languageId);
                int data = dbOperations.getDataSize();
                // When the name matches, setFromUsers is passed to the database helper before each
                // parts query, and data rows are also loaded.
                flagFromUsers = getIntent().getExtras().getString("CATEGORY_NAME").equals("Od u\u017cytkownik\u00f3w");


                Log.d("IMPORT", "parts: " + parts + " data: " + data);

                if(partsArray == null)
                    Log.d("IMPORT", "parts: null");

                if(dataArray == null)
                    Log.d("IMPORT", "data: null");

                // The page count comes from the COUNT extra, not from the size of partsArray.
                partsAdapter.setCount(extras.getInt("COUNT"));
                partsAdapter.setAllowMultiElementSwitching(true);
                partsAdapter.setAppContext(getApplicationContext());

                // The CATEGORY_COLLECTION_ID code picks all, read or unread parts of CATEGORY_ID;
                // the three codes differ, so at most one branch runs. dataArray stays null unless
                // flagFromUsers.
                if(extras.getInt(AppStates.CATEGORY_COLLECTION_ID) == AppStates.CATEGORY_ALL_LIST) {
                    dbOperations.setFromUsers(flagFromUsers);
                    partsArray = dbOperations.getCategoryParts(languageId, extras.getInt("CATEGORY_ID"));
                    if(flagFromUsers)
                        dataArray = dbOperations.getCategoryData(extras.getInt("CATEGORY_ID"));
                }

                if(extras.getInt(AppStates.CATEGORY_COLLECTION_ID) == AppStates.CATEGORY_READ_LIST){
                    dbOperations.setFromUsers(flagFromUsers);
                    partsArray = dbOperations.getReadCategoryParts(languageId, extras.getInt("CATEGORY_ID"));
                    if(flagFromUsers)
                        dataArray = dbOperations.getReadCategoryData(extras.getInt("CATEGORY_ID"));
                }

                if(extras.getInt(AppStates.CATEGORY_COLLECTION_ID) == AppStates.CATEGORY_UNREAD_LIST){
                    dbOperations.setFromUsers(flagFromUsers);
                    partsArray = dbOperations.getUnReadCategoryParts(languageId, extras.getInt("CATEGORY_ID"));
                    if(flagFromUsers)
                        dataArray = dbOperations.getUnReadCategoryData(extras.getInt("CATEGORY_ID"));
                }


                Log.d("DATABASE_STATE", "data_id: " + extras.getInt("DATA_ID"));
                Log.d("DATABASE_STATE", "category parts selected : " + partsArray.size());

                partsAdapter.setDataId(extras.getInt("DATA_ID"));
                partsAdapter.setLanguageId(languageId);
                
                partsAdapter.setFeaturesMap(featuresMap);
                partsAdapter.setCategoryId(extras.getInt("CATEGORY_ID"));
                partsAdapter.setPartsArray(partsArray);
                partsAdapter.setDataArray(dataArray);
                partsAdapter.setFromUsers(flagFromUsers);
                // POSITION is given both to the adapter and to the pager, so the pager opens on
                // the chosen part.
                partsAdapter.setPosition(extras.getInt("POSITION"));

                // Every setter runs before setAdapter, so the first pages the pager builds see the
                // complete configuration.
                partsPager.setAdapter(partsAdapter);
                partsPager.setCurrentItem(extras.getInt("POSITION"));

                break;


            case AppStates.FOUND_LIST:

                // Search results for SEARCH_STRING become the pages, while COUNT still comes from
                // the intent rather than from the result size.
                foundParts = dbOperations.findItems(extras.getString("SEARCH_STRING"));

                partsAdapter.setPartsArray(foundParts);
                partsAdapter.setDataId(extras.getInt("DATA_ID"));
                partsAdapter.setLanguageId(languageId);
                partsAdapter.setFeaturesMap(featuresMap);
                partsAdapter.setCategoryId(extras.getInt("CATEGORY_ID"));
                partsAdapter.setPosition(extras.getInt("POSITION"));
                partsAdapter.setCount(extras.getInt("COUNT"));
                partsAdapter.setAppContext(getApplicationContext());
                partsAdapter.setAllowMultiElementSwitching(true);

                partsPager.setAdapter(partsAdapter);
                partsPager.setCurrentItem(extras.getInt("POSITION"));
                break;

            case AppStates.FAVOURITE_LIST:

                favourities = dbOperations.getFavourities();
                // Every page in this list is already a favourite, so the button starts with the
                // remove-from-favourites look.
                favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
                partsAdapter.setPartsArray(favourities);
                partsAdapter.setAppContext(getApplicationContext());
                partsAdapter.setDataId(extras.getInt("DATA_ID"));
                partsAdapter.setLanguageId(languageId);
                partsAdapter.setFeaturesMap(featuresMap);
                partsAdapter.setCategoryId(extras.getInt("CATEGORY_ID"));
                partsAdapter.setPosition(extras.getInt("POSITION"));
                partsAdapter.setCount(extras.getInt("COUNT"));
                partsAdapter.setAllowMultiElementSwitching(true);

                partsPager.setAdapter(partsAdapter);
                partsPager.setCurrentItem(extras.getInt("POSITION"));

                break;


        }

        // Resets a shared static flag on PartsSwitcherElement as this viewer starts.
        PartsSwitcherElement.flag = false;

        dbOperations.close();


    }

    @Override
    protected void hideLoader() {
        // Hides the loader after a 2000 ms delay, posted to the thread on which this Handler is
        // created.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.loader_view).setVisibility(View.GONE);

            }
        }, 2000);


    }

    @Override
    protected void showLoader() {
        View v = findViewById(R.id.loader_view);
        // The null check lets this run even when the current layout has no loader view.
        if(v != null)
            v.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an interstitial is running and works again once a listener
        // callback resets the flag.
        if(!interstitialStarted) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer viewer may already hold the static views, so only this activity's own are
        // released.
        if (favButton == findViewById(R.id.add_to_fav_button)) {
            favButton = null;
            currentJokeNumber = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loader is hidden at once on each resume, for example on return from the share
        // chooser.
        findViewById(R.id.loader_view).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View row) {
        switch (row.getId()) {
            case R.id.add_to_fav_button:
                // Acts on the current part held in PartsSwitcherElement's static state; the toast
                // then shows the message it leaves in addToFavState.
                PartsSwitcherElement.addToFavourities(dbOperations);

                Toast.makeText(getApplicationContext(), PartsSwitcherElement.addToFavState, Toast.LENGTH_SHORT).show();

                break;
            case R.id.switcher_back_button:
                finish();
                break;
            case R.id.prev_joke_button:
                if (!interstitialStarted) {
                    // PartsSwitcherElement.position is the index of the page shown; at index 0, 0
                    // - 1 = -1 fails the check and nothing moves.
                    if (PartsSwitcherElement.position - 1 >= 0) {
                        partsPager.setCurrentItem(PartsSwitcherElement.position - 1);
                        showInterstitial();
                    }
                }
                break;
            case R.id.next_joke_button:
                if (!interstitialStarted) {
                    // With 10 pages and position 9, 10 > 10 is false, so the last page is never
                    // passed.
                    if (partsAdapter.getCount() > PartsSwitcherElement.position + 1) {
                        partsPager.setCurrentItem(PartsSwitcherElement.position + 1);
                        showInterstitial();
                    }
                }
                break;
            case R.id.pager_share_button:
                shareSubject = getString(R.string.share_subject_joke);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Lets the chosen share target open as its own document entry in the recents list.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                // The sent text is shareText followed by a space and the share_footer string.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + " " + getString(R.string.share_footer));

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_question)));
                break;

            case R.id.switcher_random_joke_button:
                if (!interstitialStarted) {
                    Intent intent = getIntent();
                    Bundle extras = intent.getExtras();
                    Random rand = new Random();
                    // The index is drawn from 0 to COUNT - 1; for example, COUNT 5 gives 0 to 4.
                    // COUNT must be positive, since Random.nextInt throws IllegalArgumentException
                    // for a bound of 0 or less, and the draw happens before the page-count check.
                    int randomElement = rand.nextInt(extras.getInt("COUNT"));
                    // A jump is made only when the adapter has at least two pages.
                    if (partsAdapter.getCount() > 1) {
                        partsPager.setCurrentItem(randomElement);
                        showInterstitial();
                    }
                }

                break;
            default:
                break;
        }
    }

    private void showInterstitial() {
        // The flag is set only when interstitial returns true; closing the ad, a failed load or
        // leaving the app each resets it, so navigation works again.
        if(interstitial(5, true, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialStarted = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialStarted = false;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                interstitialStarted = false;
            }
        }))
            interstitialStarted = true;
    }

    @Override
    protected void onPostSetContentView() {
        View advert = findViewById(R.id.advert);

        // The banner height is set only when an advert view exists and ads are not blocked; the
        // layout params are changed before super.onPostSetContentView runs.
        if(advert != null && !Settings.isAdBlocked(this)) {
            ViewGroup.LayoutParams params = advert.getLayoutParams();
            params.height = getBannerHeight();
        }
        super.onPostSetContentView();
    }

    @Override
    protected AdRequest createAdMobBannerRequest() {
        return super.createAdMobBannerRequest();
    }

    @Override
    protected AdRequest createAdMobInterstitialRequest() {
        return super.createAdMobInterstitialRequest();
    }

    private int getBannerHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screen height in dp; for example, 1920 px at density 3.0 gives 640 dp.
        int screenHeightDP = Math.round(displayMetrics.heightPixels / displayMetrics.density);

        // Above 720 dp the banner is 90 dp, below 400 dp it is 32 dp, otherwise 50 dp, so 640 dp
        // gets 50 dp.
        int adHeight = 50;
        if(screenHeightDP > 720)
            adHeight = 90;
        else if(screenHeightDP < 400)
            adHeight = 32;

        // Converts back to pixels; for example, 50 dp at density 3.0 gives 150 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, displayMetrics));
    }

    @Override
    protected boolean hideBannerOffline() {
        return true;
    }
}
