/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.dorvinor.dietinternet;

public final class Manifest {

  public static final class permission {
    /**
     * Callers compiled against this constant embed its value directly.
     */
    public static final java.lang.String JPUSH_MESSAGE="com.dorvinor.dietinternet.permission.JPUSH_MESSAGE";
  }
}
