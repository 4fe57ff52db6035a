/*
 * Checks how UnityPlayerActivity asks for camera and storage permissions and what it reports to
 * Unity. A permission that is already held is reported at once without a request. Otherwise the
 * platform is asked, with request code 1 for the camera or 2 for storage, and the answer is turned
 * into a code sent to SDKManager. The shadow application grants and denies permissions, the shadow
 * activity records the last request, and UnityPlayer records each message as object, method and
 * text.
 */
package com.dravorio.miniworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private UnityPlayerActivity activity;
    private Application app;

    @Before
    public void setUp() {
        // UnityPlayer keeps its messages across activity instances, so the list is cleared before
        // each test to keep earlier messages out of the counts.
        UnityPlayer.clearMessages();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        app = activity.getApplication();
    }

    /** The texts Unity received for method, in order. */
    private static List<String> sent(String method) {
        // Texts are collected in arrival order. Each matching message must target SDKManager, so a
        // wrong receiver fails the test here.
        List<String> texts = new ArrayList<>();
        for (String[] m : UnityPlayer.getMessages()) {
            if (m[1].equals(method)) {
                assertEquals("SDKManager", m[0]);
                texts.add(m[2]);
            }
        }
        return texts;
    }

    @Test
    public void cameraPermissionIsReportedAtOnceWhenGrantedElseAfterTheAnswer() {
        shadowOf(app).grantPermissions(CAMERA);
        activity.requestCameraPermission();
        // No request is made because CAMERA is already held; "1" went to Unity directly.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).denyPermissions(CAMERA);
        activity.requestCameraPermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The camera request uses code 1 and asks for CAMERA alone.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);

        // The activity goes by grantResults, not by the current grant state: GRANTED gives "1"
        // even though CAMERA is still denied, and DENIED gives "2".
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{GRANTED});
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{DENIED});
        // An interrupted request comes back with no results: not granted.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The expected order is: 1 for the held permission, 1 for GRANTED, 2 for DENIED and 2 for
        // the empty answer.
        assertEquals(List.of("1", "1", "2", "2"), sent("OnAndroidPermissionsCameraCallBack"));
    }

    @Test
    public void storagePermissionsAreReportedGrantedDeniedOrDeniedForGood() {
        shadowOf(app).grantPermissions(READ, WRITE);
        activity.requestExternalStoragePermissions();
        // Both permissions are held, so there is no request and "1" is reported.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only what is still denied is asked for.
        shadowOf(app).denyPermissions(WRITE);
        activity.requestExternalStoragePermissions();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The storage request uses code 2 and asks only for WRITE, since READ is still held.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);

        // The user allows it.
        shadowOf(app).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{GRANTED});
        // The user refuses; the platform would ask again.
        shadowOf(app).denyPermissions(WRITE);
        // A rationale flag of true after a denial means the platform would ask again, which yields
        // "2". Setting it to false below means the user chose not to be asked again, which yields
        // "3".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{DENIED});
        // The user refuses with "don't ask again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{DENIED});

        // The expected order is: held at start, allowed answer, plain denial and permanent denial.
        assertEquals(List.of("1", "1", "2", "3"), sent("OnAndroidPermissionsExternalStorageCallBack"));
    }
}
