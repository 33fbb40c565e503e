package com.lorvario;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.company.ourproduct.ZoomTouchListener;

public class ZoomImageView
{
    private ImageView imageView;

    //Image attributes
    private int imageHeight;
    private int imageWidth;
    private float scale = 1.0f;
    private boolean zoomActive = false;
    private float lastScale = 1.0f;	
    
    //Multi-touch zoom
    private float startDistance;
    private float currentDistance;
    private float previousDistance = 0;
    private float pinchDistance;
    private float minScale = 1.0f;
    private float maxScale = 2.0f;
    private float lastX;
    private float lastY;

    //For fall back use - width and height of containing layout
    private int fallbackWidth;
    private int fallbackHeight;
    
    public ZoomImageView(ImageView _imageView)
    {
        imageView = _imageView;
        imageView.setOnTouchListener(new ZoomTouchListener(this));
    }
    
    /**
     * Displays the provided Bitmap image within the ImageView
     * @param imageBitmap Bitmap to be displayed
     * @param _fallbackWidth In case ImageView width not known, use this as fallback
     * @param _fallbackHeight In case ImageView height not known, use this as fallback
     */
    public void displayImage(Bitmap imageBitmap, int _fallbackWidth, int _fallbackHeight)
    {
        //Set the width and height of the actual image being displayed
        imageHeight = imageBitmap.getHeight();
        imageWidth = imageBitmap.getWidth();
        
        //Fall back for width and height in case the ImageView has not been measured yet
        fallbackWidth = _fallbackWidth;
        fallbackHeight = _fallbackHeight;
        
        //Show the bitmap
        imageView.setImageBitmap(imageBitmap);
        
        //Set scale to fit within View
        fitToView();
    }
    
    /**
     * Gets the appropriate View width - either from ImageView or fallback value
     */
    private int getViewWidth()
    {
        return imageView.getMeasuredWidth() == 0 ? fallbackWidth : imageView.getMeasuredWidth();
    }
    
    /**
     * Gets the appropriate View height - either from ImageView or fallback value
     */
    private int getViewHeight()
    {
        return imageView.getMeasuredHeight() == 0 ? fallbackHeight : imageView.getMeasuredHeight();
    }
    
    /**
     * Re-fits the image to the current View dimensions
     */
    public void refresh()
    {
        //Scale image to fit new dimensions
    	fitToView(); 
    }
    
    /**
     * Sets the ImageView so that the whole image will fit the View area
     */
	private void fitToView()
	{
		float ratioWidth, ratioHeight;
		ratioWidth = (1.0f * getViewWidth()) / imageWidth;
		ratioHeight = (1.0f * getViewHeight())/ imageHeight;	
		scale = (ratioWidth > ratioHeight) ? ratioHeight : ratioWidth;
		minScale = scale;
		  
		applyScale(null);

		//Position image in centre
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		int scaledWidth = (int)(scale * imageWidth);
		int scaledHeight = (int)(scale * imageHeight);
		int dx = (viewWidth - scaledWidth) / 2; 
		int dy = (viewHeight - scaledHeight) / 2;			
		imageView.scrollTo(-dx, -dy);
	}
	
    /**
     * Provided this scale falls within the predefined range, sets the scale for this ImageView
     * @param event If a multi-touch event is taking place, provide the event here. Provide null otherwise
     */
	private void applyScale(MotionEvent event)
	{
		if(scale < minScale)
			scale = minScale;
		if(scale > maxScale)
			scale = maxScale;
		
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		imageView.setImageMatrix(matrix);
		
		int scaledWidth = (int)(imageWidth * scale);
		int scaledHeight = (int)(imageHeight * scale);
		int dx = scaledWidth - getViewWidth();
		int dy = scaledHeight - getViewHeight();
		int scrollMinX = imageView.getScrollX();
		int scrollMinY = imageView.getScrollY();

		//Keep the multi-touch pinch in the centre of the zoom
        if(event != null && event.getPointerCount() >1 )
		{
			scrollMinX = (int) (((event.getX(0) + event.getX(1))/2) * (scale/minScale - 1));
			scrollMinY = (int) (((event.getY(0) + event.getY(1))/2) * (scale/minScale - 1));
		}
		
		//Ensure we cannot scroll outside the bounds of the image
		if(dx < 0)					
			dx = dx / 2;	
		else if(dx >= scrollMinX)	
			dx = scrollMinX;
		if(dy < 0)					
			dy = dy / 2;
		else if(dy >= scrollMinY)	
			dy = scrollMinY;
		
		imageView.scrollTo(dx, dy);
	}
    
	/**
	 * Returns how much vertical scrolling needs to take place
	 * @param amount requested vertical scroll amount
	 */
	private int getVerticalScroll(float amount)
	{
		int dy = 0;
		int viewHeight = getViewHeight();
		int scaledHeight = (int)(imageHeight * scale);
		if(scaledHeight > viewHeight)
		{
			int dif = scaledHeight - viewHeight;
			int scrollBy = (int) (imageView.getScrollY() + amount);
			
			if(scrollBy > dif) dy = dif  - imageView.getScrollY();
			else if(scrollBy > 0) dy = (int) amount;
			else dy = -imageView.getScrollY();
		}
		return dy;
	}
	
	/**
	 * Returns how much horizontal scrolling needs to take place
	 * @param amount requested horizontal scroll amount
	 */
	private int getHorizontalScroll(float amount)
	{
		int dx = 0;		
		int viewWidth = getViewWidth();
		int scaledWidth = (int)(imageWidth * scale);
		if(scaledWidth > viewWidth)
		{
			int dif = scaledWidth - viewWidth;
			int scrollBy = (int) (imageView.getScrollX() + amount);
			if(scrollBy > dif)
				dx = dif  - imageView.getScrollX();
			else if(scrollBy > 0) 
				dx = (int) amount;
			else
				dx = -imageView.getScrollX();
		}
		return dx;
	}
	
	/**
	 * Calculate the distance between fingers during multi-touch event
	 */
	public static float calculateSpacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return FloatMath.sqrt(x * x + y * y);
	}

	//Accessors
	public static boolean isZoomActive(ZoomImageView p) { return p.zoomActive; }
	public static float getScale(ZoomImageView p) { return p.scale; }
	public static float getLastScale(ZoomImageView p) { return p.lastScale; }
	public static float getPreviousDistance(ZoomImageView p) { return p.previousDistance; }
	public static float getStartDistance(ZoomImageView p) { return p.startDistance; }
	public static float getCurrentDistance(ZoomImageView p) { return p.currentDistance; }
	public static float getPinchDistance(ZoomImageView p) { return p.pinchDistance; }
	public static int computeVerticalScrollDelta(ZoomImageView p, float dy) { return p.getVerticalScroll(dy); }
	public static int computeHorizontalScrollDelta(ZoomImageView p, float dx) { return p.getHorizontalScroll(dx); }
	public static ImageView getImageView(ZoomImageView p) { return p.imageView; }
	public static float getLastX(ZoomImageView p) { return p.lastX; }
	public static float getLastY(ZoomImageView p) { return p.lastY; }
	
	//Mutators
	public static boolean setZoomActive(ZoomImageView p, boolean newValue) { return p.zoomActive = newValue; }
	public static float setScale(ZoomImageView p, float newValue) { return p.scale = newValue; }
	public static float setLastScale(ZoomImageView p, float newValue) { return p.lastScale = newValue; }
	public static float setPreviousDistance(ZoomImageView p, float newValue) { return p.previousDistance = newValue; }
	public static float setStartDistance(ZoomImageView p, float newValue) { return p.startDistance = newValue; }
	public static float setCurrentDistance(ZoomImageView p, float newValue) { return p.currentDistance = newValue; }
	public static float setPinchDistance(ZoomImageView p, float newValue) { return p.pinchDistance = newValue; }
	public static float setLastX(ZoomImageView p, float newValue) { return p.lastX = newValue; }
	public static float setLastY(ZoomImageView p, float newValue) { return p.lastY = newValue; }
	public static void applyPinchScale(ZoomImageView p, MotionEvent event) { p.applyScale(event); }
}
