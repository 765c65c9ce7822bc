// Stand-in for Google Maps' GoogleMap (no tile renderer): keeps the camera and markers the code sets, draws markers on a plain view and calls the listeners the code registers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view shows each marker as a dot and the info window of the selected marker. Dragging
 * moves the camera (while scroll gestures are enabled); tapping a marker calls the marker click
 * listener and, unless it consumes the click, selects the marker and centres the camera on it;
 * tapping the info window calls the info window listener. Camera changes are reported to the
 * camera change listener after the move, on the main thread, as with the real map.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private final MapView view;
    private final DisplayMetrics displayMetrics;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private Marker selectedMarker;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    private final Runnable reportCameraChange = new Runnable() {
        @Override
        public void run() {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(cameraPosition);
            }
        }
    };

    GoogleMap(Context context) {
        view = new MapView(context);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    View getView() {
        return view;
    }

    /**
     * Stops reports still pending once the map's view is gone.
     */
    void release() {
        mainHandler.removeCallbacks(reportCameraChange);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept: no location dot or my-location button is drawn, as the library
        // would, and no location permission is checked.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] added = new Marker[1];
        added[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                removeMarker(added[0]);
            }
        });
        markers.add(added[0]);
        view.invalidate();
        return added[0];
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (selectedMarker == marker) {
            selectedMarker = null;
        }
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(cameraPosition, width(), height(), displayMetrics.density));
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, width(), height(), displayMetrics.density);
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        view.invalidate();
        // Moves made before the report runs are reported once, with the camera at that time.
        mainHandler.removeCallbacks(reportCameraChange);
        mainHandler.post(reportCameraChange);
    }

    /**
     * Before the view is laid out, the map is taken to fill the screen.
     */
    private int width() {
        // The library instead throws for a bounds camera update made before the map is laid out.
        return view.getWidth() > 0 ? view.getWidth() : displayMetrics.widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : displayMetrics.heightPixels;
    }

    private final class MapView extends View {
        private final float markerRadius;
        private final float touchRadius;
        private final int touchSlop;
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            markerRadius = 8 * density;
            touchRadius = 24 * density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            windowPaint.setColor(Color.WHITE);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(14 * density);
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        }

        /**
         * Centre of the marker's dot, which sits just above its position.
         */
        private PointF dotCentre(Projection projection, Marker marker) {
            PointF point = projection.toScreen(marker.getPosition());
            point.offset(0, -markerRadius);
            return point;
        }

        private String[] infoWindowLines(Marker marker) {
            return marker.getSnippet() == null
                    ? new String[] {marker.getTitle()}
                    : new String[] {marker.getTitle(), marker.getSnippet()};
        }

        /**
         * The selected marker's info window, above its dot; null when it shows none (no title).
         */
        private RectF infoWindowRect(Projection projection) {
            if (selectedMarker == null || selectedMarker.getTitle() == null) {
                return null;
            }
            float padding = markerRadius;
            float textWidth = 0;
            String[] lines = infoWindowLines(selectedMarker);
            for (String line : lines) {
                textWidth = Math.max(textWidth, textPaint.measureText(line));
            }
            float lineHeight = textPaint.getFontSpacing();
            PointF dot = dotCentre(projection, selectedMarker);
            float bottom = dot.y - 2 * markerRadius;
            float top = bottom - lines.length * lineHeight - 2 * padding;
            float halfWidth = textWidth / 2 + padding;
            return new RectF(dot.x - halfWidth, top, dot.x + halfWidth, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = getProjection();
            for (Marker marker : markers) {
                PointF dot = dotCentre(projection, marker);
                markerPaint.setColor(Color.HSVToColor(new float[] {marker.getHue(), 1f, 0.9f}));
                canvas.drawCircle(dot.x, dot.y, markerRadius, markerPaint);
            }
            RectF window = infoWindowRect(projection);
            if (window != null) {
                canvas.drawRect(window, windowPaint);
                float baseline = window.top + markerRadius - textPaint.ascent();
                for (String line : infoWindowLines(selectedMarker)) {
                    canvas.drawText(line, window.left + markerRadius, baseline, textPaint);
                    baseline += textPaint.getFontSpacing();
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Only one-finger drags and taps are handled; pinch and double-tap zoom, flings,
            // rotation and tilt, which the library supports, do nothing here.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && uiSettings.isScrollGesturesEnabled()
                            && Math.hypot(x - downX, y - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // The point under the finger stays under it.
                        LatLng target = getProjection().fromScreen(width() / 2f + lastX - x, height() / 2f + lastY - y);
                        setCamera(new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        tap(x, y);
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
                default:
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private void tap(float x, float y) {
            Projection projection = getProjection();
            RectF window = infoWindowRect(projection);
            if (window != null && window.contains(x, y)) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(selectedMarker);
                }
                return;
            }

            Marker tapped = null;
            float nearest = touchRadius;
            for (Marker marker : markers) {
                PointF dot = dotCentre(projection, marker);
                float distance = (float) Math.hypot(x - dot.x, y - dot.y);
                if (distance <= nearest) {
                    nearest = distance;
                    tapped = marker;
                }
            }

            if (tapped == null) {
                selectedMarker = null;
                invalidate();
            } else if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(tapped)) {
                selectedMarker = tapped;
                // The library animates the camera to the marker; here it jumps there at once.
                setCamera(new CameraPosition(tapped.getPosition(), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing));
            }
        }
    }
}
