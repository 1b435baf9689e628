/*
 * Shows a scrolling list of social links under a toolbar with an up arrow. onCreate builds the
 * list once: getList reads the link list from the shared config store, turns each link into a
 * display item with an icon decoded from the app's assets, and hands the items to the adapter. The
 * up arrow closes the screen.
 */
package com.valnorel.android.external;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnorel.BaseActivity;
import valnorel.ConfigProvider;
import valnorel.SocialAdapter;
import valnorel.SocialItem;
import valnorel.SocialLink;
import valnorel.ThemeUtils;

public class SocialActivity extends BaseActivity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.social );

        setSupportActionBar( (Toolbar) findViewById( R.id.my_toolbar ) );
        ThemeUtils.applyUpIndicator( getSupportActionBar(), this );

        RecyclerView recyclerView = (RecyclerView) findViewById( R.id.social_list_view );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( linearLayoutManager );

        SocialAdapter adapter = new SocialAdapter( this );
        recyclerView.setAdapter( adapter );
        // The list is built synchronously on the UI thread, including decoding every icon.
        adapter.setItems( getList() );
    }

    /**
     * Keeps the config order and makes one item per link, so an empty link list gives an empty
     * screen. The cast requires the option to hold SocialLink objects.
     */
    private List< SocialItem > getList() {
        List< SocialItem > list = new ArrayList<>();

        // option 1010 holds the configured social media links
        List< SocialLink > links = (List< SocialLink >) ConfigProvider.getConfigStore().getOption( 1010 );
        for( SocialLink link : links ) {
            SocialItem item = new SocialItem();
            item.icon = loadIcon( link.getIcon() );
            item.url = link.getUrl();
            item.name = link.getName();
            list.add( item );
        }

        return list;
    }

    /**
     * Opens the named asset and decodes it. A missing or unreadable file gives null, and getList
     * still adds the item without an icon.
     */
    private Drawable loadIcon( String iconName ) {
        try {
            return Drawable.createFromStream( getAssets().open( iconName ), null );
        } catch( IOException e ) {
            return null;
        }
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        int id = item.getItemId();

        // The toolbar up arrow arrives as the home item; finishing closes this screen. Other items
        // go to the base class.
        if ( id == android.R.id.home ) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }


}
