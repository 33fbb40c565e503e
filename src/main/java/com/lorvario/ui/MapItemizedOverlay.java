/*
 * An itemized overlay whose items show a balloon when tapped: the balloon is placed on the map at
 * the item's point, raised by the marker's height, and shows the item's title and snippet. After
 * the balloon is shown, onItemTapped gets the index for the subclass's own handling. hideBalloon,
 * like the balloon's close image, hides it.
 */
package com.lorvario.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class MapItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private BalloonOverlayView balloonView;
	private int viewOffset;

	public MapItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		this.viewOffset = defaultMarker.getBounds().height();
	}

	protected boolean onItemTapped(int index) {
		return false;
	}

	@Override
	protected final boolean onTap(int index) {
		Item item = getItem(index);
		if (balloonView == null) {
			balloonView = new BalloonOverlayView(mapView.getContext(), viewOffset);
		}
		balloonView.setVisibility(View.VISIBLE);
		balloonView.setData(item);
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER);
		mapView.removeView(balloonView);
		mapView.addView(balloonView, params);
		return onItemTapped(index);
	}

	public void hideBalloon() {
		if (balloonView != null) {
			balloonView.setVisibility(View.GONE);
		}
	}
}
