/*
 * Tests the cheque image viewer against a local SOAP image service that each test starts on a free
 * port and stops afterwards. upload posts a blank PNG of a chosen size for one cheque side. open
 * starts ChequeView through MobileBanking with a query string that points at that server, then
 * settle waits for the background image request and delivers its result. Front and back are
 * uploaded with different widths, so the width of the shown bitmap tells which side is on screen.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorvario.soapservice.SoapImageService;
import com.lorvario.ubank.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChequeViewTest {
	private HttpServer server;
	private String url;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound, so runs never clash over a fixed port.
		server = SoapImageService.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopService() {
		// A delay of 0 closes the server at once instead of waiting for open exchanges to finish.
		server.stop(0);
	}

	private void upload(String side, int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The pixels are blank because only the dimensions matter to the assertions.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		// The envelope carries D1, the same id that open later passes as DepositId, so the viewer
		// asks for the images stored here.
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dc=\"http://soap-service.example/RichChannelService/DataContracts/2009/08\">"
				+ "<s:Body><dc:AddDepositImageRequest><dc:SessionID>D1</dc:SessionID><dc:ChequeSide>" + side + "</dc:ChequeSide>"
				+ "<dc:ImageData>" + Base64.getEncoder().encodeToString(png.toByteArray()) + "</dc:ImageData>"
				+ "</dc:AddDepositImageRequest></s:Body></s:Envelope>";
		HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(envelope.getBytes(StandardCharsets.UTF_8));
		}
		// Checking the status here makes a rejected upload fail at its cause, not later as a wrong
		// image.
		assertEquals(200, post.getResponseCode());
	}

	private ChequeView open() {
		MobileBanking banking = AppTestSupport.start();
		// Each colour's '#' is percent-encoded as %23 so it survives as a query value.
		banking.openChequeView("ServiceUrl=" + url + "&SessionID=S2&DepositId=D1&NavColor=%23003366"
				+ "&navBtnColorTop=%23777777&navBtnColorBottom=%23333333&posBtnColorTop=%2300AA00&posBtnColorBottom=%23006600");
		// The intent MobileBanking started for a result is handed to a Robolectric-built
		// ChequeView, so the view gets exactly the extras the app put there.
		ChequeView view = Robolectric.buildActivity(ChequeView.class,
				shadowOf(banking).getNextStartedActivityForResult().intent).setup().get();
		// Creating the view queues the first image request; settling before returning lets callers
		// see the loaded image or the error dialog.
		settle();
		return view;
	}

	/** Waits until the SOAP task queued before it has run, then delivers its result on the main looper. */
	private static void settle() {
		try {
			// SERIAL_EXECUTOR runs tasks one at a time in submission order, so when this no-op
			// task completes, every task queued before it has finished.
			FutureTask<Void> after = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(after);
			after.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			// A timeout or interruption becomes a test failure, so a hung request cannot stall the
			// run.
			throw new AssertionError(e);
		}
		AppTestSupport.idle();
	}

	private static int shownWidth(ChequeView view) {
		ImageView image = (ImageView) view.findViewById(R.id.imageView);
		// This assumes the view holds a BitmapDrawable; a width of 600 means the front, 500 the
		// back.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsFrontThenBackThenFront() throws Exception {
		upload("Front", 600, 280);
		upload("Back", 500, 240);
		ChequeView view = open();

		ImageView image = (ImageView) view.findViewById(R.id.imageView);
		assertEquals(600, shownWidth(view));
		// The expected scale fits the whole 600 by 280 image into the view; for example, a 300 by
		// 300 view gives min(0.5, 1.07), which is 0.5. Index 0 of the matrix values is the X
		// scale.
		float fitted = Math.min(image.getWidth() / 600f, image.getHeight() / 280f);
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		assertEquals(fitted, matrix[0], 0.001f);
		// The button for the side already shown is disabled and the other one is enabled.
		assertFalse(view.findViewById(R.id.btnFront).isEnabled());
		assertTrue(view.findViewById(R.id.btnBack).isEnabled());

		view.findViewById(R.id.btnBack).performClick();
		settle();
		assertEquals(500, shownWidth(view));
		assertTrue(view.findViewById(R.id.btnFront).isEnabled());

		view.findViewById(R.id.btnFront).performClick();
		settle();
		assertEquals(600, shownWidth(view));

		// The back key must be consumed, and it finishes the viewer with RESULT_OK.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(view.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
	}

	@Test
	public void noImageShowsErrorDialog() {
		open();

		// Nothing was uploaded, so the service has no image for D1 and the viewer shows the
		// "err_no_image" prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(M_DataManagement.getPrompt("RDC", "err_no_image"), shadowOf(dialog).getMessage().toString());

		// The positive button dismisses the dialog; idling lets the dismissal run before the
		// check.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertFalse(dialog.isShowing());
	}
}
