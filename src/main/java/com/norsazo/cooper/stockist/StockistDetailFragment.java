/*
 * Shows one stockist's details, with buttons to call the stockist, open an external map app or add
 * the stockist to contacts. newInstance stores the stockist in the arguments, onCreate reads it
 * back, and onViewCreated fills the text views and wires the buttons. When Google Play Services is
 * available, onViewCreated also embeds a StockistDetailMapFragment child in the map frame under a
 * progress bar. That child reports back through OnMapReadyListener: displayMap places a marker and
 * reveals the frame, while handleGeocodeFailure only hides the progress bar.
 */
package com.norsazo.cooper.stockist;

import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Telephony;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.GeocodeService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.concurrent.Executor;

import javax.inject.Inject;

public class StockistDetailFragment extends BaseFragment
        implements StockistDetailMapFragment.OnMapReadyListener
{
    /**
     * Stays null until onCreate reads the arguments; onViewCreated and the click handlers
     * dereference it directly, so the fragment is expected to be created through newInstance.
     */
    private Stockist stockist;
    /**
     * Built lazily by getDialIntent and kept once it is non-null.
     */
    private Intent dialIntent;
    /**
     * progressBar and frame are assigned only when Play Services is available, which is also the
     * only case in which the map child that calls displayMap and handleGeocodeFailure is added.
     */
    private ProgressBar progressBar;
    private FrameLayout frame;

    @Inject
    Bus bus;

    @Inject
    GeocodeService geocoder;

    @Threading.MainThread
    @Inject
    Executor mainThreadExecutor;

    @Override
    public String getAnalyticsName()
    {
        return "StockistDetail";
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.title_activity_stockist_detail);
    }

    /**
     * The key used here must match the one onCreate reads; because the stockist travels as a
     * Parcelable in the arguments, it is available again when the fragment is recreated.
     */
    public static StockistDetailFragment newInstance( Stockist stockist )
    {
        StockistDetailFragment fragment = new StockistDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable( "com.norsazo.cooper.STOCKIST", stockist );
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = this.getArguments();
        // Without arguments the stockist stays null.
        if( arguments != null )
        {
            this.stockist = arguments.getParcelable( "com.norsazo.cooper.STOCKIST" );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_stockist_detail, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );

        ((TextView) view.findViewById( R.id.textview_stockist_name ) ).setText( stockist.getName() );
        ((TextView) view.findViewById( R.id.textview_stockist_details ) ).setText( stockist.getFormattedAddress() );

        // Email and website are written only when they are non-blank after trimming, so a blank
        // value leaves the layout's own text in place; for example "  " trims to length 0 and is
        // skipped.
        String emailAddress = stockist.getEmailAddress().trim();
        if( emailAddress.length() > 0 )
        {
            ((TextView) view.findViewById( R.id.textview_stockist_email ) ).setText( emailAddress );
        }

        String website = stockist.getWebsite().trim();
        if( website.length() > 0 )
        {
            ((TextView) view.findViewById( R.id.textview_stockist_website ) ).setText( website );
        }

        ((TextView) view.findViewById( R.id.textview_stockist_details ) ).setText( stockist.getFormattedAddress() );

        view.findViewById( R.id.button_call_stockist ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                dialPhoneNumber();
            }
        } );

        view.findViewById( R.id.button_find_on_map ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                openStockistMap();
            }
        } );

        view.findViewById( R.id.button_add_to_contacts ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                addToContacts();
            }
        } );

        // Any code other than SUCCESS skips the embedded map entirely and instead makes the
        // find-on-map button visible.
        int result  = GooglePlayServicesUtil.isGooglePlayServicesAvailable( getActivity() );
        if( result == ConnectionResult.SUCCESS )
        {
            frame = (FrameLayout) view.findViewById( R.id.mapFrame );
            progressBar = (ProgressBar) view.findViewById( R.id.progressBar );
            // The spinner stays up until the child calls displayMap or handleGeocodeFailure.
            progressBar.setVisibility( View.VISIBLE );
        

            // Embed the map fragment only on first creation; it is restored otherwise
            FragmentManager fragmentManager = getChildFragmentManager();
            if( savedInstanceState == null )
            {
                StockistDetailMapFragment stockistDetailMapFragment = new StockistDetailMapFragment();
                // The child receives the stockist in its own arguments under the same key, so it
                // can read the address when it creates its view.
                Bundle args = StockistDetailMapFragment.createArgsBundle( stockist );
                stockistDetailMapFragment.setArguments( args );
                fragmentManager.beginTransaction().add( R.id.mapFrame, stockistDetailMapFragment ).commit();
            }
        }
        else
        {
            view.findViewById( R.id.button_find_on_map ).setVisibility( View.VISIBLE );
        }

        Button dialButton = (Button) view.findViewById( R.id.button_call_stockist );
        
        // A null dial intent means there is no usable phone number or the device cannot place
        // calls, so the button is disabled.
        if( getDialIntent() == null )
        {
            dialButton.setEnabled( false );
        }

        // The button label shows the stockist's phone number when it has one; otherwise the
        // layout's label stays.
        if( stockist.getPhoneNumber().length() > 0 )
        {
            dialButton.setText( stockist.getPhoneNumber() );
        }
    }

    /**
     * Builds the intent only when the address phone is non-null, not blank after trimming, and the
     * device can place calls; a failed check leaves the cache null, so the next call tests again.
     */
    private Intent getDialIntent()
    {
        if( dialIntent == null )
        {
            if (stockist.getAddress().getPhone() != null
                    && !stockist.getAddress().getPhone().trim().equals("")
                    && Telephony.deviceCanMakePhoneCalls(getActivity()) ) {
                 dialIntent = Telephony.getDialIntent(stockist.getAddress().getPhone());
            }
        }
        return dialIntent;
    }

    private void openStockistMap()
    {
        showMap();
    }

    private void dialPhoneNumber()
    {
        startActivity(getDialIntent());
    }
    
    private void addToContacts()
    {
        // Opens the contacts app's insert screen prefilled with the name, the formatted address as
        // a work postal address and the phone number as a work phone.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, stockist.getName());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, stockist.getFormattedAddress());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, stockist.getPhoneNumber());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        startActivity( intent );
    }

    private void showMap()
    {
        startActivity( createMapIntent() );
    }

    private Intent createMapIntent()
    {
        Address location = stockist.getAddress();
        // Example: latitude 51.5 and longitude -0.12 give "geo:51.5,-0.12?q=51.5%2C-0.12&z=17";
        // the q part pins that point and z=17 asks for a close zoom.
        String latLon = location.getLatitude() + "," + location.getLongitude();
        String uri = "geo:" + latLon + "?q=" + Uri.encode(latLon) + "&z=17";

        return new Intent( Intent.ACTION_VIEW, Uri.parse(uri) );
    }

    @Override
    public void displayMap(GoogleMap googleMap)
    {
        // Hides the spinner, drops a marker at the stockist's coordinates and zooms to level 14
        // around it; the frame is made visible only after the camera is placed.
        progressBar.setVisibility(View.GONE);

        LatLng stockistLocation = new LatLng( stockist.getAddress().getLatitude(), stockist.getAddress().getLongitude() );
        googleMap.addMarker(new MarkerOptions().position( stockistLocation ));
        googleMap.moveCamera( CameraUpdateFactory.newLatLngZoom( stockistLocation, 14.0f ) );

        frame.setVisibility( View.VISIBLE );
    }

    @Override
    public void handleGeocodeFailure(IOException geocodeFailure)
    {
        // Only the spinner is hidden and the frame's visibility is left unchanged, so no map is
        // revealed.
        progressBar.setVisibility( View.GONE );
    }
}
