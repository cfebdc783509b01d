/*
 * Robolectric tests of NotificationPermissionActivity's three outcomes and the integer it stores
 * under "notification_permission": 2 on skip, 1 on grant, and nothing on refusal, which reads back
 * as the default 0. JUnit creates a new instance per test method, so the field initialisers give
 * each test a freshly set-up screen and its preferences.
 */
package uk.co.norsanor.theitalos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    static final String[] NOTIFY = {Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Built in a field initialiser, so each test gets its own activity that has already run its
     * full setup.
     */
    NotificationPermissionActivity screen = Robolectric.buildActivity(NotificationPermissionActivity.class).setup().get();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);

    @Test
    public void skipStoresTwoAndOpensHome() throws Exception {
        screen.findViewById(R.id.skip).performClick();
        assertEquals(2, prefs.getInt("notification_permission", 0));
        assertEquals(HomeActivity.class, Host.next(screen).getClass());
    }

    @Test
    public void submitAsksAndGrantStoresOneAndOpensHome() throws Exception {
        screen.findViewById(R.id.submit).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(NOTIFY, request.requestedPermissions);

        // The permission is granted to the application as well before the result is delivered.
        shadowOf(screen.getApplication()).grantPermissions(NOTIFY);
        // The result is passed straight to the activity under the request's own code, standing for
        // the user's answer.
        screen.onRequestPermissionsResult(request.requestCode, NOTIFY, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, prefs.getInt("notification_permission", 0));
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class, Host.next(screen).getClass());
    }

    @Test
    public void refusalShowsErrorAndStays() {
        // No request is made first; code 102 and a denial are passed directly.
        screen.onRequestPermissionsResult(102, NOTIFY, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, prefs.getInt("notification_permission", 0));
        // After a refusal the screen stays open and no value is stored.
        assertFalse(screen.isFinishing());
    }
}
