/*
 * Fixed integer ids for binding variables, turned back into names by DataBinderMapperImpl.
 */
package com.lorromex.android;

public class BR {
  public static final int _all = 0;

  public static final int handler = 1;

  public static final int item = 2;

  public static final int pageModel = 3;
}
