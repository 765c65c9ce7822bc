/*
 * Shows the paint testers in the injected ShoppingBasket as a list of rendered tester-pack images,
 * with a header and a footer. The footer holds the price labels, the delivery radio buttons and
 * the two payment buttons. The basket is the shared state: the fragment reads counts, prices and
 * delivery options from it, and writes delivery choices and removals back. While the fragment is
 * resumed it is the basket's listener, so basket invalidations refresh the footer. Images are
 * rendered off the main thread by LoadTesterPacksTask from a snapshot of the basket items. They
 * are then wrapped in TestersArrayAdapter, which keeps the colours and bitmaps index-aligned.
 * Pressing a payment button posts ChooseTestersFinishedEvent on the bus.
 */
package com.norsazo.cooper.ordertesters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.infrastructure.ordertesters.DeliveryOption;
import com.norsazo.cooper.infrastructure.saveditems.Saveables;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ChooseTestersFragment extends BaseListFragment
	implements ShoppingBasket.ShoppingBasketListener,
				CompoundButton.OnCheckedChangeListener,
				View.OnClickListener
{
	/**
	 * Package-visible so the injection adapter in the same package can assign them directly.
	 */
	@Inject Bus bus;
	@Inject ShoppingBasket basket;
	@Inject ColourDataRepository colourRepo;
	@Inject SavedItemsRepository savedItemsRepo;
	
	/**
	 * Bound from the footer in onViewCreated; the update methods dereference them, so those
	 * methods must not run before the view exists.
	 */
	private RadioGroup deliveryOpts;
	private TextView testersDescLabel;
	private TextView deliveryDescLabel;
	private TextView testersPriceLabel;
	private TextView deliveryPriceLabel;
	private TextView totalPriceLabel;
	private Button payByCreditCard;
	private Button payByPayPal;
	
	private TestersArrayAdapter listAdapter;
	
	@Override
	public String getAnalyticsName() {
		return "OrderTesters";
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.title_testers_order_testers);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_choose_testers, container, false);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Button addAllSavedColours = (Button)view.findViewById(R.id.add_saved_colours_button);
		addAllSavedColours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds every saved colour, refreshes the footer, then re-renders the whole list,
				// because the adapter is built only from a task snapshot.
				for (Colour colour : getAllSavedColours()) basket.addItem(colour);
				updateBasketTotals();
				updateDeliveryOptions();
				updateButtons();
				loadTesterPacksInBackground();
			}
		});
		// Visibility is decided once, when the view is created, and is not re-evaluated after the
		// button is used.
		addAllSavedColours.setVisibility(getAllSavedColours().size() > 0 ? View.VISIBLE : View.GONE);

		View headerView = View.inflate(getActivity(), R.layout.list_choose_testers_header, null);
		// A null data object and false make the header unselectable; the footer is added the same
		// way.
		getListView().addHeaderView(headerView, null, false);
		
		View footerView = View.inflate(getActivity(), R.layout.list_choose_testers_footer, null);
		getListView().addFooterView(footerView, null, false);
		
		payByCreditCard = (Button)footerView.findViewById(R.id.button_credit_card);
		payByPayPal = (Button)footerView.findViewById(R.id.button_paypal);
		testersDescLabel = (TextView)footerView.findViewById(R.id.testers_description);
		testersPriceLabel = (TextView)footerView.findViewById(R.id.testers_price);
		deliveryDescLabel = (TextView)footerView.findViewById(R.id.delivery_description);
		deliveryPriceLabel = (TextView)footerView.findViewById(R.id.delivery_price);
		totalPriceLabel = (TextView)footerView.findViewById(R.id.total_price);
		
		footerView.findViewById(R.id.delivery_info_button).setOnClickListener(this);
		payByCreditCard.setOnClickListener(this);
		payByPayPal.setOnClickListener(this);
		
		deliveryOpts = (RadioGroup)footerView.findViewById(R.id.delivery_opts_group);
		// One radio button per available option, with the DeliveryOption kept as its tag so that
		// onCheckedChanged and updateDeliveryOptions can map the button back to the option.
		for (DeliveryOption delOpt : basket.getAvailableDeliveryOptions()) {
			RadioButton deliveryOpt = new RadioButton(getActivity());
			deliveryOpt.setText(delOpt.name);
			deliveryOpt.setTag(delOpt);
			deliveryOpt.setOnCheckedChangeListener(this);
			deliveryOpts.addView(deliveryOpt);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Starts the first render once the activity exists; the task reads resources through the
		// fragment.
		loadTesterPacksInBackground();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Registered only while resumed and cleared in onPause, so basket callbacks never reach a
		// paused fragment. The refresh here catches changes made while it was not listening.
		basket.setListener(this);
		updateBasketTotals();
		updateDeliveryOptions();
		updateButtons();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		basket.setListener(null);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the adapter and its bitmap list along with the view.
		setListAdapter(null);
	}
	
	/**
	 * ListView shows its empty view only while the adapter is missing or empty, so this swaps
	 * between the progress bar during loading and the no-items view afterwards.
	 */
	private void setEmptyView(final int viewId) {
		// Hide the old empty view before switching to the new one
		if (getListView().getEmptyView() != null)
			getListView().getEmptyView().setVisibility(View.GONE);

		getListView().setEmptyView(getView().findViewById(viewId));
	}
	
	private void loadTesterPacksInBackground() {
		List<Colour> basketItems = basket.getItems();
		// Copies the items into an array so the background task works on a fixed set of colours
		// even if the basket changes meanwhile.
		new LoadTesterPacksTask().execute(basketItems.toArray(new Colour[basketItems.size()]));
	}
	
	private void updateBasketTotals()
	{
		testersDescLabel.setText(getActivity().getString(R.string.title_testers_description, String.valueOf(basket.getItemCount())));
		deliveryDescLabel.setText(getActivity().getString(R.string.title_testers_delivery_description, basket.getSelectedDeliveryOption().name));
		testersPriceLabel.setText(basket.currencyFormatter.format(basket.getItemSubtotal()));
		deliveryPriceLabel.setText(basket.currencyFormatter.format(basket.getDeliverySubtotal()));
		totalPriceLabel.setText(basket.currencyFormatter.format(basket.getGrandTotal()));
	}
	
	private void updateDeliveryOptions()
	{
		for (int i = 0; i < deliveryOpts.getChildCount(); ++i) {
			View v = deliveryOpts.getChildAt(i);
			if (v instanceof RadioButton) {
				RadioButton rb = (RadioButton)v;
				// Enabled state comes from the basket's enabled list. Checked state is set only on
				// the button whose tag equals the selected option, so the radio group mirrors the
				// basket.
				rb.setEnabled(basket.getEnabledDeliveryOptions().contains(rb.getTag()));
				rb.setChecked(basket.getSelectedDeliveryOption().equals(rb.getTag()));
			}
		}
	}
	
	private void updateButtons()
	{
		// Payment is possible only with at least one tester; for example, a count of 0 disables
		// both buttons.
		payByCreditCard.setEnabled(basket.getItemCount() > 0);
		payByPayPal.setEnabled(basket.getItemCount() > 0);
	}

	@Override
	public void onClick(View v) {
		// One listener serves three footer views, so the view id chooses the action.
		if (v.getId() == R.id.delivery_info_button) {
			displayDeliveryInformation();
		} else if (v.getId() == R.id.button_credit_card) {
			payWithCreditCard();
		} else if (v.getId() == R.id.button_paypal) {
			payWithPayPal();
		}
	}
	
	public void displayDeliveryInformation()
	{
		AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(), getString(R.string.alert_title_delivery_info), 0);
		builder.setMessage(basket.getDeliveryInfo());
		builder.setPositiveButton(R.string.button_delivery_info_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Carries the chosen payment method to whichever bus subscriber continues the order; the
	 * fragment does not handle payment itself.
	 */
	public static class ChooseTestersFinishedEvent {
		public final ShoppingBasket.PaymentOption paymentOption;
		public ChooseTestersFinishedEvent(ShoppingBasket.PaymentOption paymentOption) {
			this.paymentOption = paymentOption;
		}
	}
	
	public void payWithCreditCard()
	{
		bus.post(new ChooseTestersFinishedEvent(ShoppingBasket.PaymentOption.CREDIT_CARD));
	}
	
	public void payWithPayPal()
	{
		bus.post(new ChooseTestersFinishedEvent(ShoppingBasket.PaymentOption.PAYPAL));
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Unchecking also calls this method for the previously checked button, and that case is
		// ignored so that only the newly checked option reaches the basket.
		if (isChecked) {
			basket.setSelectedDeliveryOption((DeliveryOption)buttonView.getTag());
		}
	}

	@Override
	public void onInvalidateDeliveryOptions(ShoppingBasket sender) {
		updateDeliveryOptions();
	}

	@Override
	public void onInvalidateTotals(ShoppingBasket sender) {
		updateBasketTotals();
		updateButtons();
	}
	
	private List<Colour> getAllSavedColours() {
		// Saved items are taken sorted by date and resolved to colours through colourRepo. The
		// query runs again on every call.
		return Saveables.getAllSavedColours(savedItemsRepo.getAllSavedItemsSortedByDate(), colourRepo);
	}
	
	private class LoadTesterPacksTask extends AsyncTask<Colour, Void, List<Bitmap>> {
		/**
		 * Starts as an empty array so it is never null. doInBackground replaces it with the
		 * snapshot, and onPostExecute builds the adapter from it.
		 */
		private Colour[] colours = new Colour[0];
		
		@Override
		protected List<Bitmap> doInBackground(Colour... colourArray) {
			colours = colourArray;
			List<Bitmap> paintTesterPacks;
			
			// If the fragment is detached, no resources are available, so no images are rendered.
			// onPostExecute also skips the adapter in that case.
			if (getActivity() == null) {
				paintTesterPacks = Lists.newArrayList();
			} else {
				// The dimension resource is in pixels and truncated to int; width and height are
				// equal, so each pack is square.
				int packImageSize = (int)getResources().getDimension(R.dimen.tester_pack_image_size);
				paintTesterPacks = Lists.newArrayList();
				for (Colour colour : colourArray) paintTesterPacks.add(getTesterPack(packImageSize, packImageSize, colour));
			}
			
			return paintTesterPacks;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work, so the progress bar shows while
			// the images render.
			setEmptyView(R.id.progress_bar);
		}
		
		@Override
		protected void onPostExecute(List<Bitmap> paintTesterPacks) {
			super.onPostExecute(paintTesterPacks);
			
			// The fragment may have been detached, or its view destroyed, while the task ran.
			if (getActivity() != null && getView() != null) {
				// The adapter is built from the colours the task was started with, so the bitmap
				// list and the item list always match.
				listAdapter = new TestersArrayAdapter(getActivity(), Arrays.asList(colours), paintTesterPacks);
				setListAdapter(listAdapter);
				setEmptyView(R.id.no_items);
			}
		}
		
		/**
		 * Draws in three steps: fill the square with the colour, cut it with the mask, then draw
		 * the pack artwork on top. A mask pixel with alpha 255 clears the colour there, and alpha
		 * 0 leaves it, so the colour remains only where the mask is transparent. When detached, it
		 * returns a fully transparent bitmap of the requested size.
		 */
		private Bitmap getTesterPack(int width, int height, Colour colour) {
			Bitmap testerPack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(testerPack);
			
			if (getActivity() != null) {
				// Load the paint tester mask image
				Bitmap paintMask = BitmapFactory.decodeResource(getResources(), R.drawable.paint_tester_mask);
				
				// Create a new paint in the chosen colour
				Paint paint = new Paint();
				// Alpha 255 makes the fill opaque; the colour's RGB channels set its hue.
				paint.setARGB(255, colour.getRed(), colour.getGreen(), colour.getBlue());
				// Turns off filtering, so the mask is scaled to the target size without smoothing.
				paint.setFilterBitmap(false);
				
				// Fill the whole bitmap with the chosen colour
				canvas.drawRect(new Rect(0, 0, width, height), paint);
				
				// Set only after the fill, so the fill itself draws normally and only the mask
				// uses DST_OUT.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				
				// Overlay the mask with a DstOut transfer mode
				canvas.drawBitmap(paintMask,
		    			new Rect(0, 0, paintMask.getWidth(), paintMask.getHeight()),
		    			new Rect(0, 0, width, height),
		    			paint);
		
				// A null paint uses default source-over drawing, so the pack artwork lies over the
				// coloured shape, stretched to the same size.
				Bitmap pack = BitmapFactory.decodeResource(getResources(), R.drawable.paint_tester);
				canvas.drawBitmap(pack,
		    			new Rect(0, 0, pack.getWidth(), pack.getHeight()),
		    			new Rect(0, 0, width, height),
		    			null);
			}

			return testerPack;
		}
	}
	
	/**
	 * Adapter which displays paint tester packs for the colours in the basket.
	 */
	private class TestersArrayAdapter extends ArrayAdapter<Colour> {
		
		/**
		 * Index-aligned with the adapter's items; removeItem removes from both lists so they stay
		 * in step.
		 */
		List<Bitmap> paintTesterPacks;
		
		public TestersArrayAdapter(Context context, List<Colour> objects, List<Bitmap> paintTesterPacks)
		{
			// Copies the colours into a new ArrayList because the list from Arrays.asList is
			// fixed-size, and ArrayAdapter.remove would fail on it.
			super(context, 0, Lists.newArrayList(objects));
			this.paintTesterPacks = paintTesterPacks;
		}
		
	    @Override  
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {  
	    	// Recycled rows are reused, and every view and listener is rebound below, so no row
	    	// keeps data from an earlier position.
	    	if (convertView == null) {
	    		convertView = View.inflate(getContext(), R.layout.list_choose_testers_item, null);
	    	}
	    			
	    	ImageView paintTesterImage = (ImageView)convertView.findViewById(R.id.paint_tester);
	    	final TextView name = (TextView)convertView.findViewById(R.id.colour_name);
	    	TextView price = (TextView)convertView.findViewById(R.id.price);
	    	ImageView removeButton = (ImageView)convertView.findViewById(R.id.delete_button);
	
	    	final Colour colour = getItem(position);
	    	// The same position indexes the bitmap list, which relies on both lists having equal
	    	// order and length.
	    	paintTesterImage.setImageBitmap(paintTesterPacks.get(position));
	    	name.setText(colour.getName());
	    	// Every tester shows the same single-item price from the basket.
	    	price.setText(basket.currencyFormatter.format(basket.getSingleItemPrice()));
	    	removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for confirmation and names the colour from the row's text. The negative
					// button has no listener, so it only closes the dialog.
					AlertDialogs.newCustomTitleBuilder(
							getContext(),
							getString(R.string.order_testers_confirm_remove_title),
							0
					).setMessage(
							getString(R.string.order_testers_confirm_remove_message, name.getText())
					).setNegativeButton(
							R.string.order_testers_confirm_remove_no,
							null
					).setPositiveButton(
							R.string.order_testers_confirm_remove_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Updates the basket first, so it can notify the fragment's
									// totals, then removes the row from the adapter.
									basket.removeItem(colour);
									removeItem(position);
								}
							}
					).show();
				}
			});
	    	
	    	return convertView;   
	    } 
	    
	    @Override
	    public boolean areAllItemsEnabled() {
	    	// Together with isEnabled, this makes rows unclickable; removal happens only through
	    	// the delete button.
	    	return false;
	    }
	    
	    @Override
	    public boolean isEnabled(int position) {
	    	return false;
	    }
	    
	    public void removeItem(int position) {
	    	// Removes the bitmap by index before the colour, while getItem(position) still refers
	    	// to the same row. ArrayAdapter.remove then notifies the list to redraw.
	    	paintTesterPacks.remove(position);
	    	remove(getItem(position));
	    }
	    
	}
	
}
