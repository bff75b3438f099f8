/*
 * Shows one on/off setting as a single-row list with a checkbox and saves it to the app's shared
 * preferences. The preference key, window title and checkbox caption come from the launching
 * intent's extras, which are read in onResume and used when the row is bound. When the row is
 * bound, it reads the stored value and applies the app configuration's Wi-Fi rule. Every later
 * change to the checkbox is written straight back under the same key.
 */
package com.evsanor.pressreader.android;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.GAppBase;

public class BooleanPropertyView extends ListActivity  
{

    public String mPropertyName;
    public String mTitle;
    public String mCaption;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setListAdapter( new BooleanPropertyListAdapter() );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null extras become empty strings, so the later preference lookup and the equals
        // comparison always receive a non-null key.
        mPropertyName = getIntent().getStringExtra("property_name");
        if (mPropertyName == null)
        	mPropertyName = "";

        mTitle = getIntent().getStringExtra("property_title");
        if (mTitle == null)
        	mTitle = "";
        
        mCaption = getIntent().getStringExtra("property_caption");
        if (mCaption == null)
        	mCaption = "";        
        
        setTitle( mTitle );
    }
    
    public void onCheckboxClicked( View v )
    {
    }   


    /*
     * List adapter for Data Access options 
     */
    private class BooleanPropertyListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener 
    {

        /**
         * The list always has exactly one row; getItem and getItemId return placeholders because
         * the row is built entirely in getView.
         */
        @Override
        public int getCount()
        {
            // Determine list size
            return 1;
        }

        @Override
        public Object getItem( int position )
        {
            return null;
        }

        @Override
        public long getItemId( int position )
        {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            View view;
            // Inflate view
            if ( convertView == null )
                view = LayoutInflater.from( BooleanPropertyView.this ).inflate( R.layout.dataaccess, parent, false );
            else
                view = convertView;

            // Only row 0 exists, so this binds the checkbox. A key with no stored value reads as
            // false.
            if (position == 0){
	            SharedPreferences preferences = DataStorageHelper.getPreferences();
	            boolean checkboxState = preferences.getBoolean(mPropertyName, false);
	            CheckBox dataAccessCheck = (CheckBox)view.findViewById( R.id.data_access_check );
	            dataAccessCheck.setText(mCaption);
	
	            // When the key is the app's Wi-Fi-only setting and the configuration requires
	            // persistent Wi-Fi, the checkbox is disabled and shown checked whatever the stored
	            // value is. The stored value itself is not changed here.
	            if (GAppBase.sInstance.getAppConfiguration().getUseWifiOnly().equals(mPropertyName)) {
		            boolean requiresWifi = GAppBase.sInstance.getAppConfiguration().isRequiresPersistentWifi();
		            dataAccessCheck.setEnabled(!requiresWifi);
	            	checkboxState = checkboxState || requiresWifi;
	            }
	
	            dataAccessCheck.setChecked( checkboxState );
	            // The listener is attached after setChecked, so the initial state, including a
	            // forced Wi-Fi value, is not written back as though the user had changed it.
	            dataAccessCheck.setOnCheckedChangeListener(this);
            }
            return view;
        }
        
        @Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
        {
            SharedPreferences preferences = DataStorageHelper.getPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(mPropertyName, isChecked);
            // commit writes synchronously and returns only after the preference is saved.
            editor.commit();
        }
        
    }
}
