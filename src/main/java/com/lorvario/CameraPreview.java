/*
 * Runs a two-sided photo capture for a deposit item. A live camera preview is drawn on a surface,
 * the user captures the front and then the back, reviews each still, and uploads it as base64 JPEG
 * through an RDCSOAPClient. captureMode and frontSide choose which screen refreshUi shows, while
 * frontState and backState track each side's upload; processFrontResponse and processBackResponse
 * react to each upload result and finish with both image ids once both sides are SUCCESSFUL. The
 * SurfaceHolder callbacks open, configure and release the camera in step with the surface, and
 * separate listener classes reach private state through the static accessors at the end.
 */
package com.lorvario;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.ourproduct.CancelClickListener;
import com.company.ourproduct.UsePhotoClickListener;
import com.company.ourproduct.CaptureAutoFocusCallback;
import com.company.ourproduct.DepositImageResponse;
import com.company.ourproduct.CameraButtonUpdater;
import com.company.ourproduct.SendStatus;
import com.company.ourproduct.CameraToggleClickListener;
import com.company.ourproduct.CameraHideRunnable;
import com.company.ourproduct.CameraSizeComparator;
import com.company.ourproduct.AlertDismissListener;
import com.company.ourproduct.CaptureClickListener;
import com.company.ourproduct.RetakeClickListener;
import com.lorvario.ubank.R;

import net.iharder.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CameraPreview extends BaseActivity implements SurfaceHolder.Callback, RDCCamera {
    public static final int ACTIVITYREQUEST = 25000;

    /**
     * Result code for every early exit: cancel or back in capture mode, a camera that fails to
     * open, or a preview that fails to start. EXIT_FROM_CAMERA_LOGOFF is set only by onStop.
     */
    public static final int EXIT_FROM_CAMERA_CANCELLED = 2;
    public static final int EXIT_FROM_CAMERA_LOGOFF = 3;
    /**
     * Intent extra key for the parcelable DepositItem read in onCreate; the account, amount,
     * session, transaction, service URL and JPEG quality all come from it.
     */
    public static final String PE_DEPOSIT_ITEM = "depositItem";
    /**
     * Only this exact status counts as success in the response handlers; any other status,
     * including the failed status built in sendCapturedImage, takes the failure path.
     */
    public static final String RESP_ACCEPTED = "Accepted";
    /**
     * Returned by getFinishActivityActionName.
     */
    public static final String FINISH_ACTION = "com.lorvario.CameraPreview.FINISH_ACTION";

    private LinearLayout loadingOverlay;
    private LinearLayout cameraLoadingOverlay;
    private LinearLayout bottomBar;
    private Button cancelButton;
    private Button retakeButton;
    private Button useButton;
    private ImageButton captureButton;
    private ImageButton messageButton;
    private FrameLayout frameCorners;
    private FrameLayout previewFrame;
    private ImageView previewImage;
    private TextView pageTitle;
    private TextView infoText;
    private TextView loadingLabel;
    private TextView cameraLoadingLabel;

    /**
     * Still image currently under review: stored through setBitmap, compressed by
     * sendCapturedImage, and freed by recycleBitmap when the activity stops.
     */
    private Bitmap bitmap = null;

    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Intent resultIntent;

    private DepositItem depositItem;

    /**
     * Upload state per side: refreshUi resets the shown side to NONE in capture mode and READY in
     * review, sendCapturedImage sets SENDING, and the response handlers set SUCCESSFUL or FAILURE.
     */
    private SendStatus frontState = SendStatus.NONE;
    private SendStatus backState = SendStatus.NONE;

    /**
     * captureMode true means the live camera is shown, false means the captured still is under
     * review; frontSide says which side of the item either screen is for.
     */
    private boolean captureMode = false;
    private boolean frontSide = true;

    private boolean infoShown = false;
    private boolean previewRunning = false;
    /**
     * Set just before autoFocus is requested and cleared when the surface is destroyed.
     */
    private boolean focusing = false;

    private String errorMessage;
    private String reviewPrompt;
    private String frontImageId;
    private String backImageId;
    /**
     * Wraps previewImage; refreshed by refreshUi each time the review screen is shown.
     */
    private ZoomImageView zoomImage;

    private RDCSOAPClient soapClient;


    /**
     * Switches the screen between capture and review for the current side, sets that side's state,
     * swaps which buttons are visible, and loads the title and info text from the "RDC" prompts.
     */
    private void refreshUi() {
        int bodyVisibility = View.GONE;

        // Entering capture for a side drops any earlier upload state for it, and entering review
        // marks it READY; the response handlers read READY to avoid replacing a review still
        // waiting for the user.
        if (captureMode) {
            M_Utils.Log_Debug("PhoneGapCamera", "Capture the check picture. Front: " + frontSide);
            bodyVisibility = View.VISIBLE;

            // if it is capture, the last sending status should be none.
            if (frontSide) {
                frontState = SendStatus.NONE;
            } else {
                backState = SendStatus.NONE;
            }

        } else {
            M_Utils.Log_Debug("PhoneGapCamera", "Review the check picture. Front: " + frontSide);
            bodyVisibility = View.GONE;

            // if it is review, the last sending status should be ready.
            if (frontSide) {
                frontState = SendStatus.READY;
            } else {
                backState = SendStatus.READY;
            }
        }

        this.surfaceView.setVisibility(bodyVisibility);
        this.frameCorners.setVisibility(bodyVisibility);
        // The still image and the Use/Retake buttons are always the inverse of the live surface,
        // frame corners, capture and cancel buttons.
        this.previewImage.setVisibility(bodyVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (bodyVisibility == View.GONE) {
            this.zoomImage.refresh();
        }
        this.captureButton.setVisibility(bodyVisibility);
        this.cancelButton.setVisibility(bodyVisibility);// capture

        this.useButton.setVisibility(bodyVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);// review
        this.retakeButton.setVisibility(bodyVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);// review

        // CameraButtonUpdater runs 2500 ms after each refresh, or 6000 ms on one specific
        // Build.PRODUCT value.
        int msgDelayTime = 2500;
        if (Build.PRODUCT.equals("htc_pyramid")) {
            msgDelayTime = 6000;
        }

        new Handler().postDelayed(new CameraButtonUpdater(this), msgDelayTime);

        // Use and Retake only respond in review; setLoading can later turn them off again while an
        // upload is showing.
        this.useButton.setClickable(!this.captureMode);
        this.retakeButton.setClickable(!this.captureMode);

        String pageLabel = "";
        if (captureMode) {
            pageLabel = M_DataManagement.getPrompt("RDC", frontSide ? "txt_cap_front" : "txt_cap_back");
        } else {
            pageLabel = M_DataManagement.getPrompt("RDC", frontSide ? "txt_preview_front" : "txt_preview_back");
        }

        this.pageTitle.setText(pageLabel);

        String message = "";
        if (captureMode) {
            message = M_DataManagement.getPrompt("RDC", frontSide ? "msg_capturing_front" : "msg_capturing_back");
        } else {
            // Review text is the "msg_review" prompt loaded once in onCreate rather than looked up
            // on each refresh.
            message = this.reviewPrompt;
        }

        this.infoText.setText(message);
    }


    /**
     * Shows errorMessage, the "err_image_upload" prompt loaded in onCreate, in a dialog whose OK
     * button is handled by AlertDismissListener.
     */
    private void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Error");
        dialog.setMessage(this.errorMessage);
        dialog.setButton("OK", new AlertDismissListener(this, dialog));
        dialog.show();
    }


    /**
     * onCreate calls this with false so nothing can be pressed before the camera is up;
     * onCameraReady turns the controls back on.
     */
    private void setControlsEnabled(boolean flag) {
        this.useButton.setEnabled(flag);
        this.retakeButton.setEnabled(flag);
        this.captureButton.setEnabled(flag);
        this.cancelButton.setEnabled(flag);
        this.bottomBar.setEnabled(flag);
    }


    /**
     * button back capture
     */
    private void exitCancelled() {
        // Setting finishRequested first keeps onStop from replacing this result with
        // EXIT_FROM_CAMERA_LOGOFF.
        this.finishRequested = true;
        this.setResult(EXIT_FROM_CAMERA_CANCELLED, this.resultIntent);

        this.finish();
    }


    /**
     * Called once both sides are SUCCESSFUL; the caller receives both server image ids and the
     * session id on the intent it launched with.
     */
    private void finishWithImages() {
        this.finishRequested = true;
        this.resultIntent.putExtra("imageFrontId", this.frontImageId);
        this.resultIntent.putExtra("imageBackId", this.backImageId);
        this.resultIntent.putExtra("sessionId", this.depositItem.getSessionId());
        this.setResult(RESULT_OK, this.resultIntent);

        this.finish();
    }


    /**
     * Shows the info text by sliding it 60 px down into place, or hides it by sliding it 60 px up,
     * and switches the message button icon between close and info to match.
     */
    private void setInfoVisible(boolean flag) {
        int visibility = 0;
        TranslateAnimation anim = null;

        if (flag) {
            visibility = View.VISIBLE;
            this.infoText.setVisibility(visibility);

            anim = new TranslateAnimation(0, 0, -60, 0);
            anim.setDuration(200);
            // fillAfter keeps the view at the end position of the 200 ms slide instead of jumping
            // back.
            anim.setFillAfter(true);
            this.infoText.startAnimation(anim);

            this.messageButton.setBackgroundResource(R.drawable.close_small);
        } else {
            visibility = View.INVISIBLE;

            anim = new TranslateAnimation(0, 0, 0, -60);
            anim.setDuration(200);
            anim.setFillAfter(true);
            this.infoText.startAnimation(anim);
            this.infoText.setVisibility(visibility);

            this.messageButton.setBackgroundResource(R.drawable.info_small);
        }
    }


    /**
     * Uses Display.getSize on API 13 and later, and the older getWidth/getHeight otherwise or when
     * getSize is missing at run time.
     */
    private Point getDisplaySize() {
        Point displaySize = new Point();

        Display display = getWindowManager().getDefaultDisplay();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(displaySize);
            } else {
                displaySize.x = display.getWidth();
                displaySize.y = display.getHeight();
            }

        } catch (java.lang.NoSuchMethodError ex) {
            displaySize.x = display.getWidth();
            displaySize.y = display.getHeight();
        }

        return displaySize;
    }


    /**
     * Long side over short side, so orientation does not matter: 1920x1080 and 1080x1920 both give
     * about 1.78, and the result is never below 1 for positive sizes.
     */
    private static double aspectRatio(int width, int height) {
        return width > height ? (width * 1.0) / height : (height * 1.0) / width;
    }


    /**
     * Shows or hides the sending overlay and blocks every button while it is up; the capture
     * button stays unclickable afterwards unless the screen is in capture mode.
     */
    private void setLoading(boolean flag) {

        this.loadingOverlay.setVisibility(flag ? View.VISIBLE : View.GONE);
        // if loading, capture image.
        this.captureButton.setClickable(!flag && this.captureMode);
        this.cancelButton.setClickable(!flag);

        this.useButton.setClickable(!flag);
        this.retakeButton.setClickable(!flag);

    }


    /**
     * Frees the bitmap's pixel memory and drops the reference so a later recycleBitmap call is a
     * no-op.
     */
    private void recycleBitmap() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }

        this.bitmap = null;
    }


    /**
     * Handed to camera.autoFocus by triggerAutoFocus; it is built with this activity so it can act
     * on it when focusing completes.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new CaptureAutoFocusCallback(this);


    /**
     * Compresses the current bitmap and uploads it as the front or back image.
     */
    private void sendCapturedImage() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Compresses at the deposit item's quality; if compress returns false nothing is sent
            // and only the loading check below runs.
            if (this.bitmap.compress(Bitmap.CompressFormat.JPEG, this.depositItem.getQuality(), baos)) {
                byte[] bytes = baos.toByteArray();
                String imageBase64 = Base64.encodeBytes(bytes);
                M_Utils.Log_Debug("PhoneGapCamera", "Image size: " + imageBase64.length() + " Bytes");

                // After sending one side, if the other side's state allows a retry, the screen
                // moves straight to capturing that side while this upload is still running.
                if (this.frontSide) {
                    this.soapClient.sendDepositImage(imageBase64, true);

                    // if there is some problem with back side send, retry.
                    if (this.backState.canRetry()) {
                        this.captureMode = true;
                        this.frontSide = false;

                        refreshUi();
                    }

                    // Set after refreshUi, because refreshUi rewrites the state of the side it
                    // switches to, and this side must end up SENDING.
                    this.frontState = SendStatus.SENDING;
                } else {
                    this.soapClient.sendDepositImage(imageBase64, false);

                    // if there is some problem with front side send, retry.
                    if (this.frontState.canRetry()) {
                        M_Utils.Log_Debug("PhoneGapCamera", "capture front picture agaion.");
                        this.captureMode = true;
                        this.frontSide = true;

                        refreshUi();
                    }

                    this.backState = SendStatus.SENDING;
                }
            }

            // The overlay only covers the review screen; if the code above moved to capture, the
            // user can keep capturing while the upload runs.
            if (!this.captureMode && (this.frontState == SendStatus.SENDING || this.backState == SendStatus.SENDING)) {
                M_Utils.Log_Debug("PhoneGapCamera", "show loading.");

                setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception while encoding or sending is turned into a failed response for the
            // current side, so it takes the same path as a rejection from the server.
            DepositImageResponse failed = new DepositImageResponse();
            failed.status = SoapClient.RESP_FAILED;
            if (this.frontSide) {
                processFrontResponse(failed);
            } else {
                processBackResponse(failed);
            }
        }
    }


    /**
     * Disables the capture button for the duration of focusing so a second press or key cannot
     * start another autoFocus; it is re-enabled here only if autoFocus throws.
     */
    private void triggerAutoFocus() {
        this.captureButton.setClickable(false);
        this.captureButton.setEnabled(false);

        try {
            this.focusing = true;

            this.camera.autoFocus(this.autoFocusCallback);
        } catch (RuntimeException e) {
            this.captureButton.setClickable(true);
            this.captureButton.setEnabled(true);
        }
    }


    /**
     * Decodes the JPEG, crops it to the aspect ratio of the on-screen frame corners, then limits
     * the size to 1600 px. Both intermediate bitmaps are recycled, so only the returned bitmap
     * stays alive.
     */
    private Bitmap decodeAndResize(byte[] data) {
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);

        int w = result.getWidth();
        int h = result.getHeight();
        int max = (w > h ? w : h);

        M_Utils.Log_Debug("PhoneGapCamera", String.format("Original image size: %1$d x %2$d", w, h));

        // Keeps the full width and a vertically centred band: a 3264x2448 photo with a 1000x450
        // frame gives croppedHeight 3264*450/1000 = 1468, cut from y = (2448-1468)/2 = 490.
        int croppedHeight = (w * this.frameCorners.getHeight()) / this.frameCorners.getWidth();
        Bitmap cropped = Bitmap.createBitmap(result, 0, (h - croppedHeight) / 2, w, croppedHeight);

        result.recycle();

        result = cropped;

        w = result.getWidth();
        h = result.getHeight();

        // Scale factor uses the larger side of the decoded photo; for the 3264-wide example,
        // 1600/3264 turns the 3264x1468 crop into about 1600x720.
        if (w > 1600) {
            float scale = (float) (1600.0 / max);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Bitmap scaled = Bitmap.createBitmap(result, 0, 0, w, h, matrix, true);
            w = scaled.getWidth();
            h = scaled.getHeight();

            M_Utils.Log_Debug("PhoneGapCamera", String.format("Resize image: %1$d x %2$d", w, h));

            result.recycle();

            result = scaled;
        }

        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down below KITKAT except JELLY_BEAN, and on key up on the rest,
        // so each press acts exactly once; it is always consumed so the system never closes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.sdkVersion != Build.VERSION_CODES.JELLY_BEAN && this.sdkVersion < Build.VERSION_CODES.KITKAT) {
                // While an upload overlay is showing, back is ignored; in capture it cancels the
                // activity, and in review it returns to capture for the same side.
                if (loadingOverlay.getVisibility() == View.VISIBLE) {
                    Log.d("PhoneGapCamera", "ingroe back event, waitting...");
                } else if (captureMode) {
                    this.exitCancelled();
                } else {
                    this.captureMode = true;
                    this.refreshUi();
                }
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (captureMode) {
                if (captureButton.isClickable()) {
                    this.triggerAutoFocus();
                }
            } else {
                // review.
                sendCapturedImage();
            }

            return true;
        }

        return false;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.sdkVersion == Build.VERSION_CODES.JELLY_BEAN || this.sdkVersion >= Build.VERSION_CODES.KITKAT) {
                if (loadingOverlay.getVisibility() == View.VISIBLE) {
                    Log.d("PhoneGapCamera", "ingroe back event, waitting...");
                } else if (captureMode) {
                    this.exitCancelled();
                } else {
                    this.captureMode = true;
                    this.refreshUi();
                }
            }

            return true;
        }

        return false;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        M_Utils.Log_Debug("PhoneGapCamera", "create camera view");

        this.setContentView(R.layout.zz_check_capture);

        this.loadingOverlay = (LinearLayout) this.findViewById(R.id.loading_overlay);
        this.frameCorners = (FrameLayout) this.findViewById(R.id.camera_frame_corners);
        this.previewFrame = (FrameLayout) this.findViewById(R.id.camera_preview);
        this.previewImage = (ImageView) this.findViewById(R.id.preview);
        this.previewImage.setVisibility(View.VISIBLE);
        // Camera loading overlay starts visible with the "camera" loading prompt.
        this.cameraLoadingOverlay = (LinearLayout) this.findViewById(R.id.loading_camera_overlay);
        this.cameraLoadingLabel = (TextView) this.findViewById(R.id.loading_camera_label);
        this.cameraLoadingLabel.setVisibility(View.VISIBLE);
        this.cameraLoadingLabel.setText(M_DataManagement.getPrompt("Loading", "camera"));
        this.cameraLoadingOverlay.setVisibility(View.VISIBLE);

        this.zoomImage = new ZoomImageView(this.previewImage);

        this.cancelButton = (Button) this.findViewById(R.id.camera_back);
        this.captureButton = (ImageButton) this.findViewById(R.id.camera_capture);
        this.retakeButton = (Button) this.findViewById(R.id.camera_retake);
        this.useButton = (Button) this.findViewById(R.id.camera_use);
        this.messageButton = (ImageButton) this.findViewById(R.id.msg_button);

        this.loadingLabel = (TextView) this.findViewById(R.id.loading_label);
        this.pageTitle = (TextView) this.findViewById(R.id.page_title);
        this.infoText = (TextView) this.findViewById(R.id.info_text);
        this.infoText.setVisibility(View.INVISIBLE);

        this.surfaceView = (SurfaceView) this.findViewById(R.id.surface);
        this.surfaceHolder = this.surfaceView.getHolder();
        // Registering the callback makes surfaceCreated, surfaceChanged and surfaceDestroyed drive
        // the camera lifecycle; push buffers is the surface type camera preview needs on old
        // platforms.
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //bind event listener.
        M_Utils.Log_Debug("PhoneGapCamera", "binding event listener.");

        this.cancelButton.setOnClickListener(new CancelClickListener(this));

        this.captureButton.setOnClickListener(new CaptureClickListener(this));

        this.retakeButton.setOnClickListener(new RetakeClickListener(this));

        this.useButton.setOnClickListener(new UsePhotoClickListener(this));

        this.messageButton.setOnClickListener(new CameraToggleClickListener(this));

        this.cancelButton.setText(M_DataManagement.getPrompt("RDC", "btn_cancel"));
        this.retakeButton.setText(M_DataManagement.getPrompt("RDC", "btn_retake"));
        this.useButton.setText(M_DataManagement.getPrompt("RDC", "btn_use_photo"));
        this.loadingLabel.setText(M_DataManagement.getPrompt("RDC", "txt_sending_image"));

        this.bottomBar = (LinearLayout) this.findViewById(R.id.camera_bottom_bar);
        this.bottomBar.setVisibility(View.VISIBLE);
        // Controls stay disabled until onCameraReady.
        this.setControlsEnabled(false);

        Intent intent = this.getIntent();
        // The launching intent doubles as the result intent, so the caller's extras come back
        // along with the added image ids or error message.
        this.resultIntent = intent;

        this.depositItem = (DepositItem) intent.getParcelableExtra(PE_DEPOSIT_ITEM);
        this.reviewPrompt = M_DataManagement.getPrompt("RDC", "msg_review");
        this.errorMessage = M_DataManagement.getPrompt("RDC", "err_image_upload");
        this.infoShown = true;
        this.setInfoVisible(true);

        this.soapClient = new RDCSOAPClient(this);

        this.captureMode = true;
        // frontSide starts true, so this first refresh shows front-side capture and sets
        // frontState to NONE.
        this.refreshUi();

        this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    }

    /**
     * Parsed from Build.VERSION.SDK at the end of onCreate; the key handlers compare it to decide
     * whether back is handled on down or up.
     */
    private int sdkVersion;


    @Override
    protected void onResume() {
        M_Utils.Log_Debug("PhoneGapCamera", "onResume");
        super.onResume();
        // CameraHideRunnable is posted 2500 ms after every resume, not only the first.
        new Handler().postDelayed(new CameraHideRunnable(this), 2500);
    }


    @Override
    protected void onStop() {
        super.onStop();

        // The bitmap is freed on every stop, even when the activity is only going to the
        // background.
        this.recycleBitmap();

        // Any stop that did not come from a deliberate finish ends the activity with
        // EXIT_FROM_CAMERA_LOGOFF, so the camera screen is never resumed from the background.
        if (!this.finishRequested) {
            this.setResult(EXIT_FROM_CAMERA_LOGOFF, this.resultIntent);
            this.finish();
        }
    }


    /**************************************** Implements of interface RDCCamera ****************************************************/
    @Override
    public String getAccount() {
        // These interface getters pass values through from depositItem, which is set in onCreate.
        return this.depositItem.getAccount();
    }


    @Override
    public double getAmount() {
        return this.depositItem.getAmount();
    }


    @Override
    public String getSessionId() {
        return this.depositItem.getSessionId();
    }


    @Override
    public String getTransactionId() {
        return this.depositItem.getTransactionId();
    }


    @Override
    public String getServiceUrl() {
        return this.depositItem.getServiceUrl();
    }


    @Override
    public void processFrontResponse(DepositImageResponse response) {
        M_Utils.Log_Debug("PhoneGapCamera", "sent front image: " + response.status);

        if (RESP_ACCEPTED.equals(response.status)) {
            this.frontState = SendStatus.SUCCESSFUL;
            this.frontImageId = response.imageId;

            if (this.backState == SendStatus.SUCCESSFUL) {
                this.finishWithImages();
                return;
            } else {
                if (this.backState.canRetry()) {
                    this.captureMode = true;
                    this.frontSide = false;
                    this.refreshUi();
                }
            }
        } else {
            // On failure the overlay is removed and the user is sent back to front capture, but
            // only from review and only when no back review is READY, so a back still waiting for
            // approval is not thrown away.
            this.showErrorDialog();
            this.frontState = SendStatus.FAILURE;
            setLoading(false);
            // if current is review mode, do not overwrite it. else it will move to capture mode.
            if (!this.captureMode && this.backState != SendStatus.READY) {
                this.captureMode = true;
                this.frontSide = true;
                this.refreshUi();
            }
        }
    }


    @Override
    public void processBackResponse(DepositImageResponse response) {
        M_Utils.Log_Debug("PhoneGapCamera", "sent back image: " + response.status);

        if (RESP_ACCEPTED.equals(response.status)) {
            this.backImageId = response.imageId;
            this.backState = SendStatus.SUCCESSFUL;

            if (this.frontState == SendStatus.SUCCESSFUL) {
                this.finishWithImages();
                return;
            } else {
                // When the front cannot be retried, for example while it is still SENDING, the
                // screen is left alone and the front result decides what happens next.
                if (this.frontState.canRetry()) {
                    this.captureMode = true;
                    this.frontSide = true;
                } else {
                    return;
                }
            }
        } else {
            this.showErrorDialog();
            this.backState = SendStatus.FAILURE;
            setLoading(false);

            // A failure never interrupts a capture in progress or a front review still waiting to
            // be sent.
            if (this.captureMode || this.frontState == SendStatus.READY) {
                return;
            }

            this.captureMode = true;

            // Recaptures the front first when it may be retried, otherwise the back again.
            if (this.frontState.canRetry()) {
                this.frontSide = true;
            } else {
                this.frontSide = false;
            }
        }

        this.refreshUi();
    }


    @Override
    public String getFinishActivityActionName() {
        return FINISH_ACTION;
    }


    /**************************************** Implements of interface SurfaceHolder.Callback ****************************************************/

    /**
     * The Surface has been created, acquire the camera and tell it where to
     * draw.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        M_Utils.Log_Debug("PhoneGapCamera", "surfaceCreated");
        try {
            this.camera = Camera.open();
        } catch (Exception e) {
            this.camera = null;
        }

        if (this.camera == null) {
            this.finishRequested = true;

            this.resultIntent.putExtra("errorMessage", "cameraFailedToOpen");
            this.setResult(EXIT_FROM_CAMERA_CANCELLED, this.resultIntent);
            this.finish();
        }
    }


    /**
     * Stop the camera preview.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        M_Utils.Log_Debug("PhoneGapCamera", "surfaceDestroyed");
        if (this.camera != null) {
            // Call stopPreview() to stop updating the preview surface.
            this.camera.stopPreview();

            this.previewRunning = false;
            this.focusing = false;

            // Release the camera for use by other applications.
            this.camera.release();
            this.camera = null;
        }
    }


    /**
     * The Surface dimensions have changed, tell the camera the new dimensions.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        M_Utils.Log_Debug("PhoneGapCamera", "surfaceChanged");

        if (this.camera != null) {

            if (this.previewRunning) {
                this.camera.stopPreview();
            }

            // Now that the size is known, set up the camera parameters and begin
            // the preview.
            Camera.Parameters parameters = this.camera.getParameters();

            try {
                // Set the format.
                parameters.setPictureFormat(ImageFormat.JPEG);
                // Set the quality.
                parameters.setJpegQuality(100);

                List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

                // Sort the calculated picture pixels.
                Collections.sort(pictureSizes, Collections.reverseOrder(new CameraSizeComparator()));

                // The last size after the sort is both the fallback picture size and the
                // aspect-ratio reference for the search below.
                Camera.Size maxSize = pictureSizes.get(pictureSizes.size() - 1);
                double maxRatio = aspectRatio(maxSize.width, maxSize.height);
                int foundIndex = -1;

                for (int i = 0; i < pictureSizes.size(); i++) {
                    Camera.Size size = pictureSizes.get(i);
                    int sizeMax = size.height > size.width ? size.height : size.width;
                    double ratio = aspectRatio(size.width, size.height);

                    // Takes the first size, in sorted order, whose long side is at least 1600 px
                    // and whose ratio is no more than 0.1 below the reference; with a 4:3
                    // reference (1.33), 1920x1080 (1.78) passes and 1600x1600 (1.0) does not.
                    if (sizeMax >= 1600 && ratio >= maxRatio - 0.1) {
                        foundIndex = i;
                        break;
                    }
                }

                if (foundIndex >= 0) {
                    maxSize = pictureSizes.get(foundIndex);
                }

                // Set the picture size.
                parameters.setPictureSize(maxSize.width, maxSize.height);

                Point dim = this.getDisplaySize();
                double screenRatio = aspectRatio(dim.x, dim.y);

                // Preview sizes must come within 0.1 of the wider of the picture and screen
                // ratios; for a 1280x720 screen and a 4:3 picture the bound is 1.78 - 0.1, so
                // 1280x720 passes and 640x480 does not, and the largest area among those that pass
                // wins.
                double standardRatio = Math.max(maxRatio, screenRatio);

                // Pick the largest preview size whose aspect ratio is close enough.
                Camera.Size selected = null;
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    double ratio = aspectRatio(size.width, size.height);

                    if (ratio >= standardRatio - 0.1) {
                        if (selected == null) {
                            selected = size;
                        } else if (size.width * size.height > selected.width * selected.height) {
                            selected = size;
                        }
                    }
                }

                // Falls back to the first supported preview size when none is close enough, and
                // always uses it on API 10.
                if (selected == null || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
                    selected = parameters.getSupportedPreviewSizes().get(0);
                }

                parameters.setPreviewSize(selected.width, selected.height);

                // Keeps the frame's current width and sets the height from the preview's ratio: a
                // 720 px wide frame with a 1280x720 preview becomes 720*720/1280 = 405 px high.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        this.previewFrame.getWidth(),
                        this.previewFrame.getWidth() * selected.height / selected.width,
                        Gravity.CENTER);

                this.previewFrame.setLayoutParams(layoutParams);
                this.previewFrame.requestLayout();

                List<String> supportedFocusModes = parameters.getSupportedFocusModes();

                // Prefers continuous picture focus, then auto focus; if neither is listed the
                // camera's current mode is left unchanged.
                if (null != supportedFocusModes) {
                    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }

                this.camera.setParameters(parameters);

                this.camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.surfaceView.requestLayout();

            // A preview that fails to start ends the activity with EXIT_FROM_CAMERA_CANCELLED and
            // "start preview error" as the errorMessage extra.
            try {
                this.camera.startPreview();
            } catch (Exception e) {
                M_Utils.Log_Debug("PhoneGapCamera", e.toString());
                this.finishRequested = true;
                this.resultIntent.putExtra("errorMessage", "start preview error");
                this.setResult(EXIT_FROM_CAMERA_CANCELLED, this.resultIntent);
                this.finish();

            }

            this.previewRunning = true;
        } else {
            this.previewRunning = false;
        }
    }

    /**************************************** Accessors for the listeners ****************************************************/
    public static ImageButton getCaptureButton(CameraPreview preview) {
        return preview.captureButton;
    }


    public static boolean isCaptureMode(CameraPreview preview) {
        return preview.captureMode;
    }


    public static void setCaptureMode(CameraPreview preview, boolean flag) {
        preview.captureMode = flag;
    }


    public static LinearLayout getLoadingCameraOverlay(CameraPreview preview) {
        return preview.cameraLoadingOverlay;
    }


    public static TextView getCameraLoadingLabel(CameraPreview preview) {
        return preview.cameraLoadingLabel;
    }


    public static boolean isInfoShown(CameraPreview preview) {
        return preview.infoShown;
    }


    public static void setInfoShown(CameraPreview preview, boolean flag) {
        preview.infoShown = flag;
    }


    public static void setInfoVisible(CameraPreview preview, boolean flag) {
        preview.setInfoVisible(flag);
    }


    /**
     * Ends the disabled state set in onCreate by enabling all buttons.
     */
    public static void onCameraReady(CameraPreview preview) {
        preview.setControlsEnabled(true);
    }


    public static void exitCancelled(CameraPreview preview) {
        preview.exitCancelled();
    }


    public static void triggerAutoFocus(CameraPreview preview) {
        preview.triggerAutoFocus();
    }


    public static void sendCapturedImage(CameraPreview preview) {
        preview.sendCapturedImage();
    }


    public static void refreshUi(CameraPreview preview) {
        preview.refreshUi();
    }


    public static Bitmap decodeAndResize(CameraPreview preview, byte[] data) {
        return preview.decodeAndResize(data);
    }


    /**
     * Only swaps the reference; recycleBitmap, called from onStop, is where the held bitmap is
     * freed.
     */
    public static void setBitmap(CameraPreview preview, Bitmap bitmap) {
        preview.bitmap = bitmap;
    }


    public static Point getDisplaySize(CameraPreview preview) {
        return preview.getDisplaySize();
    }


    public static ZoomImageView getZoomImage(CameraPreview preview) {
        return preview.zoomImage;
    }
}
