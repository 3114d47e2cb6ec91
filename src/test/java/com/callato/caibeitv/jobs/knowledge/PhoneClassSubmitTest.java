package com.callato.caibeitv.jobs.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.PhoneClassActivity;
import com.callato.caibeitv.activity.PhoneClassSubmitActivity;
import com.callato.caibeitv.entity.PhoneClassBean;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * R2: handing in a phone class (images shown over a recorded voice). The screen that records one
 * is not in the app's code, so the class comes as that screen would hand it over; its images and
 * voice go to the upload service and the class, with their addresses, to the course.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneClassSubmitTest extends CompanyUserJob {
    @Test
    public void phoneClassNeedsTitleThenGoesUpWithItsImagesAndVoice() throws Exception {
        Steps.agreePrivacy();
        server.answer("/make-course/create-class.json", "{\"code\":200,\"message\":\"\",\"data\":{\"class\":{\"class_id\":\"k8\"}}}");
        ArrayList<PhoneClassActivity.CardImage> images = new ArrayList<>();
        images.add(new PhoneClassActivity.CardImage(Steps.picture("p1.png").getPath(), 40, 30));
        images.add(new PhoneClassActivity.CardImage(Steps.picture("p2.png").getPath(), 40, 30));
        final Activity submit = open(images);
        EditText title = (EditText) submit.findViewById(R.id.et_title);
        assertEquals("插座的安全", title.getText().toString());

        title.setText("");
        submit.findViewById(R.id.tv_finish).performClick();
        assertEquals(submit.getString(R.string.title_not_empty), String.valueOf(title.getError()));

        title.setText("插座的安全");
        submit.findViewById(R.id.tv_finish).performClick();
        assertTrue(Steps.waitUntil(submit::isFinishing));
        String body = Steps.decoded(Steps.last(server, "/make-course/create-class.json"));
        assertEquals(body, 3, body.split("media.service.example").length - 1);
        assertTrue(body, body.contains("android\\/voice\\/"));
    }

    /** A phone class without images is refused before anything is uploaded. */
    @Test
    public void phoneClassNeedsImages() throws Exception {
        Activity submit = open(new ArrayList<PhoneClassActivity.CardImage>());
        submit.findViewById(R.id.tv_finish).performClick();
        assertEquals("图片张数必须大于0", ShadowToast.getTextOfLatestToast());
        Steps.settle(300);
        assertFalse(Steps.sent(server, "/make-course/create-class.json"));
    }

    private static Activity open(ArrayList<PhoneClassActivity.CardImage> images) throws Exception {
        PhoneClassBean bean = new PhoneClassBean();
        bean.courseId = "c1";
        bean.classId = "k1";
        bean.title = "插座的安全";
        bean.duration = 12;
        bean.audioLocalUrl = voice();
        bean.imageList = images;
        bean.actionList = new LinkedHashMap<>();
        bean.actionList.put(0, new PhoneClassBean.Action(0, 0));
        bean.actionList.put(6, new PhoneClassBean.Action(6, 1));
        return AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), PhoneClassSubmitActivity.class)
                .putExtra("phoneclassbean", bean).putExtra("phone_class_modify", false));
    }

    /** The recorded voice, as the recorder leaves it on the device. */
    private static String voice() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        return file.getPath();
    }
}
