/*
 * Displays one joke part per page in a swipeable switcher and keeps the host
 * PartsSwitcherActivity's shared widgets in step with whichever page is current. The host must
 * supply the parts list (and, for user-sent items, the matching data list) through the setters
 * before the view is built. onActivityCreated fills the page text from those lists.
 * setUserVisibleHint marks the part as read, updates the page counter and share text, and stores
 * its data id in static state. The static addToFavourities then acts on that id.
 */
package com.rennenia.barzellette.switcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;

import java.util.ArrayList;
import java.util.HashMap;

public class PartsSwitcherElement extends Fragment {

	public static boolean lastReached;
	public static boolean firstReached; 
	public static boolean flag;
	public static int position;
	/**
	 * Static, so it holds the data id of the page most recently made visible, not this instance's;
	 * addToFavourities reads it.
	 */
	private static int dataId;
	public static final String DATA_ID = "DATA_ID";
	
	public static final String LANG_ID = "LANGUAGE_ID";
	public static final String ARG_OBJECT = "object";
	
	/**
	 * Static and assigned in onActivityCreated or setAppContext; setIsRead and addToFavourities
	 * use it, so one of those must run before them.
	 */
	private static Context appContext;
	   
	private boolean allowMultiElementSwitching=false;
	private HashMap<String, String> featuresMap;
	private ArrayList<Part> partsArray;
	private DatabaseOperations dbOperations;
	public static String addToFavState="";
	private View rootView;
	private ArrayList<Data> dataArray;
	private boolean fromUsers;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // The last two arguments ensure LayoutParams are inflated
	    // properly.
	    rootView = inflater.inflate(R.layout.fragment_layout, container, false);
	    return rootView;
    }

	/**
	 * Used as the "page became current" signal. ARG_OBJECT is 1-based: with ARG_OBJECT 3 and 10
	 * parts, index 2 is read, position becomes 2 and the counter shows "3/10".
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    Bundle args = getArguments();
	    if (isVisibleToUser) {
	    	
			try {
				// If partsArray is still null or the index is out of range, the exception is
				// swallowed and dataId keeps its previous value.
				dataId=partsArray.get(args.getInt(ARG_OBJECT)-1).getData_id();
			}catch (Exception e){}
	    	
	    	
			try {
				setIsRead(partsArray.get(args.getInt(ARG_OBJECT)-1).getData_id());
	    	}catch (Exception e){}
	    	
	    	position=args.getInt(ARG_OBJECT)-1;
			try{
				PartsSwitcherActivity.currentJokeNumber.setText(args.getInt(ARG_OBJECT)+"/"+partsArray.size());
			}catch (Exception e) {e.printStackTrace();}
			
			try
	    	{
	    		PartsSwitcherActivity.shareText=partsArray.get(args.getInt(ARG_OBJECT)-1).getValue();
	    	}catch (Exception e) {e.printStackTrace();}
	    	
	    }
	
	}
	
	/**
	 * The setters must have filled partsArray (and dataArray when fromUsers) before this runs; any
	 * failure ends in a short toast instead of a crash.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		appContext=getView().getContext().getApplicationContext();
		dbOperations=new DatabaseOperations(appContext, "database", null, 1);
	
	    try
	    {
	    	((TextView) rootView.findViewById(R.id.fragment_textview))
	        .setText(partsArray.get(args.getInt(ARG_OBJECT)-1).getValue());
	        // The sender name is taken from dataArray at the same index as the part, so both lists
	        // must line up entry for entry; otherwise the sent-by field is cleared.
	        if(fromUsers)
	        {
	           ((TextView) rootView.findViewById(R.id.fragment_sent_by))
	           .setText(getView().getContext().getString(R.string.sent_from_label)+" "+Html.fromHtml(dataArray.get(args.getInt(ARG_OBJECT)-1).getName()));
	           
	        }
	        else
	        {
	           ((TextView) rootView.findViewById(R.id.fragment_sent_by))
	           .setText("");
	        }  
	    }
	    catch (Exception e) 
	    {
	         Toast.makeText(appContext, getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
	         e.printStackTrace();
	    }	
	   
	    
	   
	}
	
	/**
	 * Opens its own DatabaseOperations, marks the part read, then sets the host's favourite button
	 * drawable from the stored favourite status.
	 */
	private void setIsRead(int data_id){
		DatabaseOperations dbOperations=new DatabaseOperations(appContext, "database", null, 1);
		dbOperations.setIsRead(data_id);
		if(dbOperations.isFavourite(data_id))
		{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
		}else
		{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.add_to_fav_selector);
		}
	}
	
	/**
	 * Static, so it works on the dataId of the last visible page; the boolean returned by the
	 * database call selects both the button drawable and the addToFavState label.
	 */
	public static void addToFavourities(DatabaseOperations dbOperations){
		if(dbOperations.addToFavourities(dataId))
		{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
			addToFavState=appContext.getString(R.string.add_to_fav_label);
		}else{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.add_to_fav_selector);
			addToFavState=appContext.getString(R.string.rem_from_fav_label);
		}
	}

	public HashMap<String, String> getFeaturesMap() {
		return featuresMap;
	}


	public void setFeaturesMap(HashMap<String, String> featuresMap) {
		this.featuresMap = featuresMap;
	}


	public boolean isAllowMultiElementSwitching() {
		return allowMultiElementSwitching;
	}

	public void setAllowMultiElementSwitching(boolean allowMultiElementSwitching) {
		this.allowMultiElementSwitching = allowMultiElementSwitching;
	}

	public ArrayList<Part> getPartsArray() {
		return partsArray;
	}

	public void setPartsArray(ArrayList<Part> partsArray) {
		this.partsArray = partsArray;
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * Writes the static field, so the context changes for every instance.
	 */
	public void setAppContext(Context appContext) {
		PartsSwitcherElement.appContext = appContext;
	}

	public ArrayList<Data> getDataArray() {
		return dataArray;
	}

	public void setDataArray(ArrayList<Data> dataArray) {
		this.dataArray = dataArray;
	}

	public boolean isFromUsers() {
		return fromUsers;
	}

	public void setFromUsers(boolean fromUsers) {
		this.fromUsers = fromUsers;
	}

}
