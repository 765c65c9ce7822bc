package com.norsazo.cooper.colour;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.PaintColourView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import javax.inject.Inject;

/**
 * Shows a photo and allows the user to select a point to get the colour of.
 *
 * The photo uri needs to be specified using the {@link #createArgsBundle(android.net.Uri)}
 * function
 */
public class ColourFromPhotoFragment extends BaseFragment implements View.OnTouchListener
{
	/**
	 * The area enlarged in the lens extends PHOTO_AREA_TO_ENLARGE pixels on each side of the touched point
	 */
	public static final int PHOTO_AREA_TO_ENLARGE = 10;

	private final static String SAVED_STATE_RELATIVE_TOUCH_X_POSITION = "Relative Touch X Position";
	private final static String SAVED_STATE_RELATIVE_TOUCH_Y_POSITION = "Relative Touch Y Position";

	@Inject ColourDataRepository colourRepository;
	@Inject DataLocalization dataLocalization;
	@Inject SavedItemsRepository savedItemsRepo;

	private ProgressBar loadingIndicator;
	private ImageView selectablePhoto;
	private ImageView lens;
	private Bitmap loupe;
	private List<PaintColourView> paintColourViews;
	private List<Colour> closestMatches;

	private Target photoTarget = new Target()
	{
		public void onPrepareLoad(Drawable placeHolderDrawable)
		{
		}

		public void onBitmapFailed(Drawable errorDrawable)
		{
		}

		public void onBitmapLoaded(Bitmap loadedPhoto, Picasso.LoadedFrom from)
		{
			displayPhoto = loadedPhoto;
			selectablePhoto.setImageBitmap(displayPhoto);
			// The touch listener is attached only once a bitmap exists, because onTouch and the
			// offset helpers require displayPhoto to be set.
			selectablePhoto.setOnTouchListener(ColourFromPhotoFragment.this);

			// A NaN pair means no touch was recorded or restored, so no loupe is drawn until the
			// user touches the photo.
			if (!(Float.isNaN(relativeTouchX) || Float.isNaN(relativeTouchY)))
			{
				// Rounding the restored fraction can land exactly on the width, e.g. 0.9995 * 1000
				// rounds to 1000, so it is clamped to the last valid pixel before getPixel is
				// called.
				int touchX = Math
					.min(Math.round(relativeTouchX * displayPhoto.getWidth()), displayPhoto.getWidth() - 1);
				int touchY = Math
					.min(Math.round(relativeTouchY * displayPhoto.getHeight()), displayPhoto.getHeight() - 1);
				drawLoupe(touchX, touchY);
			}

			loadingIndicator.setVisibility(View.GONE);
		}
	};
	private Uri photoUri = null;
	private Bitmap displayPhoto = null;
	// Relative position in x and y of the last touch, based on the photo, not ImageViews position
	private float relativeTouchX = Float.NaN;
	private float relativeTouchY = Float.NaN;

	@Override
	public String getTitle()
	{
		return getString(R.string.title_activity_colour_from_photo);
	}

	@Override
	public String getAnalyticsName()
	{
		return "ColourFromPhoto";
	}

	public static Bundle createArgsBundle(Uri selectedImageUri)
	{
		Bundle args = new Bundle();
		args.putParcelable("com.norsazo.cooper.PHOTO_URI", selectedImageUri);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
		{
			photoUri = args.getParcelable("com.norsazo.cooper.PHOTO_URI");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_colour_from_photo, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		loadingIndicator = (ProgressBar) view.findViewById(R.id.loading_indicator);
		selectablePhoto = (ImageView) view.findViewById(R.id.photo);
		lens = (ImageView) view.findViewById(R.id.lens);
		ViewGroup paintColourViewContainer = (ViewGroup) view.findViewById(R.id.colour_menu_buttons);
		paintColourViews = Lists.newArrayList();
		for (int ii = 0; ii < paintColourViewContainer.getChildCount(); ii++)
		{
			final PaintColourView paintColourView = (PaintColourView) paintColourViewContainer.getChildAt(ii);
			paintColourViews.add(paintColourView);

			paintColourView.setSize(PaintColourView.ChipSize.SMALL);
			paintColourView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Clicks are ignored until a point has been sampled, because closestMatches
					// stays null until then.
					if (closestMatches != null)
					{
						// Work out colour index so we know which colour was clicked on
						int selectedColourPosition = paintColourViews.indexOf(v);
						Colour closestMatchColour = closestMatches.get(selectedColourPosition);

						getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ColourFromPhoto",
							Analytics.getLabelForColour(closestMatchColour));

						savedItemsRepo.saveRecentColour(closestMatchColour);

						// When the host asked for a colour result, the chosen id is returned;
						// otherwise the detail screen for that colour is opened.
						if (ColourPicking.shouldProvideColourResult(ColourFromPhotoFragment.this))
						{
							ColourPicking.onFragmentFinishedWithColourId(ColourFromPhotoFragment.this,
								closestMatchColour.getId());
						}
						else
						{
							Fragment colourDetailFragment = ColourDetailFragment.newInstance(closestMatchColour.getId());
							listener.transitionToFragment(colourDetailFragment);
						}
					}
				}
			});
		}

		loupe = BitmapFactory.decodeResource(getResources(), R.drawable.large_picker_lens);

		if (savedInstanceState != null)
		{
			// Both keys are checked because onSaveInstanceState writes them only as a pair, and
			// only when a touch exists.
			if (savedInstanceState.containsKey(SAVED_STATE_RELATIVE_TOUCH_X_POSITION) &&
				savedInstanceState.containsKey(SAVED_STATE_RELATIVE_TOUCH_Y_POSITION))
			{
				relativeTouchX = savedInstanceState.getFloat(SAVED_STATE_RELATIVE_TOUCH_X_POSITION);
				relativeTouchY = savedInstanceState.getFloat(SAVED_STATE_RELATIVE_TOUCH_Y_POSITION);
			}
		}

		// Need to wait for layout to complete on photo view before we ask Picasso for an image with that size so
		// it resizes the image properly.
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself so the load is requested once, after the view's real
				// size is known; resize needs non-zero dimensions.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Picasso.with(getActivity())
					.load(photoUri)
					.resize(selectablePhoto.getWidth(), selectablePhoto.getHeight())
					.centerInside()
					.into(photoTarget);
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (!(Float.isNaN(relativeTouchX) || Float.isNaN(relativeTouchY)))
		{
			outState.putFloat(SAVED_STATE_RELATIVE_TOUCH_X_POSITION, relativeTouchX);
			outState.putFloat(SAVED_STATE_RELATIVE_TOUCH_Y_POSITION, relativeTouchY);
		}
	}

	private int getPhotoOffsetX()
	{
		Preconditions.checkState(displayPhoto != null, "Photo must be set");
		// centerInside leaves the bitmap no larger than the view, so this is the margin on each
		// side; e.g. a 1080 wide view and a 720 wide bitmap give an offset of 180. The division is
		// integer division, so floor changes nothing.
		return (int) Math.floor((selectablePhoto.getWidth() - displayPhoto.getWidth()) / 2);
	}

	private int getPhotoOffsetY()
	{
		Preconditions.checkState(displayPhoto != null, "Photo must be set");
		return (int) Math.floor((selectablePhoto.getHeight() - displayPhoto.getHeight()) / 2);
	}

	/**
	 * Gets a circle clipped version of the supplied bitmap
	 *
	 * @param sourceImage the image we're clipping the content from
	 * @param source      the region within the sourceImage we're clipping out
	 * @param size        The valid size of the returned bitmap (this should be the same in height and width)
	 */
	private Bitmap getCircleClippedBitmap(Bitmap sourceImage, Rect source, int size)
	{
		// TODO: See if we can avoid having to create a new Bitmap every time we want to zoom
		// Maybe we an keep a bitmap around and draw directly to that or reuse the same bitmap
		Bitmap clippedPhoto = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(clippedPhoto);
		// Define the clipping path as a circle
		Path path = new Path();
		float centre = (size - 1.0f) / 2;
		path.addCircle(centre, centre, Math.min(size, size) / 2.0f, Path.Direction.CCW);
		// Set the clip path for the canvas
		c.clipPath(path);
		// Make the background black, so the transparent region of the circle is black
		c.drawColor(Color.BLACK);
		// Copy the bit map, from source to destination
		c.drawBitmap(sourceImage, source, new Rect(0, 0, size, size), null);

		return clippedPhoto;
	}

	private void updateLensContent(int imageToUseX, int imageToUseY, int colour)
	{
		float loopeWidth = loupe.getWidth();
		float loopeHeight = loupe.getHeight();

		// The lens artwork is laid out on an 83 by 98 grid; the positions below are given in that
		// grid and scaled to the decoded loupe bitmap's actual size.
		int lensWidthDefinedInView = 83;
		int lensHeightDefinedInView = 98;

		float relativeLoupeWidth = loopeWidth / lensWidthDefinedInView;
		float relativeLoupeHeight = loopeHeight / lensHeightDefinedInView;

		float inkCircleCentreX = 41.5f * relativeLoupeWidth;
		float inkCircleCentreY = 39.0f * relativeLoupeHeight;
		float inkCircleRadius = 38.0f * relativeLoupeHeight;
		float imageCircleDiameter = 64.0f * relativeLoupeHeight;
		float imageCircleLeft = 10.0f * relativeLoupeWidth;
		float imageCircleTop = 8.0f * relativeLoupeHeight;

		Bitmap lensContent = Bitmap.createBitmap((int) loopeWidth, (int) loopeHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(lensContent);

		Paint inkPaint = new Paint();
		inkPaint.setDither(true);
		inkPaint.setColor(colour);

		// The sampled colour is drawn as a filled circle first, and the loupe image is drawn last
		// over the top, so the loupe's frame covers the edges of both layers.
		canvas.drawCircle(inkCircleCentreX, inkCircleCentreY, inkCircleRadius, inkPaint);
		// The source square spans 2 * PHOTO_AREA_TO_ENLARGE pixels and may extend past the photo's
		// edges near a border; the clipped bitmap starts black, so those parts show as black.
		Rect photoSource =
			new Rect(imageToUseX - PHOTO_AREA_TO_ENLARGE, imageToUseY - PHOTO_AREA_TO_ENLARGE, imageToUseX +
				PHOTO_AREA_TO_ENLARGE, imageToUseY + PHOTO_AREA_TO_ENLARGE);

		Bitmap defaultPhoto = getCircleClippedBitmap(displayPhoto, photoSource, Math.round(imageCircleDiameter));
		canvas.drawBitmap(defaultPhoto, Math.round(imageCircleLeft), Math.round(imageCircleTop), null);
		// The clipped bitmap has already been copied onto the lens canvas, so it can be released
		// straight away.
		defaultPhoto.recycle();

		canvas.drawBitmap(loupe, 0, 0, null);

		lens.setImageBitmap(lensContent);
	}

	private void setLensPosition(int x, int y)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lens.getLayoutParams();

		ViewGroup lensContainer = (ViewGroup) getView().findViewById(R.id.lens_container);
		int parentWidth = lensContainer.getWidth();
		int parentHeight = lensContainer.getHeight();

		int lensWidth = lp.width;
		int lensHeight = lp.height;
		// The lens is centred horizontally on the point and its bottom edge sits 6 pixels below
		// it, so the loupe appears above the finger. Right and bottom margins are set as well so
		// the lens keeps its size near the container's edges.
		lp.leftMargin = x - lensWidth / 2;
		lp.topMargin = y - lensHeight + 6;
		lp.rightMargin = parentWidth - (lp.leftMargin + lensWidth);
		lp.bottomMargin = parentHeight - (lp.topMargin + lensHeight);
		lens.setLayoutParams(lp);

		lens.setVisibility(View.VISIBLE);
	}

	private void drawLoupe(int touchXDisplayBounds, int touchYDisplayBounds)
	{
		Preconditions.checkState(displayPhoto != null, "Photo must be set");

		int resampledColour = displayPhoto.getPixel(touchXDisplayBounds, touchYDisplayBounds);
		updateLensContent(touchXDisplayBounds, touchYDisplayBounds, resampledColour);
		setLensPosition(getPhotoOffsetX() + touchXDisplayBounds, getPhotoOffsetY() + touchYDisplayBounds);

		int r = Color.red(resampledColour);
		int g = Color.green(resampledColour);
		int b = Color.blue(resampledColour);

		// One match is requested for each chip, and the loop below indexes the result by chip
		// position, so the repository has to return at least that many colours.
		closestMatches = colourRepository.getClosestColoursForRGB(r, g, b, paintColourViews.size());

		for (int ii = 0; ii < paintColourViews.size(); ii++)
		{
			paintColourViews.get(ii).setColour(dataLocalization, closestMatches.get(ii));
		}

		// We want the percentage of the way across or down the image this is so we don't need to worry
		// if the image is sized different from what we think it is when recreating the state of the view
		relativeTouchX = touchXDisplayBounds / (float) displayPhoto.getWidth();
		relativeTouchY = touchYDisplayBounds / (float) displayPhoto.getHeight();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		Preconditions.checkState(displayPhoto != null, "Photo must be set");

		boolean handledEvent = false;
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Have to do calculations with respect to the bitmap
				int touchXOffset = Math.round(event.getX() - getPhotoOffsetX());
				// The touch point is read 25 pixels above the finger so the sampled pixel is
				// visible rather than covered; the loupe is positioned from that shifted point,
				// not from the raw touch.
				int touchYOffset = Math.round(event.getY() - getPhotoOffsetY() - (20 + 5));
				// Touches outside the bitmap's area, including the letterbox margins, are consumed
				// but leave the loupe unchanged.
				if (touchXOffset >= 0 && touchXOffset < displayPhoto.getWidth() && touchYOffset >= 0 &&
					touchYOffset < displayPhoto.getHeight())
				{
					drawLoupe(touchXOffset, touchYOffset);
				}

				// Down and move are both reported as handled so the view keeps receiving the rest
				// of the gesture.
				handledEvent = true;
				break;
		}

		return handledEvent;
	}
}
