/*
 * Holds the app's custom permission names as string constants, each prefixed with the application
 * package, inside a nested permission class.
 */
package com.ixleria.tripuser;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE ="com.ixleria.tripuser.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE ="com.ixleria.tripuser.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG ="com.ixleria.tripuser.permission.RECEIVE_MSG";
  }
}
