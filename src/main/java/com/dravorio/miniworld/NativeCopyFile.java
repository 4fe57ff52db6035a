/*
 * Unpacks asset bundles stored inside the installed APK onto the file system, and exposes
 * build-time values to callers. CopyAllFile opens the APK as a jar and streams each matching entry
 * to a file under the given directory, logging the start, any IOException and the finish.
 */
package com.dravorio.miniworld;

import android.annotation.TargetApi;
import android.app.Activity;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class NativeCopyFile {
  public static int GetVersionCode() {
    return BuildConfig.VERSION_CODE;
  }

  private static final int BUFFER_SIZE = 1024;

  @TargetApi(26)
  public static void CopyAllFile(Activity activity, String path)
  {
    Log.d("CopyBundle", "Start");

    // sourceDir is the path of the base APK, so entries are read straight from the package
    // archive.
    String localPath =
            activity.getApplicationInfo().sourceDir;
    try (JarFile zf = new JarFile(localPath)) {

      Enumeration<JarEntry> entries = zf.entries();
      new File(path).mkdir();

      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();

        // copy only files under assets/internalBundles/, flattened into the target path
        if (entry.getName().contains("assets/internalBundles/") && !entry.isDirectory()) {

          // The entry name, with the prefix removed, is appended to path as is, so path needs a
          // trailing separator: with path "/data/b/", the entry "assets/internalBundles/x.bundle"
          // is written to "/data/b/x.bundle", replacing any older file.
          try (InputStream in = zf.getInputStream(entry);
               BufferedOutputStream out =
                  new BufferedOutputStream(new FileOutputStream(path + entry.getName().replace("assets/internalBundles/", ""), false))) {

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;

            while((len = in.read(buffer)) > 0) {
              out.write(buffer, 0, len);
            }
          }
        }
      }
    } catch (IOException ioException) {
      // One IOException ends the whole loop, and files already written stay in place; "Finish all"
      // is still logged afterwards.
      Log.d("CopyBundle", "####### Error while copy files");
      ioException.printStackTrace();
    }

    Log.d("CopyBundle", "Finish all");
  }

  public static boolean isCheckUpdate() {
    return false;
  }
}
