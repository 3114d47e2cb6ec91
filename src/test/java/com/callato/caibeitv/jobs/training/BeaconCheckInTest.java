/*
 * Drives MainActivity's beacon sign-in against a stub server that lists venue L7 with beacon
 * UUID-A and answers the sign-in with a name, time and address.
 * MinewBeaconManager.setBeaconsForTest sets which beacons are reported, and tearDown calls it with
 * none after each test. IBeaconUtils is used as a singleton, so setUp destroys it before each
 * test, and the second test destroys it again before relaunching with a different beacon.
 */
package com.callato.caibeitv.jobs.training;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.ui.view.dialog.SignUpDialog;
import com.callato.caibeitv.utils.IBeaconUtils;
import com.minew.beaconset.MinewBeaconManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At a venue, MainActivity signs the logged-in user in by the beacon in range and shows the check-in. */
@RunWith(RobolectricTestRunner.class)
public class BeaconCheckInTest {
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        AppStart.logIn();
        // Destroyed so that state left by an earlier test does not carry into this one.
        IBeaconUtils.getInstance().destroy();
        server.answer("/live/ibeacon-list.json", "{\"code\":200,\"data\":[{\"live_id\":\"L7\",\"uuid\":[\"UUID-A\"]}]}");
        server.answer("/live/sign-in.json", "{\"code\":200,\"data\":{\"name\":\"消防培训\",\"sign_time\":\"09:30\",\"address\":\"一号楼\"}}");
    }

    @After
    public void tearDown() throws Exception {
        // Given no UUIDs, so the beacons a test set are not left for the next one.
        MinewBeaconManager.setBeaconsForTest();
    }

    @Test
    public void beaconInRangeSignsIn() throws Exception {
        // Permissions are granted before launch; without them no scan starts, as the second test
        // shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MinewBeaconManager.setBeaconsForTest("UUID-A");
        AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(Steps.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SignUpDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = Steps.texts(dialog.getWindow().getDecorView());
        // The dialog text must include all three fields of the sign-in answer: name, time and
        // address.
        assertTrue(shown, shown.contains("消防培训") && shown.contains("09:30") && shown.contains("一号楼"));
        String body = Steps.last(server, "/live/sign-in.json").body;
        // The sign-in body carries the venue id from the list and the UUID that was in range.
        assertTrue(body, body.contains("live_id=L7") && body.contains("uuid=UUID-A"));
    }

    /** Without Bluetooth and location permission no scan starts (the app asks with code 107); a beacon of no listed venue signs nothing. */
    @Test
    public void noPermissionOrUnknownBeaconSignsNothing() throws Exception {
        MinewBeaconManager.setBeaconsForTest("UUID-A");
        Activity main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits for the venue list request only as a sign that startup has reached the beacon
        // step; its result is not asserted.
        Steps.waitUntil(() -> Steps.sent(server, "/live/ibeacon-list.json"));
        // Extra time so that any scan or sign-in would already have happened before the negative
        // check.
        Steps.settle(1500);
        // 107 is the request code the app uses when it asks for these permissions.
        assertEquals(107, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(Steps.sent(server, "/live/sign-in.json"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MinewBeaconManager.setBeaconsForTest("UUID-OTHER");
        // The singleton is destroyed again so the relaunched activity starts its beacon handling
        // anew.
        IBeaconUtils.getInstance().destroy();
        Activity again = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Steps.settle(1500);
        // UUID-OTHER matches no venue in the list, so no sign-in is sent.
        assertFalse(Steps.sent(server, "/live/sign-in.json"));
    }
}
