/*
 * Tests the map plug-in. annotate gap URLs add pins from a latitude, a longitude and an optional
 * index, with title and subtitle options. showMap places a MapView as the first child of the web
 * view's container and hides the web view. recenterMap fits the view to the pins, tapping a pin
 * reports its index through LoadLocationDetails and opens a balloon, and removeMap brings the web
 * view back.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.ourproduct.LocationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.lorvario.ubank.R;
import com.lorvario.ui.BalloonOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private MobileBanking banking;

	@Before
	public void setUp() {
		banking = AppTestSupport.start();
	}

	private MapView showMap() {
		AppTestSupport.gap(banking, "gap://M_Map.showMap");
		// The map is expected to be the first child of the web view's parent.
		return (MapView) ((ViewGroup) banking.webView.getParent()).getChildAt(0);
	}

	@Test
	public void pinsShowOnTheMapAndATapShowsTheBalloon() {
		AppTestSupport.gap(banking, "gap://M_Map.annotate/10.5/20.25/0?title=ATM&subtitle=Mall");
		AppTestSupport.gap(banking, "gap://M_Map.annotate/12.5/24.75/1?title=ATM&subtitle=Station");
		AppTestSupport.gap(banking, "gap://M_Map.annotate/11/21/2?title=Main%20Branch&subtitle=1%20High%20St");
		MapView map = showMap();
		assertEquals(View.GONE, banking.webView.getVisibility());
		assertTrue(map.isShown());
		// The three pins end up in two overlays.
		assertEquals(2, map.getOverlays().size());

		AppTestSupport.gap(banking, "gap://M_Map.recenterMap");
		// The centre is the midpoint of the extremes, not the mean: latitudes 10.5 to 12.5 give
		// 11.5 with a span of 2.0, and longitudes 20.25 to 24.75 give 22.5 with a span of 4.5, all
		// in micro-degrees.
		assertEquals(11500000, map.getMapCenter().getLatitudeE6());
		assertEquals(22500000, map.getMapCenter().getLongitudeE6());
		assertEquals(2000000, map.getLatitudeSpan());
		assertEquals(4500000, map.getLongitudeSpan());

		// The tap hits Main Branch's coordinates and reports 2, the index segment of that pin.
		map.getOverlays().get(1).onTap(new GeoPoint(11000000, 21000000), map);
		assertEquals("javascript:LoadLocationDetails(2)", AppTestSupport.lastUrl(banking));
		BalloonOverlayView balloon = (BalloonOverlayView) map.getChildAt(0);
		assertTrue(balloon.isShown());
		assertEquals("Main Branch", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("1 High St", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());
		balloon.findViewById(R.id.close_img_button).performClick();
		// Closing hides the balloon's container, not just the balloon view.
		assertFalse(BalloonOverlayView.getContainer(balloon).isShown());

		AppTestSupport.gap(banking, "gap://M_Map.removeMap");
		// removeMap detaches the map from its parent.
		assertNull(map.getParent());
		assertEquals(View.VISIBLE, banking.webView.getVisibility());
	}

	@Test
	public void oneLocationZoomsToIt() {
		AppTestSupport.gap(banking, "gap://M_Map.annotate/10.5/20.25/0?title=ATM");
		MapView map = showMap();
		AppTestSupport.gap(banking, "gap://M_Map.recenterMap");
		assertEquals(10500000, map.getMapCenter().getLatitudeE6());
		assertEquals(20250000, map.getMapCenter().getLongitudeE6());
		// With a single pin there is no span to fit, so the map zooms to level 18 on it.
		assertEquals(18, map.getZoomLevel());
		// zoomToLocation moves the centre to the given coordinates.
		AppTestSupport.gap(banking, "gap://M_Map.zoomToLocation/12.5/24.75");
		assertEquals(12500000, map.getMapCenter().getLatitudeE6());
		assertEquals(24750000, map.getMapCenter().getLongitudeE6());
	}

	@Test
	public void removeAnnotationsEmptiesBothOverlays() {
		AppTestSupport.gap(banking, "gap://M_Map.annotate/10.5/20.25/0?title=ATM");
		AppTestSupport.gap(banking, "gap://M_Map.annotate/11/21/1?title=Branch");
		MapView map = showMap();
		LocationOverlay atms = (LocationOverlay) map.getOverlays().get(0);
		LocationOverlay branches = (LocationOverlay) map.getOverlays().get(1);
		// Index 0 still empties both overlays and takes them off the map.
		AppTestSupport.gap(banking, "gap://M_Map.removeAnnotations/0");
		assertEquals(0, atms.size());
		assertEquals(0, branches.size());
		assertTrue(map.getOverlays().isEmpty());

		showMap();
		// After the map is shown again, the emptied overlay does not handle a tap where its pin
		// used to be.
		assertFalse(atms.onTap(new GeoPoint(10500000, 20250000), map));
	}

	@Test
	public void annotateWithoutIndexKeepsItsPlace() {
		// The pin has no index segment, yet it is still added and recentring still lands on it.
		AppTestSupport.gap(banking, "gap://M_Map.annotate/10.5/20.25?title=ATM");
		MapView map = showMap();
		AppTestSupport.gap(banking, "gap://M_Map.recenterMap");
		assertEquals(10500000, map.getMapCenter().getLatitudeE6());
		assertEquals(20250000, map.getMapCenter().getLongitudeE6());
	}
}
