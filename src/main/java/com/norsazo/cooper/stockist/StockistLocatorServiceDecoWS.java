/*
 * Finds stockists by calling a templated web service URL and reports results and failures as
 * events on the main-thread bus. Address searches and place-name searches are reduced to a
 * latitude/longitude pair, using the geocoder for names. Every search that reaches coordinates
 * ends in the four-argument findStockists, which fills the URL template, downloads JSON and turns
 * each entry into a Stockist. A malformed JSON reply triggers one retry with an empty range and a
 * radius of 50, tracked by the shared attemptingAlternativeSearch flag.
 */
package com.norsazo.cooper.stockist;

import android.location.Address;
import android.location.Location;
import android.support.annotation.Nullable;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.GeocodeService;
import com.norsazo.cooper.infrastructure.MainThreadBus;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.stockist.StockistLocatorService.GeocoderFailedEvent.GeocoderFailureReason;
import com.norsazo.cooper.stockist.StockistLocatorService.HttpRequestFailedEvent.HttpRequestFailureReason;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class StockistLocatorServiceDecoWS implements StockistLocatorService
{
	private final MainThreadBus bus;
	private final WebClient webClient;
	private final GeocodeService geocoder;
	private final List<String> countries;
	private final String serviceUrl;
	private final String allStoresProductRange;
	private final String language;
	private final Gson gson = new Gson();

	/**
	 * True while the single fallback search is in flight. It is set before the retry and cleared
	 * after a successful parse or a second format failure, so a retry never starts another retry.
	 */
	private boolean attemptingAlternativeSearch = false;

	@Inject
	public StockistLocatorServiceDecoWS(MainThreadBus bus,
	                                    WebClient webClient,
	                                    GeocodeService geocoder,
	                                    List<String> countries,
	                                    String serviceUrl,
	                                    String allStoresProductRange,
	                                    String language)
	{
		this.bus = bus;
		this.webClient = webClient;
		this.geocoder = geocoder;
		this.countries = countries;
		this.serviceUrl = serviceUrl;
		this.allStoresProductRange = allStoresProductRange;
		this.language = language;
	}

	@Override
	public void findStockists(Address address, String productRange)
	{
		// Only the address's coordinates are used, with the default radius of 50 from the
		// three-argument overload.
		findStockists(address.getLatitude(), address.getLongitude(), productRange);
	}

	@Override
	public void findStockists(final double lat, final double lon, final @Nullable String productRange, float radius)
	{
		// The range argument must match the template: it is required when the URL has a {range}
		// placeholder and must be null when it has none, otherwise an IllegalArgumentException is
		// thrown.
		boolean serviceUrlContainsRange = serviceUrl.contains("{range}");
		if (serviceUrlContainsRange)
		{
			Preconditions.checkArgument(productRange != null,
					"When the stockist URL contains a {range} tag, the product range shouldn't be null");
		}
		else
		{
			Preconditions.checkArgument(productRange == null,
					"When the stockist URL doesn't contain a {range} tag, the product range should be null");
		}

		// Placeholders are replaced by their Java string forms. For example, lat={lat}&r={radius}
		// with lat 51.5 and radius 50 becomes lat=51.5&r=50.0, and placeholders missing from the
		// template are left alone.
		String url = serviceUrl.replace("{lat}", Double.toString(lat))
				.replace("{lon}", Double.toString(lon))
				.replace("{radius}", Float.toString(radius))
				.replace("{lang}", language);

		// The comparison ignores case, so tinted_products also matches, and a null range gives
		// false.
		final boolean searchingForMixingMachineStockist = "TINTED_PRODUCTS".equalsIgnoreCase(productRange);
		if (serviceUrlContainsRange)
		{
			if (searchingForMixingMachineStockist)
			{
				// A tinted search asks the service for the all-stores range and filters by mixing
				// machine afterwards.
				url = url.replace("{range}", allStoresProductRange);
			}
			else
			{
				url = url.replace("{range}", productRange);
			}
		}

		webClient.get(url, new DefaultJsonResponseHandler() {

			@Override
			public void handleJsonResponse(JsonReader reader) throws IOException
			{
				assert !Threading.isOnMainThread();

				List<DecoStockist> decoStockists = gson.fromJson(
						reader, new TypeToken<List<DecoStockist>>() {}.getType());

				List<Stockist> stockists = Lists.newArrayList();
				for (DecoStockist decoStockist : decoStockists)
				{
					// Tinted searches drop entries without a mixing machine; all other searches
					// keep every entry.
					if (searchingForMixingMachineStockist && !decoStockist.hasMixingMachine())
					{
						continue;
					}

					stockists.add(decoStockist.getStockist(lat, lon));
				}

				// The event carries the searched coordinates and the range as passed in, not the
				// substituted all-stores range.
				bus.postOnMainThread(
						new StockistsFoundEvent(stockists, new GeoLocation(lat, lon), productRange));

				// Clearing the flag here lets a format error from a later search start its own
				// retry.
				attemptingAlternativeSearch = false;
			}

			@Override
			public void handleException(Exception ex)
			{
				// Only a JSON format error leads to the fallback search; any other exception is
				// reported as NO_RESPONSE at once.
				if (ex instanceof JsonSyntaxException)
				{
					if (!attemptingAlternativeSearch)
					{
						// See if it works when we do an empty product range search around the same location
						attemptingAlternativeSearch = true;
						// The retry passes an empty range and a fixed 50 radius. The range is an
						// empty string when the URL contains {range} and null otherwise, so it
						// passes the precondition either way.
						StockistLocatorServiceDecoWS.this.findStockists(
								lat, lon, serviceUrl.contains("{range}") ? "" : null, 50);
					}
					else
					{
						// The fallback also failed to parse, so the format error is reported and
						// the flag is reset.
						bus.postOnMainThread(
								new HttpRequestFailedEvent(
										HttpRequestFailureReason.BAD_RESPONSE_FORMAT, ex));

						attemptingAlternativeSearch = false;
					}
				}
				else
				{
					bus.postOnMainThread(
							new HttpRequestFailedEvent(HttpRequestFailureReason.NO_RESPONSE, ex));
				}

			}
		});
	}

	@Override
	public void findStockists(double lat, double lon, String productRange)
	{
		findStockists(lat, lon, productRange, 50);
	}

	@Override
	public void findStockists(String address, final String productRange)
	{
		// Asks the geocoder for at most 20 places matching the text.
		geocoder.getFromLocationName(address, 20, new GeocodeService.ResultHandler()
		{

			@Override
			public void handleGeocodeResult(final List<Address> addresses)
			{
				final List<Address> addressesInConfiguredCountries = Lists.newArrayList();
				for (final Address address : addresses)
				{
					// A place is kept when its country code is in the configured list. A place
					// whose locality is Nicosia is also kept when CY is configured, whatever code
					// the geocoder gave it.
					if ((countries.contains(address.getCountryCode())) || 
						(countries.contains("CY") && "Nicosia".equals(address.getLocality())))
					{
						addressesInConfiguredCountries.add(address);
					}
				}
	
				// No kept places is reported as a geocoder failure, exactly one is searched by its
				// coordinates at radius 50, and several are posted as a MultiplePlacesEvent.
				if (addressesInConfiguredCountries.size() == 0)
				{
					bus.postOnMainThread(new GeocoderFailedEvent(
							GeocoderFailureReason.NO_LOCATIONS_FOUND, null));
				}
				else if (addressesInConfiguredCountries.size() == 1)
				{
					findStockists(addressesInConfiguredCountries.get(0).getLatitude(), addressesInConfiguredCountries.get(0).getLongitude(), productRange);
				}
				else if (addressesInConfiguredCountries.size() > 1)
				{
					bus.postOnMainThread(new MultiplePlacesEvent(addressesInConfiguredCountries));
				}
			}

			@Override
			public void handleGeocodeFailure(IOException geocodeFailure)
			{
				bus.postOnMainThread(
						new GeocoderFailedEvent(GeocoderFailureReason.NO_RESPONSE, geocodeFailure));
			}
		});
	}

	/**
	 * Gson target for one entry of the reply; only Name, ProductDetails and StoreDetails are read,
	 * and nested objects are kept as maps.
	 */
	public class DecoStockist
	{
		@SerializedName("Name")
		private String name;

		@SerializedName("ProductDetails")
		private Map<String, Object> productDetails;

		@SerializedName("StoreDetails")
		private Map<String, Object> storeDetails;

		public Stockist getStockist(double searchLat, double searchLon)
		{
			try
			{
				String emailAddress = "";
				String website = "";

				// A ContactDetails or Location value that is not an object, or a field inside one
				// that is not a string, throws ClassCastException, which the catch below rethrows
				// as JsonSyntaxException.
				@SuppressWarnings("unchecked")
				Map<String, String> contactDetails = (Map<String, String>) storeDetails.get(
						"ContactDetails");
				if (contactDetails.containsKey("EmailAddress"))
				{
					emailAddress = contactDetails.get("EmailAddress");
				}
				if (contactDetails.containsKey("Homepage_URL"))
				{
					website = contactDetails.get("Homepage_URL");
				}

				@SuppressWarnings("unchecked")
				Map<String, String> location = (Map<String, String>) storeDetails.get("Location");

				Address address = new Address(Locale.getDefault());
				int addressLine = 0;
				String[] addressLineSections = new String[]{"Address", "AddressAddition", "AddresssAddition", "Town", "Region"};
				for (String addressSection : addressLineSections)
				{
					if (location.containsKey(addressSection)) 
					{
						address.setAddressLine(addressLine++, location.get(addressSection));
					}
				}

				address.setCountryName(location.get("Country"));
				address.setPostalCode(location.get("Postcode"));
				address.setPhone(contactDetails.get("Phone"));
				address.setLatitude(Double.parseDouble(location.get("Latitude")));
				address.setLongitude(Double.parseDouble(location.get("Longitude")));

				float[] distance = new float[3];
				Location.distanceBetween(
						searchLat, searchLon, address.getLatitude(), address.getLongitude(), distance);

				return new Stockist(name, address, website, emailAddress);
			}
			catch (ClassCastException ex)
			{
				throw new JsonSyntaxException("Unexpected Json format", ex);
			}
		}

		/**
		 * Returns true only for a Tinted value that is boolean true or a string
		 * Boolean.parseBoolean accepts, such as TRUE in any case; a missing value or any other
		 * type gives false.
		 */
		public boolean hasMixingMachine()
		{
			Object tinted = productDetails.get("Tinted");
			if (tinted instanceof String)
			{
				return Boolean.parseBoolean((String) tinted);
			}
			else if (tinted instanceof Boolean)
			{
				return (Boolean) tinted;
			}
			else
			{
				return false;
			}
		}
	}
}
