/*
 * Extends WebView to queue page loads through a handler, keep an active text view and an enabled
 * flag for helper classes, and change the soft keyboard's input types. All three constructors set
 * up the same state and register a focus listener, built with this view, on the view tree. loadUrl
 * posts the URL in a message bundle under "load_url". loadUrlDirect skips that queue and calls
 * WebView's own loadUrl.
 */
package com.lorvario.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.TextView;

import com.company.ourproduct.EditorActionHandler;
import com.company.ourproduct.LoadUrlHandler;
import com.company.ourproduct.WebViewFocusListener;
import com.lorvario.ubank.R;

public class WebViewCustom extends WebView {
    private        Handler  loadHandler;
    /**
     * Static, so every instance returns the same listener object.
     */
    private static final TextView.OnEditorActionListener editorActionListener = new EditorActionHandler();
    private TextView activeTextView;
    private boolean enabled;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
    public WebViewCustom(Context context) {
        super(context);
        enabled = true;
        focusListener = new WebViewFocusListener(this);
        loadHandler = createLoadHandler();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    public WebViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabled = true;
        focusListener = new WebViewFocusListener(this);
        loadHandler = createLoadHandler();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    public WebViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enabled = true;
        focusListener = new WebViewFocusListener(this);
        loadHandler = createLoadHandler();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    private Handler createLoadHandler()
    {
        return new LoadUrlHandler(this);
    }
    public static TextView.OnEditorActionListener getEditorActionListener(){ return editorActionListener;}
    public static void loadUrlDirect(WebViewCustom view, String url){ 
    	view.superLoadUrl(url);
    }
    /**
     * super.loadUrl can be reached only from an instance method, so this private wrapper gives the
     * static loadUrlDirect a way to reach it.
     */
    private void superLoadUrl(String url) {
        super.loadUrl(url);
    }
    // Hands the URL to the load handler instead of loading it right away
    public void loadUrl(String url){
        // The message targets loadHandler and is processed later on that handler's looper, so
        // loadUrl returns before any load has started.
        Message msg = loadHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("load_url", url);
        msg.setData(b);
        loadHandler.sendMessage(msg);
    }
    public int getSolidColor()
    {
      // Fading edges use this resource color instead of the default solid color.
      return getContext().getResources().getColor(R.color.fading_edge_color);
    }
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // On every measure pass, a first child that is a TextView is made invisible in practice:
        // no cursor, transparent text, and no background or compound drawables.
        if((getChildCount() > 0) && (getChildAt(0) instanceof TextView))
        {
            TextView textView = (TextView) getChildAt(0);
            textView.setCursorVisible(false);
            textView.setTextColor(Color.TRANSPARENT);
            textView.setBackgroundResource(0);
            textView.setBackgroundDrawable( null );
            textView.setCompoundDrawables(null, null, null, null);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Number fields also accept decimals; plain text fields become visible-password fields
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    	final InputConnection outerInputConnection = super.onCreateInputConnection(outAttrs);
        // The test is bitwise, so the phone class (3) shares bit 2 with the number class and also
        // gets the decimal flag.
        if ((outAttrs.inputType & InputType.TYPE_CLASS_NUMBER) != 0)
            outAttrs.inputType = outAttrs.inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        // The whole input type is replaced for text fields, so any other variation or flags that
        // the page set are dropped.
        if ((outAttrs.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT)
            outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        // outAttrs is changed after super has filled it, so these values override the WebView's
        // own. The connection is returned unchanged.
        return outerInputConnection;
    }
	public static TextView getActiveTextView(WebViewCustom view) {
		return view.activeTextView;
	}
	/**
	 * Returns its argument so a caller can assign and store the view in one expression.
	 */
	public static TextView setActiveTextView(WebViewCustom view, TextView activeTextView) {
		view.activeTextView = activeTextView;
		return activeTextView;
	}
	/**
	 * Always returns false. Nothing in this class sets enabled back to true.
	 */
	public static boolean disable(WebViewCustom view) {
		view.enabled = false;
		return false;
	}
	public static boolean getEnabled(WebViewCustom view) {
		return view.enabled;
	}
	
	
}
