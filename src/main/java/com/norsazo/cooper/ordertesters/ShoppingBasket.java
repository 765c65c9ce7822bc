/*
 * Keeps the tester basket: an ordered list of colours with no duplicates, saved as comma-separated
 * ids in SharedPreferences, plus delivery options built from the key maps passed to the
 * constructor. Each add, remove or clear rewrites the saved ids and then tells the optional
 * listener to refresh delivery options and totals. Enabled options, the delivery price and the
 * totals are worked out again from the current item count on each call, not cached. At checkout
 * the basket, the chosen delivery option and, for card payment, the address become query
 * parameters, and orderIdFromUrl reads the order id from the success URL.
 */
package com.norsazo.cooper.ordertesters;

import android.content.SharedPreferences;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.infrastructure.ordertesters.DeliveryAddress;
import com.norsazo.cooper.infrastructure.ordertesters.DeliveryOption;
import com.norsazo.cooper.infrastructure.ordertesters.PriceRepository;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShoppingBasket implements BaseActivity.OrderableItemsContainer
{
	private static final String SAVED_COLOURS_KEY = "SavedBasketColours";

	public static enum PaymentOption
	{
		CREDIT_CARD, PAYPAL
	}

	/**
	 * Keys of each map given to the constructor; CAPPED counts as true only when its text equals
	 * "true" ignoring case, and any other text means not capped.
	 */
	public static enum DeliveryOptionKey
	{
		CODE, NAME, CAPPED
	}

	public static interface ShoppingBasketListener
	{
		void onInvalidateDeliveryOptions(final ShoppingBasket shoppingBasket);

		void onInvalidateTotals(final ShoppingBasket shoppingBasket);
	}

	public final NumberFormat currencyFormatter;

	private final PriceRepository priceRepo;
	private DeliveryOption selectedDeliveryOption;
	private ShoppingBasketListener listener = null;
	private DeliveryAddress deliveryAddress;
	private List<DeliveryOption> deliveryOptions = Lists.newArrayList();
	/**
	 * Holds the constructor argument, with its {capped_courier_price} token replaced during
	 * construction.
	 */
	private String deliveryInfo;
	/**
	 * Insertion-ordered colours with no duplicates by equals; this order is kept both in the saved
	 * id string and in the ItemIDs parameter.
	 */
	private List<Colour> items = Lists.newArrayList();
	private final SharedPreferences preferences;
	private final ColourDataRepository colourRepo;

	public ShoppingBasket(PriceRepository priceRepo, String deliveryInfo, NumberFormat currencyFormatter,
			ArrayList<HashMap<DeliveryOptionKey, String>> deliveryOptions, SharedPreferences preferences,
			ColourDataRepository colourRepo)
	{
		this.priceRepo = Preconditions.checkNotNull(priceRepo);
		this.currencyFormatter = Preconditions.checkNotNull(currencyFormatter);
		this.deliveryInfo = Preconditions.checkNotNull(deliveryInfo);
		this.preferences = Preconditions.checkNotNull(preferences);
		this.colourRepo = Preconditions.checkNotNull(colourRepo);

		for (HashMap<DeliveryOptionKey, String> delOptHash : deliveryOptions)
		{
			String code = delOptHash.get(DeliveryOptionKey.CODE);
			String name = delOptHash.get(DeliveryOptionKey.NAME);
			boolean capped = delOptHash.get(DeliveryOptionKey.CAPPED).toLowerCase(Locale.US).equals("true");
			DeliveryOption deliveryOption = new DeliveryOption(priceRepo, code, name, capped);

			this.deliveryOptions.add(deliveryOption);

			// Swap out the {capped_courier_price} token in the delivery info
			if (deliveryOption.name.toLowerCase(Locale.US).contains("courier"))
			{
				// Only options whose name contains "courier" in any case are used, priced for one
				// item; once the first one has replaced the token, later courier options find
				// nothing to replace.
				String courierPrice = currencyFormatter.format(deliveryOption.getPrice(1));
				this.deliveryInfo = this.deliveryInfo.replaceAll("\\{capped_courier_price\\}", courierPrice);
			}
		}

		// Restoring goes through addItem, so duplicate saved ids are dropped and the ids are
		// written back; no listener is set yet, so nothing is notified.
		loadBasketColours();
	}

	private void loadBasketColours()
	{
		// An empty default means nothing was saved; otherwise each comma-separated part must parse
		// as an integer, or Integer.parseInt throws NumberFormatException out of the constructor.
		String savedBasketColoursString = preferences.getString(SAVED_COLOURS_KEY, "");
		if (savedBasketColoursString.length() > 0)
		{
			for (String colourIdString : savedBasketColoursString.split(","))
			{
				addItem(colourRepo.getColourWithId(Integer.parseInt(colourIdString)));
			}
		}
	}

	private void saveBasketColours()
	{
		List<String> colourIds = Lists.newArrayList();
		for (Colour colour : getItems())
		{
			colourIds.add(String.valueOf(colour.getId()));
		}

		// commit writes synchronously; an empty basket stores the empty string, which
		// loadBasketColours reads as nothing saved.
		preferences.edit().putString(SAVED_COLOURS_KEY, Joiner.on(",").join(colourIds)).commit();
	}

	public void setListener(ShoppingBasketListener listener)
	{
		this.listener = listener;
	}

	public void setDeliveryAddress(DeliveryAddress deliveryAddress)
	{
		this.deliveryAddress = deliveryAddress;
	}

	public void setSelectedDeliveryOption(DeliveryOption deliveryOption)
	{
		// Compared by reference, so passing the current option again neither changes state nor
		// notifies the listener.
		if (selectedDeliveryOption != deliveryOption)
		{
			selectedDeliveryOption = deliveryOption;
			if (listener != null)
			{
				listener.onInvalidateDeliveryOptions(this);
				listener.onInvalidateTotals(this);
			}
		}
	}

	public DeliveryOption getSelectedDeliveryOption()
	{
		// Lazily picks the first enabled option, going through the setter so the listener is told
		// of the choice.
		if (selectedDeliveryOption == null)
			setSelectedDeliveryOption(getEnabledDeliveryOptions().get(0));
		return selectedDeliveryOption;
	}

	public void addItem(Colour colour)
	{
		// A colour already present is ignored entirely: no save and no notification.
		if (!items.contains(colour))
		{
			items.add(colour);
			saveBasketColours();

			// Which options are enabled depends on the item count, so if the current one has
			// dropped out the first enabled option replaces it; that can notify the listener once
			// before the notification below.
			if (getEnabledDeliveryOptions().size() > 0 && !getEnabledDeliveryOptions().contains(getSelectedDeliveryOption()))
				setSelectedDeliveryOption(getEnabledDeliveryOptions().get(0));

			if (listener != null)
			{
				listener.onInvalidateDeliveryOptions(this);
				listener.onInvalidateTotals(this);
			}
		}
	}

	public void removeItem(Colour colour)
	{
		if (items.contains(colour))
		{
			items.remove(colour);
			saveBasketColours();

			// Same reselection as in addItem, since removing an item changes the prices the
			// options are compared on.
			if (getEnabledDeliveryOptions().size() > 0 && !getEnabledDeliveryOptions().contains(getSelectedDeliveryOption()))
				setSelectedDeliveryOption(getEnabledDeliveryOptions().get(0));

			if (listener != null)
			{
				listener.onInvalidateDeliveryOptions(this);
				listener.onInvalidateTotals(this);
			}
		}
	}

	public void removeAllItems()
	{
		// Unlike removeItem, the selected delivery option is not reconsidered here.
		items.clear();
		saveBasketColours();

		if (listener != null)
		{
			listener.onInvalidateDeliveryOptions(this);
			listener.onInvalidateTotals(this);
		}
	}

	public boolean hasItem(Colour colour)
	{
		return items.contains(colour);
	}

	/***************
	 * DELIVERY
	 **************/

	public List<DeliveryOption> getAvailableDeliveryOptions()
	{
		// A fresh list, so callers cannot change the basket's own options.
		ArrayList<DeliveryOption> options = Lists.newArrayList();
		for (DeliveryOption delOpt : deliveryOptions)
			options.add(delOpt);
		return options;
	}

	public List<DeliveryOption> getEnabledDeliveryOptions()
	{
		// Starts at Float.MAX_VALUE and keeps the lowest price any option charges for the current
		// item count; with no options both loops do nothing and the result is empty.
		BigDecimal cheapest = new BigDecimal(Float.MAX_VALUE);
		for (Iterator<DeliveryOption> itr = deliveryOptions.iterator(); itr.hasNext();)
		{
			DeliveryOption delOpt = itr.next();
			cheapest = cheapest.min(delOpt.getPrice(items.size()));
		}

		List<DeliveryOption> enabledOptions = Lists.newArrayList();
		for (Iterator<DeliveryOption> itr = deliveryOptions.iterator(); itr.hasNext();)
		{
			DeliveryOption delOpt = itr.next();
			// Because cheapest is the minimum over all options, a capped option passes only when
			// its price equals it; e.g. capped at 5.00 and uncapped at 3.00 leaves only the
			// uncapped one, while 3.00 each keeps both. Uncapped options are always enabled.
			if (delOpt.capped)
			{
				if (delOpt.getPrice(items.size()).compareTo(cheapest) <= 0)
					enabledOptions.add(delOpt);
			}
			else
			{
				enabledOptions.add(delOpt);
			}
		}

		return enabledOptions;
	}

	/***************
	 * INFO
	 **************/

	public List<Colour> getItems()
	{
		// An immutable snapshot: callers can read it but not alter the basket, and later changes
		// do not show in it.
		return ImmutableList.copyOf(items);
	}

	@Override
	public int getItemCount()
	{
		return getItems().size();
	}

	public String getDeliveryInfo()
	{
		return deliveryInfo;
	}

	/***************
	 * CALCULATIONS
	 **************/

	public BigDecimal getSingleItemPrice()
	{
		return priceRepo.getTesterPrice();
	}

	public BigDecimal getItemSubtotal()
	{
		// E.g. three testers at 1.50 each give 4.50.
		BigDecimal numberOfTesters = new BigDecimal(getItemCount());
		return priceRepo.getTesterPrice().multiply(numberOfTesters);
	}

	public BigDecimal getDeliverySubtotal()
	{
		// Priced by the selected option for the whole item count; a default option is picked first
		// if none is chosen.
		return getSelectedDeliveryOption().getPrice(getItemCount());
	}

	public BigDecimal getGrandTotal()
	{
		return getItemSubtotal().add(getDeliverySubtotal());
	}

	/***************
	 * ORDERING
	 **************/

	public boolean areDeliveryDetailsNeeded(PaymentOption paymentOption)
	{
		return paymentOption == PaymentOption.CREDIT_CARD;
	}

	private String getPaintColourId(Colour colour)
	{
		// "Deep Sea Blue" becomes "deep_sea_blue"; each single space becomes one underscore.
		return colour.getName().toLowerCase(Locale.US).replaceAll(" ", "_");
	}

	private String getBasketItemsParameter()
	{
		List<String> paintColourQueryIds = Lists.newArrayList();
		for (Colour item : getItems())
			paintColourQueryIds.add(getPaintColourId(item));

		Joiner joiner = Joiner.on(",");
		return joiner.join(paintColourQueryIds);
	}

	private Map<String, String> getQueryStringParamsForDeliveryDetails()
	{
		// With no address set the map stays empty, so the card order then carries no address
		// fields.
		Map<String, String> deliveryDetails = Maps.newHashMap();
		if (deliveryAddress != null)
		{
			deliveryDetails.put("title", deliveryAddress.title);
			deliveryDetails.put("firstname", deliveryAddress.firstName);
			deliveryDetails.put("lastname", deliveryAddress.lastName);
			deliveryDetails.put("companyname", "--");
			deliveryDetails.put("email", deliveryAddress.email);
			deliveryDetails.put("address", deliveryAddress.street);
			deliveryDetails.put("town", deliveryAddress.town);
			deliveryDetails.put("county", deliveryAddress.county);
			deliveryDetails.put("postcode", deliveryAddress.postcode);
		}
		return deliveryDetails;
	}

	private Map<String, String> getQueryStringParamsForOrder()
	{
		Map<String, String> orderDetails = Maps.newHashMap();
		orderDetails.put("siteId", "EUKDLX");
		orderDetails.put("action", "multiadd");
		orderDetails.put("ItemType", "sku");
		orderDetails.put("ItemIDs", getBasketItemsParameter());
		orderDetails.put("additionalinfo", "iPhone");
		orderDetails.put("Submit", "Submit");
		orderDetails.put("reset", "Y");
		// "Y" only when the selected option's name equals "Courier" ignoring case, which is
		// stricter than the substring test the constructor uses for the courier price.
		orderDetails.put("courier", selectedDeliveryOption.name.equalsIgnoreCase("Courier") ? "Y" : "N");
		orderDetails.put("ff", "3");
		return orderDetails;
	}

	public Map<String, String> getQueryStringParameters(PaymentOption paymentOption)
	{
		// Order parameters come first, then payment-specific ones; only card payment adds delivery
		// details, matching areDeliveryDetailsNeeded.
		Map<String, String> queryParams = getQueryStringParamsForOrder();
		switch (paymentOption)
		{
		case CREDIT_CARD:
			queryParams.put("successURL", "/mobile/checkout/confirm_details.jsp");
			queryParams.put("failURL", "/mobile/checkout/checkout_fail.jsp");
			queryParams.putAll(getQueryStringParamsForDeliveryDetails());
			break;
		case PAYPAL:
			queryParams.put("successURL", "/mobile/checkout/paypal_mobile_checkout.jsp");
			queryParams.put("failURL", "/mobile/checkout/checkout_fail.jsp");
			break;
		}
		return queryParams;
	}

	public String orderIdFromUrl(String url)
	{
		String orderId = null;
		// Returns null unless the URL contains the success page path in any case; otherwise the id
		// is the text after the first '?' between the first and any second '=', e.g.
		// ".../iphone_success.jsp?orderId=123" gives "123".
		if (url.toLowerCase(Locale.US).contains("/mobile/checkout/iphone_success.jsp"))
			orderId = url.split("\\?")[1].split("=")[1];
		return orderId;
	}
}
