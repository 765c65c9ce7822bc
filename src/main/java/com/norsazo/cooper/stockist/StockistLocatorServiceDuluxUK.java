/*
 * Looks up stockists by sending a postcode or town query to a web service and reports the outcome
 * as events on the main-thread bus. Coordinate searches are first reverse-geocoded to one address,
 * whose postcode, or else its locality, becomes the query; address searches use the address's
 * first line. The reply is an envelope whose type field decides the handling. A town list with
 * exactly one town triggers a new query by that town's name, and any other count becomes a
 * MultiplePlacesEvent. A stockist list becomes a StockistsFoundEvent.
 */
package com.norsazo.cooper.stockist;

import android.location.Address;
import android.net.Uri;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.GeocodeService;
import com.norsazo.cooper.infrastructure.MainThreadBus;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.stockist.StockistLocatorService.GeocoderFailedEvent.GeocoderFailureReason;
import com.norsazo.cooper.stockist.StockistLocatorService.HttpRequestFailedEvent.HttpRequestFailureReason;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class StockistLocatorServiceDuluxUK implements StockistLocatorService
{
	private final MainThreadBus bus;
	private final WebClient webClient;
	private final GeocodeService geocoder;
	private final String serviceUrl;
	private final Gson gson = new Gson();

	@Inject
	public StockistLocatorServiceDuluxUK(MainThreadBus bus,
	                                     WebClient webClient,
	                                     GeocodeService geocoder,
	                                     String serviceUrl)
	{
		this.bus = bus;
		this.webClient = webClient;
		this.geocoder = geocoder;
		this.serviceUrl = serviceUrl;
	}

	@Override
	public void findStockists(Address address, String productRange)
	{
		findStockists(address.getAddressLine(0), productRange);
	}

	@Override
	public void findStockists(final double lat, final double lon, final String productRange, float radius)
	{
		// Passes the coordinates and range on to the three-argument search.
		findStockists(lat, lon, productRange);
	}
	
	@Override
	public void findStockists(final double lat, final double lon, final String productRange)
	{
		// Requests a single address for the point; getting no address at all is reported as
		// NO_ADDRESS_AT_LOCATION.
		geocoder.getFromLocation(lat, lon, 1, new GeocodeService.ResultHandler()
		{
		    @Override
		    public void handleGeocodeResult(List<Address> addresses)
		    {
		    	if (addresses.size() == 0)
		    	{
		    		bus.postOnMainThread(new GeocoderFailedEvent(
		    				GeocoderFailureReason.NO_ADDRESS_AT_LOCATION, null));
		    	}
		    	else
		    	{
		    		// A postcode that is null or only whitespace falls back to the locality. If
		    		// that is blank too, the search fails as NO_ADDRESS_AT_LOCATION instead of
		    		// sending an empty query.
		    		String addressToFind = addresses.get(0).getPostalCode();
		    		if (addressToFind == null || addressToFind.trim().equals(""))
		    		{
		    			addressToFind = addresses.get(0).getLocality();
		    		}
		    		if (addressToFind == null || addressToFind.trim().equals(""))
		    		{
		    			bus.postOnMainThread(new GeocoderFailedEvent(
			    				GeocoderFailureReason.NO_ADDRESS_AT_LOCATION, null));
		    		}
		    		else
		    		{
		    			findStockists(addressToFind, productRange);
		    		}
		    	}
		    }

		    @Override
		    public void handleGeocodeFailure(IOException geocodeFailure)
		    {
		    	bus.postOnMainThread(new GeocoderFailedEvent(
		    			GeocoderFailureReason.NO_RESPONSE, geocodeFailure));
		    }
		});
	}

	@Override
	public void findStockists(String query, final String productRange)
	{
		// The query is percent-encoded before it joins the fixed path, so SW1A 1AA, for example,
		// is sent as pc=SW1A%201AA.
		Uri basePath = Uri.parse(serviceUrl);
		String pathSegment = String.format("%s%s", "services/stockist_search.jsp?pc=", Uri.encode(query));

		Uri uri = Uri.withAppendedPath(basePath, pathSegment);

		webClient.get(uri.toString(), new DefaultJsonResponseHandler() {

			@Override
            public void handleResponse(String url, HttpResponse response) throws Exception
            {
				StatusLine statusLine = response.getStatusLine();
		    	
		    	// Status 500 is taken to mean no stockists and is reported without reading the
		    	// body; every other status goes to the inherited handling.
		    	if (statusLine.getStatusCode() == 500)
				{
		    		bus.postOnMainThread(new HttpRequestFailedEvent(
			    			HttpRequestFailureReason.NO_STOCKISTS_FOUND, null));
				}
		    	else
				{
		    		super.handleResponse(url, response);
				}
            }
			
			@Override
			public void handleJsonResponse(JsonReader reader) throws IOException
			{
				assert !Threading.isOnMainThread();
				
				try
				{
					DuluxResponse resp = gson.fromJson(reader, DuluxResponse.class);

					// Types are matched exactly against the constants below, including case and
					// spaces.
					if (resp.getType().equals(DuluxResponse.RESPONSE_TYPE_TOWNS))
					{
						List<Address> townAddresses = resp.getTownAddresses();
						if (townAddresses.size() == 1)
						{
							// A single town match starts a new query by the town's name, and that
							// reply comes back through this same handler.
							findStockists(townAddresses.get(0).getAddressLine(0), productRange);
						}
						else
						{
							bus.postOnMainThread(new MultiplePlacesEvent(townAddresses));
						}
					}
					else if (resp.getType().equals(DuluxResponse.RESPONSE_TYPE_STOCKISTS))
					{
						// A text query has no search coordinates, so the event's location is null.
						bus.postOnMainThread(
								new StockistsFoundEvent(resp.getStockists(), null, productRange));
					}
					else if (resp.getType().equals(DuluxResponse.RESPONSE_TYPE_ERROR))
					{
						// An error response is reported as no locations found
						bus.postOnMainThread(new HttpRequestFailedEvent(
								HttpRequestFailureReason.NO_LOCATIONS_FOUND, null));
					}
					else 
					{
						// Any unrecognised type is treated as a malformed reply.
						bus.postOnMainThread(new HttpRequestFailedEvent(
								HttpRequestFailureReason.BAD_RESPONSE_FORMAT, null));
					}
				}
				catch (JsonSyntaxException ex)
				{
					// Gson throws this when the body does not fit DuluxResponse; it is reported
					// with the exception attached.
					bus.postOnMainThread(
							new HttpRequestFailedEvent(HttpRequestFailureReason.BAD_RESPONSE_FORMAT, ex));
				}
			}

			@Override
			public void handleException(Exception ex)
			{
				// Exceptions passed in from the web client are all reported as NO_RESPONSE.
				bus.postOnMainThread(
						new HttpRequestFailedEvent(HttpRequestFailureReason.NO_RESPONSE, ex));
			}
		});
	}

	/**
	 * Gson fills towns, stockists and type by field name. The getters loop over their list, so
	 * each one needs the list that matches the reply's type to be present.
	 */
	public class DuluxResponse
	{
		private List<DuluxTown> towns;
		private List<DuluxStockist> stockists;

		private String type;

		public static final String RESPONSE_TYPE_TOWNS = "town list";
		public static final String RESPONSE_TYPE_STOCKISTS = "stockist list";
		public static final String RESPONSE_TYPE_ERROR = "error";

		public String getType()
		{
			return type;
		}

		public List<Address> getTownAddresses()
		{
			List<Address> addresses = Lists.newArrayList();

			for (DuluxTown town : towns)
			{
				addresses.add(town.getAddress());
			}

			return addresses;
		}

		public List<Stockist> getStockists()
		{
			List<Stockist> stockists_new = Lists.newArrayList();

			for (DuluxStockist stockist : stockists)
			{
				stockists_new.add(stockist.getStockist());
			}

			return stockists_new;
		}

		public class DuluxTown
		{
			private String name = "";

			public Address getAddress()
			{
				Address address = new Address(Locale.UK);
				address.setAddressLine(0, name);
				return address;
			}
		}

		public class DuluxStockist
		{
			private String name = "";
			private String phone = "";
			private StockistAddress address = new StockistAddress();

			public Stockist getStockist()
			{
				Address stockistAddress = address.getAddress();
				stockistAddress.setPhone(phone);

				// No website or email is available here, so both are passed as empty strings.
				return new Stockist(name, stockistAddress, "", "");
			}

			public class StockistAddress
			{
				private String address1;
				private String address2;
				private String town;
				private String county;
				private String postcode;

				public Address getAddress()
				{
					Address stockistAddress = new Address(Locale.UK);
					stockistAddress.setAddressLine(0, address1);
					stockistAddress.setAddressLine(1, address2);
					stockistAddress.setAddressLine(2, town);
					stockistAddress.setAddressLine(3, county);
					stockistAddress.setPostalCode(postcode);
					
					return stockistAddress;
				}
			}
		}
	}
}
