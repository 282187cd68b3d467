/*
 * Defines three public integer constants, numbered from zero, and nothing else.
 */
package com.lansadex.module_audio_converter;

public class BR {
  public static final int _all = 0;

  public static final int entity = 1;

  public static final int song = 2;
}
