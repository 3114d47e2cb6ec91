package com.callato.caibeitv.jobs.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.activity.TrainingGroupSendMessageActivity;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.photogallery.PicSelectActivity;
import com.callato.caibeitv.photogallery.ImageBean;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G1: an image sent to the group chat. The picked image is shown in the chat at once; its upload
 * needs the upload service's token, which QiniuTokenRequest.onSuccess decrypts with
 * JniWapper.decrypt ("cuptea"). The stand-in sends the list in plain text, which the app can't
 * decrypt: the upload is refused and the message is marked for retry instead of reaching the IM
 * group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatMediaTest extends GroupSteps {
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedImageIsShownAndWaitsForItsUpload() throws Exception {
        server.answer("/qiniu-upload-token.json", Steps.PLAIN_TOKEN_LIST);
        Activity group = enterGroup("\"is_manager\":1,\"show_discuss_area\":1");
        pickFromPanel(group, "资料");
        Activity send = AppStart.launch(Steps.next(group));
        assertTrue(send instanceof TrainingGroupSendMessageActivity);

        send.findViewById(R.id.layout_pic).performClick();
        Intent pick = Steps.next(send);
        assertEquals(PicSelectActivity.class.getName(), pick.getComponent().getClassName());
        File image = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ImageBean picked = new ImageBean();
        picked.path = image.getAbsolutePath();
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(picked);
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("images", images));
        assertTrue(send.isFinishing());

        assertTrue(Steps.waitUntil(() -> group.findViewById(R.id.rv_content).findViewById(R.id.ib_message_retry) != null
                && group.findViewById(R.id.rv_content).findViewById(R.id.ib_message_retry).getVisibility() == View.VISIBLE));
        assertTrue(Steps.sent(server, "/qiniu-upload-token.json"));
    }
}
