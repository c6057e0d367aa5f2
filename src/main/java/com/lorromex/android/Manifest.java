/*
 * Holds two permission name strings as constants in a nested permission class, for code that
 * refers to them.
 */
package com.lorromex.android;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.daltevia.ailinggong.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE="com.daltevia.ailinggong.permission.MIPUSH_RECEIVE";
  }
}
