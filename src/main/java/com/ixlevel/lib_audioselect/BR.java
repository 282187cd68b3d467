/*
 * Holds the int constants 0, 1 and 2 under the names _all, entity and song.
 */
package com.ixlevel.lib_audioselect;

public class BR {
  public static final int _all = 0;

  public static final int entity = 1;

  public static final int song = 2;
}
