/*
 * Abstract ContentProvider base that keeps one private per-thread Boolean slot, created empty at
 * construction.
 */
package com.miterix.wallpaper.hd.background;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
  private final ThreadLocal<Boolean> threadState;

  public SQLiteContentProvider() {
    super();
    threadState = new ThreadLocal<>();
  }

}
