/*
 * Checks when the contacts permission should be asked for. After the asked flag is reset the
 * answer is yes. A denied result passed through PermissionHelper turns it to no, and after another
 * reset a granted permission also turns it to no.
 */
package com.jalrinor.gui.material;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.jalrinor.gui.material.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void contactsAreAskedForUntilAnsweredSkippedOrGranted() {
        // the in-memory record outlives the tests before this one (the onboarding skips contacts)
        PermissionUtils.setHasAsked(Manifest.permission.READ_CONTACTS, false);
        assertTrue(PermissionUtils.shouldAskContactPermission(activity));
        // A denial with request code 1 is passed to the helper, which should record the permission
        // as already asked.
        new PermissionHelper(activity).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(PermissionUtils.shouldAskContactPermission(activity));

        // Clearing the flag again isolates the second case, so only the grant below can turn the
        // answer to no.
        PermissionUtils.setHasAsked(Manifest.permission.READ_CONTACTS, false);
        assertTrue(PermissionUtils.shouldAskContactPermission(activity));
        // The grant is made on the application's shadow, which the activity's permission check
        // also sees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertFalse(PermissionUtils.shouldAskContactPermission(activity));
    }
}
