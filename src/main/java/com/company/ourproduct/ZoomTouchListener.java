/*
 * Pan and pinch-zoom handler for a ZoomImageView that keeps its gesture state in that view through
 * static accessors: the last touch point, a zoom-active flag, the scale and finger distance when
 * the pinch began, and the distance at the last applied step. One finger scrolls the image by the
 * finger's movement. A second finger going down switches moves to rescaling until a pointer goes
 * up, and the finger still down then becomes the new origin for panning.
 */
package com.company.ourproduct;

import android.view.MotionEvent;
import android.view.View;

import com.lorvario.M_Utils;
import com.lorvario.ZoomImageView;

public final class ZoomTouchListener
  implements View.OnTouchListener
{
  final ZoomImageView view;

  public ZoomTouchListener(ZoomImageView zoomImageView)
  {
    this.view = zoomImageView;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Because getAction includes the pointer index bits, only pointer indices 0 and 1 reach the
    // pointer cases; events for other pointers fall to default and are only logged.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // The touch-down point is the origin for the first scroll step.
      ZoomImageView.setLastX(this.view, event.getX());
      ZoomImageView.setLastY(this.view, event.getY());
      break;
    case MotionEvent.ACTION_MOVE:
      if (!ZoomImageView.isZoomActive(this.view)) {
        float newX = event.getX();
        float newY = event.getY();

        // The previous point minus the current one, passed through the view's delta methods, gives
        // the scroll; for example, a drag from y 400 to 300 gives 100, so scrollBy moves the
        // content up with the finger.
        int deltaX = ZoomImageView.computeHorizontalScrollDelta(this.view, ZoomImageView.getLastX(this.view) - newX);
        int deltaY = ZoomImageView.computeVerticalScrollDelta(this.view, ZoomImageView.getLastY(this.view) - newY);
        ZoomImageView.getImageView(this.view).scrollBy(deltaX, deltaY);
        // Keeping the new point means the next move scrolls only by its own step.
        ZoomImageView.setLastX(this.view, newX);
        ZoomImageView.setLastY(this.view, newY);
      } else {
        // Pinch zoom: scale relative to the finger spacing measured when the second pointer went down
        float newSpacing = ZoomImageView.calculateSpacing(event);
        // Distances within 10 pixels of the last applied step are skipped, which damps small
        // finger jitter and avoids reapplying the scale on every event.
        if (Math.abs(newSpacing - ZoomImageView.getPinchDistance(this.view)) > 10.0F) {
          ZoomImageView.setPinchDistance(this.view, newSpacing);
          float startScale = ZoomImageView.getLastScale(this.view);
          // (new - start) / start + 1 reduces to new / start times the scale at pinch start; for
          // example, a distance shrinking from 200 to 100 at scale 1 gives 0.5.
          ZoomImageView.setScale(this.view, ((newSpacing - ZoomImageView.getStartDistance(this.view)) / ZoomImageView.getStartDistance(this.view) + 1.0F) * startScale);
          ZoomImageView.applyPinchScale(this.view, event);
        }
      }
      break;
    case MotionEvent.ACTION_UP:
      // The final step since the last move is scrolled on lift, and the next touch down resets the
      // origin.
      if (!ZoomImageView.isZoomActive(this.view)) {
        float newX = event.getX();
        float newY = event.getY();

        int deltaX = ZoomImageView.computeHorizontalScrollDelta(this.view, ZoomImageView.getLastX(this.view) - newX);
        int deltaY = ZoomImageView.computeVerticalScrollDelta(this.view, ZoomImageView.getLastY(this.view) - newY);
        ZoomImageView.getImageView(this.view).scrollBy(deltaX, deltaY);
      }
      break;
    // second pointer down
    case MotionEvent.ACTION_POINTER_2_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
      ZoomImageView.setZoomActive(this.view, true);
      // The scale and distance are frozen at pinch start, so each move computes its scale from
      // them instead of compounding earlier steps.
      ZoomImageView.setLastScale(this.view, ZoomImageView.getScale(this.view));
      ZoomImageView.setStartDistance(this.view, ZoomImageView.calculateSpacing(event));
      // Starting the last applied distance at the start distance makes the 10 pixel threshold
      // measure from the start of the pinch.
      ZoomImageView.setPinchDistance(this.view, ZoomImageView.getStartDistance(this.view));
      M_Utils.Log_Debug("Zoom", String.format("distance of two points = %1$f", ZoomImageView.getStartDistance(this.view)));
      break;
    // second pointer up
    case MotionEvent.ACTION_POINTER_2_UP:
    case MotionEvent.ACTION_POINTER_UP:
      // ACTION_POINTER_UP with index 0 means the first pointer lifted, leaving pointer 1;
      // ACTION_POINTER_2_UP means pointer 1 lifted, leaving pointer 0.
      if (event.getAction() == MotionEvent.ACTION_POINTER_UP)
        try {
          ZoomImageView.setLastX(this.view, event.getX(1));
          ZoomImageView.setLastY(this.view, event.getY(1));
        } catch (Exception e) {
          ZoomImageView.setLastX(this.view, event.getX());
          ZoomImageView.setLastY(this.view, event.getY());
          M_Utils.Log_Debug("ZoomImageView", "event.getX(1) error: " + e.toString());
        }
      else {
        ZoomImageView.setLastX(this.view, event.getX(0));
        ZoomImageView.setLastY(this.view, event.getY(0));
      }

      // Zooming ends only after the origin has been moved to the remaining finger, so the next
      // move scrolls smoothly from there.
      ZoomImageView.setZoomActive(this.view, false);
      break;
    default:
      M_Utils.Log_Debug("ZoomImageView", "event code = " + event.getAction());
    }

    // Every event is consumed, including the down, which keeps the rest of the gesture coming to
    // this listener.
    return true;
  }
}
