/*
 * Key and data pair tied to an M_DataManagement instance; the one-argument constructor leaves both
 * public fields null for the caller to set later.
 */
package com.company.ourproduct;

import com.lorvario.M_DataManagement;

public final class ManagedRecord
{
  final M_DataManagement dataManagement;
  public String key = null;
  public String data = null;

  public ManagedRecord(M_DataManagement dm)
  {
    this.dataManagement = dm;
  }

  public ManagedRecord(M_DataManagement dm, String key, String data)
  {
    this.dataManagement = dm;
    this.key = key;
    this.data = data;
  }
}
