package com.lanviren.lanviren;

public final class Manifest {
  /**
   * Permission names carry this app's package prefix, so they are unique to this app.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.lanviren.lanviren.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.lanviren.lanviren.permission.MIPUSH_RECEIVE";
  }
}
