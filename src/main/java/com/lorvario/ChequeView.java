/*
 * Shows the front or back image of one deposit and lets the user zoom and pan it. The image is
 * fetched asynchronously through SoapClient, using the deposit and session IDs from the launching
 * intent. onCreate styles the screen from intent extras and requests the front side. While a
 * request runs, a spinner is shown and both side buttons are unclickable, until showImage or
 * showErrorDialog restores them. The static accessors at the end give outside objects built with
 * this activity, such as the touch listener and callbacks, access to its private zoom, scroll,
 * button and bitmap state. Leaving by Back returns RESULT_OK, while a stop without any finish
 * request returns EXIT_FROM_CHECKVIEW_LOGOFF.
 */
package com.lorvario;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.ourproduct.BackButtonClickListener;
import com.company.ourproduct.DepositImageCallback;
import com.company.ourproduct.ErrorDialogOkListener;
import com.company.ourproduct.ChequeTouchListener;
import com.company.ourproduct.FrontButtonClickListener;
import com.company.ourproduct.ChequeRequest;
import com.company.ourproduct.DepositImageResponse;
import com.lorvario.ubank.R;

public class ChequeView extends BaseActivity {
	  /**
	   * Broadcast action that closes this screen through the receiver registered by BaseActivity.
	   */
	  public static final String FINISH_ACTION = "com.lorvario.CheckView.FINISH_ACTION";
	  public static final int ACTIVITYREQUEST = 25001;
	  /**
	   * Result code set by onStop when the screen is stopped without a Back press or a finish
	   * broadcast.
	   */
	  public static final int EXIT_FROM_CHECKVIEW_LOGOFF = 2;
		
	  private ProgressDialog loadingDialog;
	  private ImageView imageView;
	  private SoapClient soapClient;
	  private int imageWidth;
	  private int imageHeight;
	  private Button frontButton;
	  private Button backButton;
	  private Bitmap bitmap;
	  private FrameLayout titleBar;
	  private Intent intent;
	  private String navColor;
	  private int navButtonColorTop;
	  private int navButtonColorBottom;
	  private int posButtonColorTop;
	  private int posButtonColorBottom;
	  private String sessionId;
	  private String depositId;
	  private String noImageMessage;
	  /**
	   * Scale of the image matrix; clampScrollAndZoom keeps it between minScale and maxScale.
	   */
	  private float currentScale = 1F;
	  private float startSpacing;
	  private float startScale;
	  private float pinchDistance;
	  private boolean loading = false;
	  private float zoomFactor = 1F;
	  private float panOffset = 0F;
	  /**
	   * Replaced in showImage by the fit-to-view scale, so the user cannot zoom out below a
	   * whole-image view.
	   */
	  private float minScale = 1F;
	  private float maxScale = 2F;
	  private float lastX;
	  private float lastY;
	  private boolean zooming;
	  
	  private View.OnClickListener frontClickListener = new FrontButtonClickListener(this);
	  private View.OnClickListener backClickListener = new BackButtonClickListener(this);

	  public String getFinishActivityActionName()
	  {
	    return FINISH_ACTION;
	  }

	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.zz_cheque_image);
	    
	    imageView = ((ImageView)findViewById(R.id.imageView));
	    
	    TextView title = (TextView)findViewById(R.id.check_image_title);
	    title.setText(M_DataManagement.getPrompt("RDC", "txt_check_title"));

	    frontButton = (Button)findViewById(R.id.btnFront);
	    frontButton.setText(M_DataManagement.getPrompt("RDC", "btn_front"));
	    backButton = (Button)findViewById(R.id.btnBack);
	    backButton.setText(M_DataManagement.getPrompt("RDC", "btn_back"));
	    
	    frontButton.setOnClickListener(frontClickListener);
	    backButton.setOnClickListener(backClickListener);

	    titleBar = ((FrameLayout)findViewById(R.id.zz_title_bar));

	    intent = getIntent();
	    depositId = intent.getStringExtra("DepositId");
	    sessionId = intent.getStringExtra("SessionID");

	    navColor = intent.getStringExtra("NavColor");
	    // The nav colour is optional; when present, the title bar gets a gradient from a lightened
	    // version of it down to the colour itself.
	    if (navColor != null) {
	      int color = Color.parseColor(navColor);
	      int whiteColor = Color.parseColor("#" + M_Utils.addWhiteColor(color, 0.8F));
	      DrawableGradient titleGradient = new DrawableGradient(new int[] { whiteColor, color }, 0);
	      titleBar.setBackgroundDrawable(titleGradient.setTransparency(0));
	    }
	    
	    // These four extras are required: Color.parseColor throws on a null or unrecognised
	    // string.
	    posButtonColorTop = Color.parseColor(intent.getStringExtra("posBtnColorTop"));
	    posButtonColorBottom = Color.parseColor(intent.getStringExtra("posBtnColorBottom"));
	    navButtonColorTop = Color.parseColor(intent.getStringExtra("navBtnColorTop"));
	    navButtonColorBottom = Color.parseColor(intent.getStringExtra("navBtnColorBottom"));
	    
	    DrawableGradient fg = new DrawableGradient(new int [] {posButtonColorTop, posButtonColorBottom}, 0);
	    frontButton.setBackgroundDrawable(fg.setTransparency(0));
	    DrawableGradient bg = new DrawableGradient(new int [] {navButtonColorTop, navButtonColorBottom}, 0);	
	    backButton.setBackgroundDrawable(bg.setTransparency(0));
	    
	    soapClient = new SoapClient(intent.getStringExtra("ServiceUrl"), this);
	    noImageMessage = M_DataManagement.getPrompt("RDC", "err_no_image");
	    
	    // Overrides the default of 2 with a resource value, so the maximum zoom is a whole number.
	    maxScale = getResources().getInteger(R.integer.image_max_scale);
	    
	    imageView.setOnTouchListener(new ChequeTouchListener(this));

	    // The front side is loaded first.
	    requestDepositImage(true);

	    // Reset after setup, as in BaseActivity.onCreate, so a new screen never starts out marked
	    // as finishing.
	    this.finishRequested = false;
	  }

	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    boolean ret = true;
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	      // Set before finish so onStop does not replace RESULT_OK with the logoff result code.
	      finishRequested = true;
	      setResult(RESULT_OK, getIntent());
	      finish();
	      break;
	    default:
	      // Other keys return false, so they are not consumed, and they are not passed to the
	      // superclass.
	      ret = false;
	    }
	    return ret;
	  }
	  
	  protected void onResume()
	  {
	    Log.e("ChequeViewer", "onResume");
	    super.onResume();
	  }

	  protected void onStop()
	  {
	    super.onStop();

	    // Any stop not preceded by Back or the finish broadcast, such as switching away from the
	    // app, ends the screen with the logoff result; super.onStop has already unregistered the
	    // finish receiver.
	    if (!finishRequested) {
	      dismissLoadingDialog();
	      setResult(EXIT_FROM_CHECKVIEW_LOGOFF, getIntent());
	      finish();
	    }
	  }

	  // Distance between the first two touch points.
	  public static float spacing(MotionEvent event) {
	    // Requires at least two pointers; getX(1) throws when only one is down.
	    float dx = event.getX(0) - event.getX(1);
	    float dy = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(dx * dx + dy * dy);
	  }

	  // Horizontal scroll step that keeps the scaled image inside its scroll range.
	  public int getScrollXDelta(float distance) {
	    int delta = 0;
	    int viewWidth = imageView.getMeasuredWidth();
	    // Example: a 1000 px image at scale 1.5 is 1500 px wide in a 600 px view, so maxScroll is
	    // 900. From scrollX 850, a distance of 100 would reach 950 and is cut to 50. From scrollX
	    // 50, a distance of -100 is cut to -50.
	    int scaledWidth = (int)(imageWidth * currentScale);
	    // When the scaled image fits the view, no panning is allowed and the delta is 0.
	    if (scaledWidth > viewWidth) {
	      int maxScroll = scaledWidth - viewWidth;
	      int scrollX = imageView.getScrollX();
	      int newScroll = (int)(scrollX + distance);
	      if (newScroll > maxScroll) {
	        delta = maxScroll - scrollX;
	      } else if (newScroll > 0) {
	        delta = (int)distance;
	      } else {
	        delta = -scrollX;
	      }
	    }
	    return delta;
	  }

	  // Vertical scroll step that keeps the scaled image inside its scroll range.
	  public int getScrollYDelta(float distance) {
	    int delta = 0;
	    int viewHeight = imageView.getMeasuredHeight();
	    int scaledHeight = (int)(imageHeight * currentScale);
	    // Same clamping as getScrollXDelta, applied to height and vertical scroll.
	    if (scaledHeight > viewHeight) {
	      int maxScroll = scaledHeight - viewHeight;
	      int scrollY = imageView.getScrollY();
	      int newScroll = (int)(scrollY + distance);
	      if (newScroll > maxScroll) {
	        delta = maxScroll - scrollY;
	      } else if (newScroll > 0) {
	        delta = (int)distance;
	      } else {
	        delta = -scrollY;
	      }
	    }
	    return delta;
	  }

	  // Shows the loaded cheque side fitted and centred in the view, or an error when no image was loaded.
	  public void showImage(boolean frontSelected) {
	    // The button for the side now shown is disabled and the other is enabled; showErrorDialog
	    // sets the reverse.
	    backButton.setEnabled(frontSelected);
	    frontButton.setEnabled(!frontSelected);
	    backButton.setClickable(true);
	    frontButton.setClickable(true);

	    if (bitmap == null) {
	      showErrorDialog(noImageMessage, frontSelected);
	    } else {
	      imageWidth = bitmap.getWidth();
	      imageHeight = bitmap.getHeight();
	      imageView.setImageBitmap(bitmap);

	      int viewWidth = imageView.getMeasuredWidth();
	      int viewHeight = imageView.getMeasuredHeight();
	      float widthScale = viewWidth * 1F / imageWidth;
	      float heightScale = viewHeight * 1F / imageHeight;
	      // The fit scale is the smaller ratio: a 1600x600 image in an 800x400 view gives 0.5 and
	      // 0.67, so 0.5 is used and the whole image is visible.
	      currentScale = widthScale > heightScale ? heightScale : widthScale;
	      // The fit scale becomes the lower zoom bound.
	      minScale = currentScale;
	      // A null event skips the pinch path, so this only applies the matrix and caps the
	      // scroll.
	      clampScrollAndZoom(null);

	      int measuredWidth = imageView.getMeasuredWidth();
	      int measuredHeight = imageView.getMeasuredHeight();
	      int scaledWidth = (int)(currentScale * imageWidth);
	      int scaledHeight = (int)(currentScale * imageHeight);
	      // Centres the fitted image: an 800x300 result in an 800x400 view gives offsets of 0 and
	      // 50, and scrollTo(0, -50) moves the content down 50 px.
	      int offsetX = (measuredWidth - scaledWidth) / 2;
	      int offsetY = (measuredHeight - scaledHeight) / 2;
	      imageView.scrollTo(-offsetX, -offsetY);

	      // The spinner is dismissed here only on success; the null-bitmap path dismisses it in
	      // showErrorDialog.
	      dismissLoadingDialog();
	    }
	  }

	  private void dismissLoadingDialog() {
	    if (loadingDialog != null)
	      loadingDialog.dismiss();
	  }

	  private void clampScrollAndZoom(MotionEvent event) {
	    // Clamping happens here, so callers such as the static setScale may store any scale before
	    // calling this.
	    if (currentScale < minScale) currentScale = minScale;
	    if (currentScale > maxScale) currentScale = maxScale;
	    
	    Matrix matrix = new Matrix();
	    // The matrix scales from the top-left corner; all positioning is done by scrolling the
	    // view.
	    matrix.setScale(currentScale, currentScale);
	    
	    imageView.setImageMatrix(matrix);
	    
	    // Negative when the scaled image is smaller than the view.
	    int xScrollMax = ((int)(imageWidth * currentScale) - imageView.getMeasuredWidth());
	    int yScrollMax = ((int)(imageHeight * currentScale) - imageView.getMeasuredHeight());
		
	    int xScrollCurrent = imageView.getScrollX();
	    int yScrollCurrent = imageView.getScrollY();
	    
	    if ((event != null) && (event.getPointerCount() > 1)) {
	      // During a pinch, the scroll is recomputed from the two-finger midpoint times the zoom
	      // beyond the fit scale. A midpoint x of 300 at twice minScale gives 300, and at minScale
	      // it gives 0.
	      xScrollCurrent = (int)((event.getX(0) + event.getX(1)) / 2F * (currentScale / minScale - 1F));
	      yScrollCurrent = (int)((event.getY(0) + event.getY(1)) / 2F * (currentScale / minScale - 1F));
	    }
	      
	    // A negative maximum centres the image: a 500 px scaled width in a 600 px view gives -100
	    // and a scroll of -50. Otherwise the scroll is capped at the maximum.
	    xScrollCurrent = xScrollMax < 0 ? xScrollMax / 2 : (xScrollMax < xScrollCurrent ? xScrollMax : xScrollCurrent);
	    yScrollCurrent = yScrollMax < 0 ? yScrollMax / 2 : (yScrollMax < yScrollCurrent ? yScrollMax : yScrollCurrent);
	      
	    imageView.scrollTo(xScrollCurrent, yScrollCurrent);
	  }
	  
	  private void showErrorDialog(String errMsg, boolean frontSelected)
	  {
	    dismissLoadingDialog();

	    backButton.setClickable(true);
	    frontButton.setClickable(true);
	    // Keeps the failed side's button enabled and disables the other, the reverse of showImage.
	    backButton.setEnabled(!frontSelected);
	    frontButton.setEnabled(frontSelected);

	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle("Error");
	    alertDialog.setMessage(errMsg);
	    alertDialog.setButton("OK", new ErrorDialogOkListener(this, alertDialog));
	    alertDialog.show();
	  }

	  private void requestDepositImage(boolean frontSelected)
	  {
	    // The spinner is built once and reused for every later request, and the user cannot cancel
	    // it.
	    if (loadingDialog == null) {
	      loadingDialog = new ProgressDialog(this);
	      loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	      loadingDialog.setMessage(M_DataManagement.getPrompt("RDC", "txt_loading_image"));
	      loadingDialog.setCancelable(false);
	    }

	    loadingDialog.show();

	    // Both buttons stay unclickable until showImage or showErrorDialog restores clicks.
	    backButton.setClickable(false);
	    frontButton.setClickable(false);

	    ChequeRequest request = new ChequeRequest(this);
	    request.sessionId = sessionId;
	    request.depositId = depositId;
	    request.chequeSide = (frontSelected ? "Front" : "Back");
	    request.requestName = "GetDepositImageRequest";
	    soapClient.asyncInvoke(request, new DepositImageResponse(), new DepositImageCallback(this, frontSelected));
	  }

	  /**
	   * Static accessors that expose private state to outside code such as the touch listener;
	   * each setter returns the value it assigned.
	   */
	  public static float getLastX(ChequeView v) { return v.lastX; }
	  public static float getLastY(ChequeView v) { return v.lastY; }
	  public static float setLastX(ChequeView v, float newValue) { return v.lastX = newValue; }
	  public static float setLastY(ChequeView v, float newValue) { return v.lastY = newValue; }
	  public static boolean isZooming(ChequeView v) { return v.zooming; }
	  public static boolean setZooming(ChequeView v, boolean newValue) { return v.zooming = newValue; }
	  public static float getScale(ChequeView v) { return v.currentScale; }
	  public static float setScale(ChequeView v, float newValue) { return v.currentScale = newValue; }
	  public static float getStartScale(ChequeView v) { return v.startScale; }
	  public static float setStartScale(ChequeView v, float newValue) { return v.startScale = newValue; }
	  public static float getStartSpacing(ChequeView v) { return v.startSpacing; }
	  public static float setStartSpacing(ChequeView v, float newValue) { return v.startSpacing = newValue; }
	  public static float getPinchDistance(ChequeView v) { return v.pinchDistance; }
	  public static float setPinchDistance(ChequeView v, float newValue) { return v.pinchDistance = newValue; }
	  public static ImageView getImageView(ChequeView v) { return v.imageView; }
	  /**
	   * These wrappers give outside code the clamped scroll deltas and the zoom-and-clamp step.
	   */
	  public static int clampScrollX(ChequeView v, float distance) { return v.getScrollXDelta(distance); }
	  public static int clampScrollY(ChequeView v, float distance) { return v.getScrollYDelta(distance); }
	  public static void applyZoom(ChequeView v, MotionEvent event) { v.clampScrollAndZoom(event); }
	  public static Button getFrontButton(ChequeView v) { return v.frontButton; }
	  public static Button getBackButton(ChequeView v) { return v.backButton; }
	  public static int getPosButtonColorTop(ChequeView v) { return v.posButtonColorTop; }
	  public static int getPosButtonColorBottom(ChequeView v) { return v.posButtonColorBottom; }
	  public static int getNavButtonColorTop(ChequeView v) { return v.navButtonColorTop; }
	  public static int getNavButtonColorBottom(ChequeView v) { return v.navButtonColorBottom; }
	  public static void requestDepositImage(ChequeView v, boolean frontSelected) { v.requestDepositImage(frontSelected); }
	  /**
	   * Stores a bitmap without displaying it; showImage must be called afterwards to show it.
	   */
	  public static Bitmap setBitmap(ChequeView v, Bitmap newValue) { return v.bitmap = newValue; }
	}
