package com.lorvario;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * @category Class M_Utils.java provides log methods, program control methods,
 *           layout management methods
 */
public class M_Utils {
	public static int LOGLEVEL = 1;
	/** Error log level: displays only error log. */
	public static boolean ERROR = true;
	/** Error log level: displays error & warning log. */
	public static boolean WARN = (LOGLEVEL > 1);
	/** Error log level: displays error, warning, & debug log. */
	public static boolean DEBUG = (LOGLEVEL > 2);

	public static boolean isNewActivityStarting = false;

	public static void Log_Debug(String tag, String message) {
		if (DEBUG)
			Log.d(tag, message);
	}

	public static void Log_Error(String tag, String message) {
		if (ERROR)
			Log.e(tag, message);
	}

	public static void Log_Warning(String tag, String message) {
		if (WARN)
			Log.w(tag, message);
	}

	public static String addWhiteColor(final int color, final float fraction) {
		int red = (color & 0xff0000) >> 16;
		int green = (color & 0x00ff00) >> 8;
		int blue = (color & 0x0000ff);
		red = Math.round((255 - red) * fraction + red);
		green = Math.round((255 - green) * fraction + green);
		blue = Math.round((255 - blue) * fraction + blue);
		int result = red << 16 | green << 8 | blue;
		return String.format("%06x", result);
	}

	/** Escapes a value for a quoted JavaScript string in a javascript: URL. */
	public static String escapeJs(String value) {
		StringBuilder js = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (c == '\'' || c == '"' || c == '\\') {
				js.append('\\').append(c);
			} else if (c < 0x20 || c == '%' || c == '\u2028' || c == '\u2029') {
				// '%' too, as a javascript: URL is percent-decoded before it runs
				js.append(String.format("\\u%04x", (int) c));
			} else {
				js.append(c);
			}
		}
		return js.toString();
	}
	
	public static Object callMethod(Object object, String methodName, Class[] paramTypes,
			Object[] params) {
		try {
			return object.getClass().getMethod(methodName, paramTypes).invoke(object, params);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}

	public static int dipIDtoPixels(int id,Context context){
		int pixels = (int)(context.getResources().getDimension(id));
		return pixels;
	}


	public static int dipToPixels(int dip, Context context) {
		final float density = ((Activity)context).getResources().getDisplayMetrics().density;
		float result = dip*density;
		result = result + 0.5f;
		int pixels  = (int)result;
		return pixels;
	}

	public static void printStackTrace(Exception e){
		if(DEBUG) e.printStackTrace();
	}

	public static void setObjectField (Object object, String fieldName, Object fieldObject){
		try {
			Field c = object.getClass().getField(fieldName);
			c.set(object, fieldObject);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
