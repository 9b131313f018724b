/*
 * Finds the current process name by reading /proc/<pid>/cmdline and caches it in a static field
 * for later calls.
 */
package com.hihonor.gamecenter.fallback.core.utils;

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog;

import java.io.IOException;
import java.util.Locale;

public class ProcessUtils {
  private static String processName;

  public static String getProcessName() {
    // A null result is not cached, so a failed read is retried on the next call; an empty name,
    // however, is cached.
    if (processName == null) {
      processName = readCmdline(android.os.Process.myPid());
      if (processName == null || processName.isEmpty()) {
        SDKLog.INSTANCE.e("ProcessUtils", "Can't get current process name: " + processName);
      }
    }
    return processName;
  }

  private static String readCmdline(int pid){
    // Locale.US keeps the pid formatted as ASCII digits regardless of the default locale.
    String path= String.format(Locale.US,"/proc/%d/cmdline",pid);
    try {
      String cmdline=FileUtils.readFile(path);
      if(cmdline!=null){
          // cmdline is NUL-separated; the process name is the first part
          int index=cmdline.indexOf(0);
          return index>=0?cmdline.substring(0,index):cmdline;
      }
    }catch (IOException e){
      SDKLog.INSTANCE.e("ProcessUtils","Fail to read cmdline: " + pid + "," + e.getMessage());
    }
    // Reached when readFile returns null or throws an IOException.
    return null;
  }


}
