/*
 * Handles the answer to a deposit image fetch for the cheque view. parseDetails pulls the base64
 * ImageData text out of the SOAP body. parseBody decodes that text into a bitmap, stores it on the
 * view and shows the side chosen at construction.
 */
package com.company.ourproduct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvario.ChequeView;
import com.lorvario.M_Utils;

import java.io.IOException;

import net.iharder.Base64;

public final class DepositImageCallback extends SoapResponseParser
{
  final ChequeView view;
  final boolean frontSelected;

  public DepositImageCallback(ChequeView chequeView, boolean frontSelected)
  {
    this.view = chequeView;
    this.frontSelected = frontSelected;
  }

  @Override
  protected final void parseDetails(DepositImageResponse result, String body)
  {
    result.imageData = extractBetween(body, "<a:ImageData>", "</a:ImageData>");
  }

  @Override
  final void parseBody(DepositImageResponse response)
  {
    // The bitmap stays null when no ImageData came back, when Base64 decoding throws, or when
    // BitmapFactory cannot decode the bytes. The view is still given that null and asked to show
    // the side.
    Bitmap bitmap = null;
    if (response.imageData != null) {
      try {
        byte[] bytes = Base64.decode(response.imageData);
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      } catch (IOException e) {
        M_Utils.Log_Debug("ChequeViewer", e.toString());
      }
    }
    ChequeView.setBitmap(this.view, bitmap);
    this.view.showImage(this.frontSelected);
  }
}
