/*
 * Tests the M_UIControls plug-in, which adds native widgets to the web view's container and
 * answers the page through callback templates where '$' becomes the value. It covers date and time
 * pickers read by callbackWithDate, a segmented control, a toggle switch, a loading dialog and an
 * action sheet. find walks the view tree to locate these widgets by class.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lorvario.ui.SegmentedControl;
import com.lorvario.ui.ToggleSwitch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeControlsTest {

	@Test
	public void controlsAnswerTheChosenValues() {
		MobileBanking banking = AppTestSupport.start();
		ViewGroup container = (ViewGroup) banking.webView.getParent();

		// initialdate is eight digits, year then month then day, and mode=date shows a date picker
		// only.
		AppTestSupport.gap(banking, "gap://M_UIControls.datePicker?y=0&initialdate=20240315&mode=date");
		assertEquals(1, find(container, DatePicker.class).size());
		// date=1 asks for the date, answered in the same eight-digit form it was given.
		AppTestSupport.gap(banking, "gap://M_UIControls.callbackWithDate/dateChosen($)?date=1");
		assertEquals("javascript:dateChosen(20240315)", AppTestSupport.lastUrl(banking));

		// The segments come from "Day|Week" split on '|'; i=1 selects the second one, and creating
		// the control answers that index at once.
		AppTestSupport.gap(banking, "gap://M_UIControls.segmentedControl/segChosen($)/Day|Week?x=0&y=40&w=300&h=40"
				+ "&posBtnColorTop=%23336699&posBtnColorBottom=%23224477&navBtnColorTop=%23999999&navBtnColorBottom=%23777777&i=1");
		assertEquals("javascript:segChosen(1)", AppTestSupport.lastUrl(banking));
		List<ToggleButton> segments = find(find(container, SegmentedControl.class).get(0), ToggleButton.class);
		// Clicking a segment answers its index and leaves it as the only checked segment.
		segments.get(0).performClick();
		assertEquals("javascript:segChosen(0)", AppTestSupport.lastUrl(banking));
		assertTrue(segments.get(0).isChecked());
		assertFalse(segments.get(1).isChecked());

		AppTestSupport.gap(banking, "gap://M_UIControls.uiswitch/100/100/switched($)");
		ToggleButton uiswitch = find(container, ToggleSwitch.class).get(0).button;
		uiswitch.performClick();
		// Successive clicks alternate the answer, first 0 and then 1.
		assertEquals("javascript:switched(0)", AppTestSupport.lastUrl(banking));
		uiswitch.performClick();
		assertEquals("javascript:switched(1)", AppTestSupport.lastUrl(banking));

		AppTestSupport.gap(banking, "gap://M_UIControls.showLoading/Please%20wait");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		AppTestSupport.gap(banking, "gap://M_UIControls.hideLoading");
		// hideLoading dismisses the dialog that showLoading opened.
		assertFalse(loading.isShowing());

		AppTestSupport.gap(banking, "gap://M_UIControls.clearControls");
		AppTestSupport.gap(banking, "gap://M_UIControls.clearDatePicker");
		// After both clears, no segmented control, switch or date picker remains.
		assertEquals(0, find(container, SegmentedControl.class).size());
		assertEquals(0, find(container, ToggleSwitch.class).size());
		assertEquals(0, find(container, DatePicker.class).size());

		// the first time picker needs no initial time
		AppTestSupport.gap(banking, "gap://M_UIControls.datePicker?y=0&mode=time");
		assertEquals(1, find(container, TimePicker.class).size());
	}

	@Test
	public void actionSheetButtonsAnswerOneZeroAndMinusOne() {
		MobileBanking banking = AppTestSupport.start();
		// The buttons line up with the answers: positive gives 1, neutral 0 and negative -1.
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		String[] answers = { "1", "0", "-1" };
		for (int i = 0; i < buttons.length; i++) {
			AppTestSupport.gap(banking, "gap://M_UIControls.openActionSheet/Pick/sheetChosen($)/Yes|Maybe?cancel=Cancel");
			AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
			sheet.getButton(buttons[i]).performClick();
			assertEquals("javascript:sheetChosen(" + answers[i] + ")", AppTestSupport.lastUrl(banking));
			// Each click also dismisses the sheet.
			assertFalse(sheet.isShowing());
		}
		// An empty title and an empty cancel label still show a sheet, which hideActionSheet
		// closes.
		AppTestSupport.gap(banking, "gap://M_UIControls.openActionSheet//sheetChosen($)/Yes?cancel=");
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(sheet.isShowing());
		AppTestSupport.gap(banking, "gap://M_UIControls.hideActionSheet");
		assertFalse(sheet.isShowing());
	}

	@Test
	public void timeIsAnsweredOnTheTwentyFourHourClock() {
		MobileBanking banking = AppTestSupport.start();
		ViewGroup container = (ViewGroup) banking.webView.getParent();

		// initialtime is hours then minutes on the 24-hour clock, and mode=time shows a time
		// picker only.
		AppTestSupport.gap(banking, "gap://M_UIControls.datePicker?y=120&initialtime=1430&mode=time");
		assertEquals(1, find(container, TimePicker.class).size());
		assertEquals(0, find(container, DatePicker.class).size());
		AppTestSupport.gap(banking, "gap://M_UIControls.callbackWithDate/timeChosen($)?time=1");
		assertEquals("javascript:timeChosen(1430)", AppTestSupport.lastUrl(banking));

		AppTestSupport.gap(banking, "gap://M_UIControls.clearDatePicker");
		assertEquals(0, find(container, TimePicker.class).size());
		// mode=dateandtime shows both pickers, and initialtime 905 means 9:05.
		AppTestSupport.gap(banking, "gap://M_UIControls.datePicker?y=0&initialdate=19991231&initialtime=905&mode=dateandtime");
		assertEquals(1, find(container, DatePicker.class).size());
		assertEquals(1, find(container, TimePicker.class).size());
		AppTestSupport.gap(banking, "gap://M_UIControls.callbackWithDate/dateChosen($)?date=1");
		assertEquals("javascript:dateChosen(19991231)", AppTestSupport.lastUrl(banking));
		AppTestSupport.gap(banking, "gap://M_UIControls.callbackWithDate/timeChosen($)?time=1");
		// The time is answered as hours times 100 plus minutes, without zero padding, so 9:05
		// gives 905.
		assertEquals("javascript:timeChosen(905)", AppTestSupport.lastUrl(banking));
		AppTestSupport.gap(banking, "gap://M_UIControls.callbackWithDate/chosen($)?date=1&time=1");
		// Asking for both applies the template twice, date first, joined by ';'.
		assertEquals("javascript:chosen(19991231);chosen(905)", AppTestSupport.lastUrl(banking));
	}

	/**
	 * Depth first in child order; a matching view is added without searching its children.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}
