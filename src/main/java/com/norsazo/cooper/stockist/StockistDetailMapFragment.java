/*
 * Shows a non-interactive Google map preview of one stockist and tells its host when the map is
 * ready to be centred. onAttach picks the parent fragment, or the activity when there is no
 * parent, as the OnMapReadyListener. onCreate injects the geocoder and executor and reads the
 * stockist from the arguments. onViewCreated turns off map interaction, then either reports ready
 * straight away when the address has coordinates, or first geocodes its postal code and reports
 * through the main-thread executor.
 */
package com.norsazo.cooper.stockist;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.view.View;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.GeocodeService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

public class StockistDetailMapFragment extends SupportMapFragment
{
    private Stockist stockist;
    /**
     * Set in onAttach, before onCreate and onViewCreated run.
     */
    private OnMapReadyListener listener;

    @Inject
    GeocodeService geocoder;

    @Threading.MainThread
    @Inject
    Executor mainThreadExecutor;

    /**
     * Uses the same key that onCreate reads; callers pass this bundle to setArguments.
     */
    public static Bundle createArgsBundle( Stockist stockist )
    {
        Bundle args = new Bundle();
        args.putParcelable( "com.norsazo.cooper.STOCKIST", stockist );
        
        return args;
    }

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );

        // Verify that the host activity or parent fragment implements the callback interface
        if( getParentFragment() == null )
        {
            // Throws IllegalArgumentException with this message when the host does not implement
            // the listener, so the problem shows at attach time rather than at the first callback.
            Preconditions.checkArgument( activity instanceof OnMapReadyListener, "Hosting Activity must be an instance of OnMapReadyListener" );
            listener = (OnMapReadyListener) activity;
        }
        else
        {
            Preconditions.checkArgument( getParentFragment() instanceof OnMapReadyListener, "Parent Fragment must be an instance of OnMapReadyListener" );
            listener = (OnMapReadyListener)getParentFragment();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection happens here, before onViewCreated uses geocoder and mainThreadExecutor.
        CooperApplication.get(getActivity()).inject(this);
        
        Bundle arguments = this.getArguments();
        if( arguments != null )
        {
            this.stockist = arguments.getParcelable( "com.norsazo.cooper.STOCKIST" );
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final GoogleMap googleMap = getMap();
        // With all gestures and the zoom controls turned off, the map acts as a fixed preview that
        // only the code can move.
        googleMap.getUiSettings().setAllGesturesEnabled( false );
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        Address stockistAddress = stockist.getAddress();
        
        // Both coordinates are required; an address with only one of them is geocoded like an
        // address with none.
        if( stockistAddress.hasLatitude() && stockistAddress.hasLongitude() )
        {
            listener.displayMap( googleMap );
        }
        else
        {
            final Address address = stockistAddress;
            // Looks up only the postal code and asks for at most one match, whose position is then
            // copied into the stockist's address.
            geocoder.getFromLocationName(stockistAddress.getPostalCode(), 1,
                    new GeocodeService.ResultHandler()
                    {
                        @Override
                        public void handleGeocodeResult(List<Address> geocoderResult)
                        {
                            // An empty result list leads to no call on the listener, so the host's
                            // spinner stays up.
                            if( geocoderResult.size() > 0 ) {
                                final Address geocodeResult = geocoderResult.get( 0 );

                                // The coordinates are written and displayMap is called on the main
                                // thread, since displayMap changes views and moves the map camera.
                                mainThreadExecutor.execute( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        address.setLatitude( geocodeResult.getLatitude() );
                                        address.setLongitude( geocodeResult.getLongitude() );
                                        listener.displayMap( googleMap );
                                    }
                                } );
                            }
                        }

                        @Override
                        public void handleGeocodeFailure(IOException geocodeFailure)
                        {
                            // Forwarded as is, without going through the main-thread executor, so
                            // it runs on whichever thread GeocodeService calls it from.
                            listener.handleGeocodeFailure( geocodeFailure );
                        }
                    });
        }

    }

    // Host Activity or parent Fragment must implement this interface
    public interface OnMapReadyListener
    {
        /**
         * Called once the stockist's address has both coordinates, with the map already set up
         * with gestures and zoom controls off.
         */
        void displayMap(GoogleMap googleMap);
        void handleGeocodeFailure(IOException geocodeFailure);
    }

}
