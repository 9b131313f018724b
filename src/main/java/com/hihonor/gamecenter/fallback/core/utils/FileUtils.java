package com.hihonor.gamecenter.fallback.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

  /**
   * The whole file as UTF-8 text, or null when it does not exist.
   */
  public static String readFile(String path) throws IOException {
    File file = new File(path);
    if (!file.exists()) {
      return null;
    }
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
