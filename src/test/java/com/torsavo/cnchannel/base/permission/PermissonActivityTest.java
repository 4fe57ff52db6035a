/*
 * Checks PermissonActivity.request when every asked permission is already granted: the request
 * starts the activity by intent, the activity asks the system for nothing and finishes at once,
 * and the caller's callback receives a single granted outcome.
 */
package com.torsavo.cnchannel.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissonActivityTest {
    @Test
    public void grantedPermissionsAreNotAskedAgainAndTheCallbackRunsOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcomes = new ArrayList<>();
        PermissonActivity.request(caller, new String[]{Manifest.permission.CAMERA}, outcomes::add);
        // The intent the request started is what builds the permission activity below.
        Intent next = shadowOf(caller).getNextStartedActivity();

        PermissonActivity perm = Robolectric.buildActivity(PermissonActivity.class, next).setup().get();
        assertNull(shadowOf(perm).getLastRequestedPermission());
        assertTrue(perm.isFinishing());
        // A stray permission result with code 1001 and empty arrays must add nothing to outcomes.
        perm.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(List.of("granted"), outcomes);
    }
}
