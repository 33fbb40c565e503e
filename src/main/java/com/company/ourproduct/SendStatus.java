/*
 * Send states for an item; only NONE and FAILURE allow a retry.
 */
package com.company.ourproduct;

public enum SendStatus
{
  NONE, 
  READY, 
  SENDING, 
  FAILURE, 
  SUCCESSFUL;

  public final boolean canRetry() {
    return (this == NONE) || (this == FAILURE);
  }
}
