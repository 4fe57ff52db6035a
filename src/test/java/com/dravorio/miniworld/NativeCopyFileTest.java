/*
 * Checks that NativeCopyFile.CopyAllFile extracts every file under assets/internalBundles/ of the
 * installed package into a target directory, without the path prefix. No directory entry and no
 * file outside that folder may be copied. The test builds its own zip as the package, points the
 * application's sourceDir at it, and then compares the output names and bytes.
 */
package com.dravorio.miniworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeCopyFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesEachBundleOfTheInstalledPackageFlattenedAndNothingElse() throws Exception {
        // A 3000-byte body checks that a larger file is copied whole, byte for byte.
        byte[] big = new byte[3000];
        Arrays.fill(big, (byte) 7);
        File apk = tmp.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The folder's own directory entry must not appear as an output file.
            zip.putNextEntry(new ZipEntry("assets/internalBundles/"));
            zip.putNextEntry(new ZipEntry("assets/internalBundles/ui.bundle"));
            zip.write(big);
            zip.putNextEntry(new ZipEntry("assets/internalBundles/data.bundle"));
            zip.write("data".getBytes("UTF-8"));
            // The config entry and classes.dex lie outside internalBundles and must be skipped.
            zip.putNextEntry(new ZipEntry("assets/config/data"));
            zip.write("ChannelId=2".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
        }
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The copy is expected to read the package from sourceDir, so changing it after setup
        // substitutes this zip.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        File out = new File(tmp.getRoot(), "bundles");

        // The target is passed as a directory prefix ending in "/". The bundles directory has not
        // been created beforehand, so the copy must create it.
        NativeCopyFile.CopyAllFile(activity, out.getPath() + "/");

        String[] names = out.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"data.bundle", "ui.bundle"}, names);
        assertArrayEquals(big, Files.readAllBytes(new File(out, "ui.bundle").toPath()));
        assertEquals("data", new String(Files.readAllBytes(new File(out, "data.bundle").toPath()), "UTF-8"));
    }
}
