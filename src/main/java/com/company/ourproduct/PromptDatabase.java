/*
 * Holds the prompt store's database handle, one reusable ContentValues and two StringBuilders with
 * room for 128 characters, and opens prompts.db privately in the manager's context when asked.
 */
package com.company.ourproduct;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvario.M_DataManagement;

public final class PromptDatabase
{
  public final M_DataManagement manager;
  public SQLiteDatabase database = null;
  public final ContentValues values = new ContentValues();
  public final StringBuilder keyBuilder = new StringBuilder(128);
  public final StringBuilder valueBuilder = new StringBuilder(128);

  public PromptDatabase(M_DataManagement manager)
  {
    this.manager = manager;
  }

  public static void openDatabase(PromptDatabase promptDb)
  {
    promptDb.database = M_DataManagement.getContext(promptDb.manager).openOrCreateDatabase("prompts.db", Context.MODE_PRIVATE, null);
  }

  public static void ensureOpen(PromptDatabase promptDb)
  {
    // Reopens when the database was never opened or has been closed, so callers can use database
    // right after ensureOpen; openOrCreateDatabase creates the file if it is missing.
    if (promptDb.database == null || !promptDb.database.isOpen()) {
      openDatabase(promptDb);
    }
  }
}
