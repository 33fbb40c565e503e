/*
 * Rebuilds DepositItem objects from a Parcel through DepositItem's Parcel constructor and supplies
 * typed arrays of them, as Parcelable.Creator requires.
 */
package com.company.ourproduct;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvario.DepositItem;

public final class DepositItemCreator
  implements Parcelable.Creator<DepositItem>
{
  @Override
  public final DepositItem createFromParcel(Parcel in)
  {
    return new DepositItem(in);
  }

  @Override
  public final DepositItem[] newArray(int size)
  {
    return new DepositItem[size];
  }
}
