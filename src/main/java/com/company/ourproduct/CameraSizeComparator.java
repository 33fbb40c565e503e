/*
 * Used in a sort, the comparator puts the largest size first and ignores orientation, because each
 * size is reduced to its long and short sides before the comparison.
 */
package com.company.ourproduct;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes from largest to smallest by long side, then by short side.
 */
public final class CameraSizeComparator
  implements Comparator
{
  public CameraSizeComparator() {}

  @Override
  public final int compare(Object lhs, Object rhs)
  {
    Camera.Size a = (Camera.Size)lhs;
    Camera.Size b = (Camera.Size)rhs;
    int maxa;
    int maxb;
    int mina;
    int minb;
    // A square size takes width as its long side; both sides are equal, so the result is the same
    // either way.
    if (a.width >= a.height) {
      maxa = a.width;
      mina = a.height;
    } else {
      maxa = a.height;
      mina = a.width;
    }
    if (b.width >= b.height) {
      maxb = b.width;
      minb = b.height;
    } else {
      maxb = b.height;
      minb = b.width;
    }
    // Example: 1280x720 and 720x1280 both become 1280 and 720 and return 0, while 1920x1080
    // against 1280x720 returns -1, so 1920x1080 sorts first.
    if (maxa < maxb) {
      return 1;
    }
    if (maxa > maxb) {
      return -1;
    }
    if (mina < minb) {
      return 1;
    }
    if (mina > minb) {
      return -1;
    }
    return 0;
  }
}
