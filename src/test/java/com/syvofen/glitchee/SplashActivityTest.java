/*
 * Covers both exits of SplashActivity. With every permission granted it starts CameraActivity and
 * finishes. With the camera permission refused it shows a toast, finishes and calls
 * System.exit(1), which a temporary SecurityManager turns into an exception the test can catch.
 */
package com.syvofen.glitchee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedPermissionsOpenTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(DeviceStart.PERMISSIONS);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(CameraActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneRefusedPermissionEndsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(DeviceStart.PERMISSIONS);
        // Everything else stays granted, so the refusal of CAMERA alone is what ends the app.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        int[] exitStatus = {-1};
        // Stops System.exit so that the test runner lives on and the status can be read.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops the exit and unwinds out of setup(), which the assertThrows below
                // expects.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            assertThrows(SecurityException.class, splash::setup);
        } finally {
            // Runs even if the assertion fails, so later tests in the same JVM are not left with
            // this manager.
            System.setSecurityManager(null);
        }

        assertEquals(1, exitStatus[0]);
        assertEquals("Accept permissions to use the app", ShadowToast.getTextOfLatestToast());
        // The activity is already marked finishing even though setup() never returned.
        assertTrue(splash.get().isFinishing());
    }
}
