/*
 * Checks that the QR card screen reads the teacher profile saved in local account storage. With a
 * saved profile it fills the name, the introduction and a number line with a fixed prefix, and
 * stays open; with an empty saved value it finishes at once. setUp starts the stub server from a
 * canned answers file and logs in before each test.
 */
package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.MyQRCodeActivity;
import com.callato.caibeitv.utils.UserAccout;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A teacher's QR business card shows the teacher profile the login stored; without one the card closes. */
@RunWith(RobolectricTestRunner.class)
public class QrCardTest {

    @Before
    public void setUp() throws Exception {
        AppStart.startServer("start/answers.json");
        AppStart.logIn();
    }

    @Test
    public void cardShowsStoredTeacherOrCloses() throws Exception {
        // The profile is stored before the launch because the screen reads it while it is being
        // created.
        UserAccout.saveTeacherInfo("{\"teacher_id\":\"t1\",\"name\":\"王老师\",\"comment\":\"十年安全培训\",\"_qr_url\":\"\"}");
        Activity card = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyQRCodeActivity.class));
        assertEquals("王老师", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("十年安全培训", ((TextView) card.findViewById(R.id.tv_introduce)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_caibei_num)).getText().toString().startsWith("财贝号："));
        assertFalse(card.isFinishing());

        // Overwriting with an empty string gives the no-profile case; the second launch is checked
        // for isFinishing straight after creation.
        UserAccout.saveTeacherInfo("");
        Activity none = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyQRCodeActivity.class));
        assertTrue(none.isFinishing());
    }
}
