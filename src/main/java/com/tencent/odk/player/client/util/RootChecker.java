/*
 * Reports whether an su file exists in common binary directories, caching the answer in a static
 * field so later calls skip the file checks.
 */
package com.tencent.odk.player.client.util;

import java.io.File;

public class RootChecker
{
  // cached result: -1 not yet checked, 0 not rooted, 1 rooted
  private static int rootState = -1;

  public static boolean isRooted()
  {
    if (rootState == 1)
      return true;
    if (rootState == 0)
      return false;
    String[] paths = { "/bin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
    try
    {
      for (int i = 0; i < paths.length; i++)
      {
        File suFile = new File(paths[i] + "su");
        // The first hit wins; any exception while probing falls through and records not rooted.
        if ((suFile != null) && (suFile.exists()))
        {
          rootState = 1;
          return true;
        }
      }
    }
    catch (Exception e)
    {
    }
    rootState = 0;
    return false;
  }
}
