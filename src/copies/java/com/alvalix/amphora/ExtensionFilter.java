/*
 * Accepts names whose lowercased form ends with the stored extension, ignoring the directory
 * argument; the extension itself is compared unchanged.
 */
package com.alvalix.amphora;

import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilter implements FilenameFilter {
  private String extension;

  public ExtensionFilter(String extension) {
    this.extension = extension;
  }

  public boolean accept(File file, String filename) {
    if (filename.toLowerCase().endsWith(extension)) return true;
    else return false;
  }
}
