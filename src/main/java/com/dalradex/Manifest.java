/*
 * Exposes one custom permission name as a string constant.
 */
package com.dalradex;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalradex.permission.C2D_MESSAGE";
  }
}
