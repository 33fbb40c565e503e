/*
 * Touch handler for the cheque image that pans with one finger and pinch-zooms with two. Gesture
 * state lives in the ChequeView and is reached through static accessors: the last touch point, a
 * zooming flag, the scale and finger spacing at the start of the pinch, and the spacing of the
 * last applied zoom step. A second pointer going down starts zooming and records that state. Moves
 * then either scroll by the finger's movement or rescale. A pointer going up ends zooming and
 * resets the last point, so panning continues from the finger that stays down.
 */
package com.company.ourproduct;

import android.view.MotionEvent;
import android.view.View;

import com.lorvario.ChequeView;
import com.lorvario.M_Utils;

public final class ChequeTouchListener
  implements View.OnTouchListener
{
  final ChequeView view;

  public ChequeTouchListener(ChequeView chequeView)
  {
    this.view = chequeView;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // getAction keeps the pointer index bits, so the pointer cases match only pointer indices 0
    // and 1; events for any other pointer fall to default and are only logged.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // Records where the first finger lands, so the first move scrolls only by the distance moved
      // since touch down.
      ChequeView.setLastX(this.view, event.getX());
      ChequeView.setLastY(this.view, event.getY());
      break;
    case MotionEvent.ACTION_MOVE:
      if (!ChequeView.isZooming(this.view)) {
        float newX = event.getX();
        float newY = event.getY();

        // The delta is the previous point minus the current one and passes through clampScrollX or
        // clampScrollY before scrolling; for example, a drag from x 200 to 150 gives 50 before
        // clamping, and scrollBy(50) shifts the content 50 pixels left, following the finger.
        int deltaX = ChequeView.clampScrollX(this.view, ChequeView.getLastX(this.view) - newX);
        int deltaY = ChequeView.clampScrollY(this.view, ChequeView.getLastY(this.view) - newY);
        ChequeView.getImageView(this.view).scrollBy(deltaX, deltaY);
        // Storing the new point makes each move scroll only by the step since the previous event.
        ChequeView.setLastX(this.view, newX);
        ChequeView.setLastY(this.view, newY);
      } else {
        // Pinch zoom: scale relative to the finger spacing measured when the second pointer went down
        float newSpacing = ChequeView.spacing(event);
        // A change of 10 pixels or less from the last applied spacing is ignored, which filters
        // jitter and limits how often the zoom is reapplied.
        if (Math.abs(newSpacing - ChequeView.getPinchDistance(this.view)) > 10.0F) {
          ChequeView.setPinchDistance(this.view, newSpacing);
          float startScale = ChequeView.getStartScale(this.view);
          // The factor (new - start) / start + 1 equals new / start; for example, a start spacing
          // of 100, a new spacing of 150 and a start scale of 2 give 1.5 × 2 = 3.
          ChequeView.setScale(this.view, ((newSpacing - ChequeView.getStartSpacing(this.view)) / ChequeView.getStartSpacing(this.view) + 1.0F) * startScale);
          ChequeView.applyZoom(this.view, event);
        }
      }
      break;
    case MotionEvent.ACTION_UP:
      // On lift, the last step since the previous move is still scrolled; the last point is not
      // stored here because the next touch down sets it again.
      if (!ChequeView.isZooming(this.view)) {
        float newX = event.getX();
        float newY = event.getY();

        int deltaX = ChequeView.clampScrollX(this.view, ChequeView.getLastX(this.view) - newX);
        int deltaY = ChequeView.clampScrollY(this.view, ChequeView.getLastY(this.view) - newY);
        ChequeView.getImageView(this.view).scrollBy(deltaX, deltaY);
      }
      break;
    // second pointer down
    case MotionEvent.ACTION_POINTER_2_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
      ChequeView.setZooming(this.view, true);
      // Pinch state is captured once here, so every later move scales from the scale and spacing
      // at the start of the pinch rather than building on the previous step.
      ChequeView.setStartScale(this.view, ChequeView.getScale(this.view));
      ChequeView.setStartSpacing(this.view, ChequeView.spacing(event));
      // Seeding the last applied spacing with the start spacing makes the 10 pixel threshold
      // measure from the start of the pinch.
      ChequeView.setPinchDistance(this.view, ChequeView.getStartSpacing(this.view));
      M_Utils.Log_Debug("Zoom", String.format("distance of two points = %1$f", ChequeView.getStartSpacing(this.view)));
      break;
    // second pointer up
    case MotionEvent.ACTION_POINTER_2_UP:
    case MotionEvent.ACTION_POINTER_UP:
      // A plain ACTION_POINTER_UP means pointer 0 lifted, so pointer 1 remains;
      // ACTION_POINTER_2_UP means pointer 1 lifted, so pointer 0 remains.
      if (event.getAction() == MotionEvent.ACTION_POINTER_UP)
        try {
          ChequeView.setLastX(this.view, event.getX(1));
          ChequeView.setLastY(this.view, event.getY(1));
        } catch (Exception e) {
          ChequeView.setLastX(this.view, event.getX());
          ChequeView.setLastY(this.view, event.getY());
          M_Utils.Log_Debug("ChequeViewer", "event.getX(1) error: " + e.toString());
        }
      else {
        ChequeView.setLastX(this.view, event.getX(0));
        ChequeView.setLastY(this.view, event.getY(0));
      }

      // Zooming is cleared only after the last point is reset, so the next move pans from the
      // remaining finger without a jump.
      ChequeView.setZooming(this.view, false);
      break;
    default:
      M_Utils.Log_Debug("ChequeViewer", "event code = " + event.getAction());
    }

    // Returning true consumes every event, including the down, so the listener keeps receiving the
    // rest of the gesture.
    return true;
  }
}
