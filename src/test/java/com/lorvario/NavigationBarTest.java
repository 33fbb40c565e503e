package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorvario.ubank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The navigation bar. */
@RunWith(RobolectricTestRunner.class)
public class NavigationBarTest {

	/**
	 * Returns the text of the view with this id; the cast fails if that id names a view that is
	 * not a TextView.
	 */
	private static String title(MobileBanking banking, int id) {
		return ((TextView) banking.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh menu on each call and lets the activity fill it, so items appear or vanish as
	 * the current bar changes.
	 */
	private static RoboMenu menu(MobileBanking banking) {
		RoboMenu menu = new RoboMenu(banking);
		banking.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void backKeyRunsTheLeftCallbackAndTheMenuRunsTheRightButton() {
		MobileBanking banking = AppTestSupport.start();
		// The prompt is URL-encoded so that any spaces or reserved characters survive the query
		// string; the assert on the menu title shows it arrives decoded.
		String logoff = Uri.encode(M_DataManagement.getPrompt("General", "g_1"));
		// %23 is an encoded '#', so both colours reach the plugin as hex colour strings.
		AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Accounts&rightbutton=" + logoff
				+ "&rightcallback=logoff()&tintcolor=%23336699&brandingcolor=%23003366&new_callback=accountsShown()");
		AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Details&leftbutton=Back&leftcallback=goBack()");
		// Pushing Details runs the new_callback of the Accounts bar beneath it, since Details
		// names none of its own.
		assertEquals("javascript:accountsShown()", AppTestSupport.lastUrl(banking));
		assertEquals("Details", title(banking, R.id.nav_title));
		// Details has no right button, so there is no item 1 while it is on top.
		assertNull(menu(banking).findItem(1));

		// Back runs the top bar's leftcallback and pops it. The activity does not finish because
		// the bar took the key.
		banking.onBackPressed();
		assertEquals("javascript:goBack()", AppTestSupport.lastUrl(banking));
		assertEquals("Accounts", title(banking, R.id.nav_title));
		assertFalse(banking.isFinishing());

		// After the pop, the Accounts right button returns with its title and an icon, and item 0
		// is present alongside it.
		MenuItem right = menu(banking).findItem(1);
		assertEquals(M_DataManagement.getPrompt("General", "g_1"), right.getTitle().toString());
		assertNotNull(right.getIcon());
		assertNotNull(menu(banking).findItem(0));
		banking.onOptionsItemSelected(right);
		assertEquals("javascript:logoff()", AppTestSupport.lastUrl(banking));

		// too few arguments leave the right button as it was; two replace it
		AppTestSupport.gap(banking, "gap://M_NavigationBar.setRightButton/Help");
		// With only a title and no callback, the earlier button stays unchanged.
		assertEquals(right.getTitle(), menu(banking).findItem(1).getTitle());
		AppTestSupport.gap(banking, "gap://M_NavigationBar.setRightButton/Help/help()");
		assertEquals("Help", menu(banking).findItem(1).getTitle().toString());
		// A button set through setRightButton carries no icon, unlike the one from
		// createNavigationBar.
		assertNull(menu(banking).findItem(1).getIcon());

		// once a tab change has cleared the navigation there is no bar to take it
		M_NavigationBar.getInstance().clearNavigation();
		// The call is made directly with a Vector of title and callback and an empty option table.
		M_NavigationBar.getInstance().setRightButton(new Vector<String>(Arrays.asList("Help", "help()")), new Hashtable());
		assertNull(menu(banking).findItem(1));
	}

	@Test
	public void logoFileBankNameHiddenBackButtonAndPopWithCount() throws Exception {
		MobileBanking banking = AppTestSupport.start();
		// logoPath is given relative to the FI folder, so "bank/logo.png" is read from
		// files/FI/bank/logo.png.
		File logo = new File(banking.getFilesDir(), "FI/bank/logo.png");
		logo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(logo)) {
			// A real 40 by 20 PNG, so the logo can be decoded into a bitmap.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Home&showlogo=true&logoPath=bank/logo.png&new_callback=homeShown()");
		assertEquals(View.VISIBLE, banking.findViewById(R.id.nav_logo).getVisibility());
		// When the logo is shown, the title is written to nav_second instead of nav_title.
		assertEquals("Home", title(banking, R.id.nav_second));

		// "My%20Bank" arrives as "My Bank". back= names the callback that runs when this bar is
		// popped.
		AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Pay&showbankname=true&bankname=My%20Bank&back=payBack()&new_callback=payShown()");
		assertEquals(View.VISIBLE, banking.findViewById(R.id.nav_bankname).getVisibility());
		assertEquals("My Bank", title(banking, R.id.nav_bankname));

		AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Payee&leftbutton=Back&leftcallback=payeeBack()");
		assertEquals("javascript:payShown()", AppTestSupport.lastUrl(banking));
		// The stack holds Home, Pay and Payee. After count=1, Pay's back callback has run and Home
		// is showing, so the pop goes back past Pay as well.
		AppTestSupport.gap(banking, "gap://M_NavigationBar.popNavigationItem?count=1");
		assertEquals("javascript:payBack()", AppTestSupport.lastUrl(banking));
		assertEquals("Home", title(banking, R.id.nav_second));
		// a count past the last bar pops them all
		Hashtable<String, String> count = new Hashtable<String, String>();
		count.put("count", "1");
		// The direct call takes its count from the option table, with an empty argument Vector.
		M_NavigationBar.getInstance().popNavigationItem(new Vector(), count);
		assertFalse(M_NavigationBar.getInstance().backEnabled());

		// a bar whose back button is hidden leaves the back key to the activity
		AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Done&hideleftbutton=true");
		banking.onBackPressed();
		assertTrue(banking.isFinishing());
	}
}
