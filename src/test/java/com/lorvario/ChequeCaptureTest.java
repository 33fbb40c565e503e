/*
 * Drives the cheque camera against a local SOAP image service. The page starts the camera with
 * quality, account, amount, session ID and the service URL. The test then builds CameraPreview
 * from the intent that was started, feeds it fake captures, and checks the uploads, error alerts,
 * retakes and cancel. Each test gets a fresh server, and one test stops it first so that its
 * uploads fail.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.ourproduct.CaptureAutoFocusCallback;
import com.lorvario.soapservice.SoapImageService;
import com.lorvario.ubank.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChequeCaptureTest {
	private HttpServer server;
	private MobileBanking banking;
	private Intent started;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress when
		// building the service URL.
		server = SoapImageService.start(0);
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	private CameraPreview openCamera() {
		banking = AppTestSupport.start();
		banking.startCamera("chqQuality=80&chqAccount=1234&chqAmount=12.5&chqResponseSessionID=S1&chqServiceUrl=http://127.0.0.1:"
				+ server.getAddress().getPort() + "/");
		started = shadowOf(banking).getNextStartedActivityForResult().intent;
		// Landscape is set before the activity is built, so the preview takes its layout and
		// resources from the land configuration.
		RuntimeEnvironment.setQualifiers("+land");
		CameraPreview preview = Robolectric.buildActivity(CameraPreview.class, started).setup().get();
		// Advances three seconds of fake time so work the preview posts with a delay at start-up
		// gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return preview;
	}

	/** Surface up, Capture, focus; the empty JPEG of Robolectric's camera is followed by a real one. */
	private static void capture(CameraPreview preview, int width, int height) {
		SurfaceHolder holder = ((SurfaceView) preview.findViewById(R.id.surface)).getHolder();
		// Cycling the surface runs the preview's surface set-up again, and the emitted change then
		// gives it a 320 by 470 surface.
		preview.surfaceDestroyed(holder);
		preview.surfaceCreated(holder);
		shadowOf((SurfaceView) preview.findViewById(R.id.surface)).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 470);
		Camera camera = ReflectionHelpers.getField(preview, "camera");
		preview.findViewById(R.id.camera_capture).performClick();
		// A true focus result sends the preview's focus callback into takePicture. Afterwards, a
		// JPEG of the requested size is built and handed straight to onPictureTaken.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		new CaptureAutoFocusCallback(preview).onPictureTaken(jpeg.toByteArray(), camera);
		AppTestSupport.idle();
	}

	private static void pinch(View view, int action, float secondX) {
		// A one-pointer event at 100,100 becomes a two-finger gesture once the shadow adds a
		// second pointer at secondX,100.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 100, 100, 0);
		shadowOf(event).setPointer2(secondX, 100);
		view.dispatchTouchEvent(event);
	}

	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Index 0 of the 3x3 matrix is Matrix.MSCALE_X, so a larger value means the image is drawn
		// bigger.
		return values[0];
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about ten seconds, idling the main looper between checks
		// so work posted from the background runs. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			AppTestSupport.idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void uploadsBothSidesAndAnswersThePage() throws Exception {
		CameraPreview preview = openCamera();
		assertTrue(preview.findViewById(R.id.camera_capture).isEnabled());

		capture(preview, 800, 600);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.camera_use).getVisibility());
		ImageView review = (ImageView) preview.findViewById(R.id.preview);
		float fitted = scale(review);
		// Moving the second finger from 200 to 300 widens the gap to the first finger, at 100,
		// from 100 to 200, so the zoom must raise the scale above the fitted one.
		pinch(review, MotionEvent.ACTION_POINTER_DOWN, 200);
		pinch(review, MotionEvent.ACTION_MOVE, 300);
		assertTrue(scale(review) > fitted);
		preview.findViewById(R.id.camera_use).performClick();
		capture(preview, 640, 480);
		preview.findViewById(R.id.camera_use).performClick();

		// The preview finishes once both sides are handled, and its result intent is then passed
		// back to the page activity as an activity result.
		await(preview::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		shadowOf(banking).receiveResult(started, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		// S1 echoes chqResponseSessionID from the start parameters.
		assertEquals("javascript:navigator.camera.success(\"S1\",\"1\",\"2\");", AppTestSupport.lastUrl(banking));
	}

	@Test
	public void failedUploadShowsErrorAndCapturesThatSideAgain() throws Exception {
		// Stopping the server before the camera opens makes every upload in this test fail to
		// connect, which raises the err_image_upload alert.
		server.stop(0);
		CameraPreview preview = openCamera();

		capture(preview, 800, 600);
		preview.findViewById(R.id.camera_use).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(M_DataManagement.getPrompt("RDC", "err_image_upload"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With the server still down, this second attempt also fails, and the preview stays on the
		// front capture title in capture mode.
		capture(preview, 640, 480);
		preview.findViewById(R.id.camera_use).performClick();
		assertEquals(M_DataManagement.getPrompt("RDC", "txt_cap_front"),
				((TextView) preview.findViewById(R.id.page_title)).getText().toString());
		assertTrue(CameraPreview.isCaptureMode(preview));
	}

	@Test
	public void imageThatCannotBeSentShowsErrorAndCapturesAgain() {
		CameraPreview preview = openCamera();
		capture(preview, 800, 600);
		// Clearing the bitmap leaves nothing to send, so the error shows during the click itself
		// and no await is needed.
		CameraPreview.setBitmap(preview, null);
		preview.findViewById(R.id.camera_use).performClick();
		assertEquals(M_DataManagement.getPrompt("RDC", "err_image_upload"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(CameraPreview.isCaptureMode(preview));
	}

	@Test
	public void cancelShowsThePageAgain() {
		CameraPreview preview = openCamera();
		// camera_back ends the preview with the cancelled result code, and passing that code to
		// the page activity must leave the web view visible.
		preview.findViewById(R.id.camera_back).performClick();

		assertEquals(CameraPreview.EXIT_FROM_CAMERA_CANCELLED, shadowOf(preview).getResultCode());
		shadowOf(banking).receiveResult(started, CameraPreview.EXIT_FROM_CAMERA_CANCELLED, shadowOf(preview).getResultIntent());
		AppTestSupport.idle();
		assertEquals(View.VISIBLE, banking.webView.getVisibility());
	}
}
