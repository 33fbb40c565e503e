/*
 * Provides the schema step for prompt storage; the constructor ignores both of its arguments.
 */
package com.company.ourproduct;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class PromptLoader
{
  public PromptLoader(PromptDatabase promptDb, Context context)
  {
  }

  public static void loadSchema(SQLiteDatabase database)
  {
    // Dropping first means every call discards all stored prompts and leaves an empty four-column
    // table.
    database.execSQL("DROP TABLE IF EXISTS prompts");
    database.execSQL("CREATE TABLE prompts (pgroup TEXT, pkey TEXT, prompt TEXT, server TEXT)");
  }
}
