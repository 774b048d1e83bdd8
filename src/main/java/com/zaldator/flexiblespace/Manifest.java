/*
 * Holds the app's custom permission name for JPush messages.
 */
package com.zaldator.flexiblespace;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zaldator.flexiblespace.permission.JPUSH_MESSAGE";
  }
}
