/*
 * Exercises a major's page and the screens reached from it: a deep link resolves to the major's
 * purchase page, whose certification tab, course directory and FAQ each load their own endpoint
 * and open further activities, and the apply form checks its inputs before sending anything. Each
 * test stubs answers on the server inherited from CompanyUserJob before opening the screen that
 * needs them, then checks both the request queries, such as major=m1, and the texts shown. The
 * major activity stays the launcher for the screens opened from it, so later steps take the next
 * intent from it.
 */
package com.callato.caibeitv.jobs.project;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.ProfessionCertificationActivity;
import com.callato.caibeitv.activity.ProfessionCourseBuyActivity;
import com.callato.caibeitv.entity.CertificationDetailBean;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The major certification programme: the major's page, its certification steps, applying, course directory, FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MajorCertificationTest extends CompanyUserJob {
    @Test
    public void aMajorShowsItsCertificationStepsAndTheApplyStepOpensTheForm() throws Exception {
        // A bought major (user_buy_status 1) with no catalogs; its page must show the title and
        // the introduction.
        server.answer("/major/detail.json", "{\"code\":200,\"data\":{\"user_buy_status\":1,\"catalogs\":[],\"major\":{\"id\":\"m1\","
                + "\"title\":\"物流管理\",\"introduction\":\"专业介绍\",\"crowd\":\"\",\"cover\":\"\",\"cover_thumb\":\"\",\"origin_price\":\"99\","
                + "\"current_price\":\"49\",\"_crowd_string\":\"\",\"_desc\":\"\",\"_labels\":[]}}}");
        // Resolving the link already fetches the major detail, which is why the query is checked
        // before the activity is launched.
        Intent intent = Steps.linked("scydcaibei://major?id=m1");
        assertEquals(ProfessionCourseBuyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Steps.first(server, "/major/detail.json").query.contains("major=m1"));
        Activity major = AppStart.launch(intent);
        assertNotNull(Steps.waitForText(major, "物流管理"));
        assertNotNull(Steps.waitForText(major, "专业介绍"));

        // Two certification blocks: a row joins title and status text with two spaces, e.g. "学完课程"
        // and "进行中" give "学完课程  进行中"; only the second block has an enabled button with a
        // major_certification link for m1.
        server.answer("/major/certificate.json", "{\"code\":200,\"data\":{\"cover\":\"\",\"columns\":[],\"blocks\":[{\"title\":\"学完课程\","
                + "\"introduce\":\"\",\"progressDesc\":\"3/5\",\"status\":{\"text\":\"进行中\",\"color\":\"#ff0000\"},"
                + "\"button\":{\"link\":\"\",\"title\":\"去学习\",\"desc\":\"\",\"enable\":0}},{\"title\":\"申请证书\",\"introduce\":\"\","
                + "\"status\":{\"text\":\"未申请\",\"color\":\"#999999\"},\"button\":{\"link\":\"scydcaibei://major_certification?major_id=m1\",\"title\":\"去申请\",\"desc\":\"\",\"enable\":1}}]}}");
        // The certificate answer is stubbed before this click because opening the tab loads it.
        major.findViewById(R.id.view_certification).performClick();
        assertNotNull("the certification tab shows the step and its status", Steps.waitForText(major, "学完课程  进行中"));
        assertTrue(Steps.first(server, "/major/certificate.json").query.contains("major=m1"));

        // status 4 with a desc; the apply screen is expected to show that desc in txt_desc.
        server.answer("/major/certificate-detail.json", "{\"code\":200,\"data\":{\"status\":4,\"desc\":\"审核中，请耐心等待\"}}");
        // Tapping the second block's row follows its button link, which fetches certificate-detail
        // for m1 and opens the apply screen.
        Steps.tap(Steps.root(major), "申请证书  未申请");
        Activity apply = AppStart.launch(Steps.next(major));
        assertTrue(Steps.first(server, "/major/certificate-detail.json").query.contains("major=m1"));
        assertEquals("审核中，请耐心等待", Steps.text(apply, R.id.txt_desc));
    }

    @Test
    public void anUnboughtMajorsCourseDirectoryAndQuestionsOpenTheirLists() throws Exception {
        // An unbought major (user_buy_status 0) with one catalog of one course (play_count 12) and
        // one common question shown on the page.
        server.answer("/major/detail.json", "{\"code\":200,\"data\":{\"user_buy_status\":0,\"major\":{\"id\":\"m2\",\"title\":\"仓储管理\","
                + "\"introduction\":\"\",\"crowd\":\"\",\"cover\":\"\",\"cover_thumb\":\"\",\"origin_price\":\"0\",\"current_price\":\"0\","
                + "\"_crowd_string\":\"\",\"_desc\":\"\",\"_labels\":[]},\"catalogs\":[{\"id\":\"d1\",\"title\":\"基础课\",\"display_mode\":3,"
                + "\"course_count\":1,\"courses\":[{\"course_id\":\"c1\",\"title\":\"入库作业\",\"introduction\":\"\",\"_learn_status_label\":\"\","
                + "\"_number\":\"1\",\"cover\":\"\",\"cover_thumb\":\"\",\"play_count\":12}]}],"
                + "\"commonqas\":[{\"id\":\"q1\",\"title\":\"证书多久发放？\",\"_link\":\"\"}]}}");
        Activity major = Steps.byLink("scydcaibei://major?id=m2");
        assertNotNull(Steps.waitForText(major, "基础课"));
        // Tapping the catalog row opens its course list, whose title bar repeats the catalog
        // title.
        Steps.tap(Steps.root(major), "基础课");
        Activity courses = AppStart.launch(Steps.next(major));
        assertEquals("基础课", Steps.text(courses, R.id.title_txt));
        assertNotNull(Steps.waitForText(courses, "入库作业"));
        // play_count 12 is rendered as "12人观看".
        assertNotNull(Steps.find(Steps.root(courses), "12人观看"));

        // Two questions where the major's page had only q1, so finding q2 proves the FAQ screen
        // loaded its own list.
        server.answer("/major/commonqas.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"q1\",\"title\":\"证书多久发放？\",\"_link\":\"\"},"
                + "{\"id\":\"q2\",\"title\":\"可以补考吗？\",\"_link\":\"\"}]}}");
        Steps.tap(Steps.root(major), "常见问题");
        Activity faq = AppStart.launch(Steps.next(major));
        assertNotNull(Steps.waitForText(faq, "可以补考吗？"));
        // The FAQ request starts at page 1, with major before page in the query.
        assertTrue(Steps.first(server, "/major/commonqas.json").query.contains("major=m2&page=1"));
    }

    /** A question that has no replies yet is listed in the major's questions tab. */
    @Test
    public void aQuestionWithoutRepliesIsListed() throws Exception {
        // A bought major with no catalogs, used only to reach the questions tab.
        server.answer("/major/detail.json", "{\"code\":200,\"data\":{\"user_buy_status\":1,\"catalogs\":[],\"major\":{\"id\":\"m3\","
                + "\"title\":\"物流管理\",\"introduction\":\"\",\"crowd\":\"\",\"cover\":\"\",\"cover_thumb\":\"\",\"origin_price\":\"0\","
                + "\"current_price\":\"0\",\"_crowd_string\":\"\",\"_desc\":\"\",\"_labels\":[]}}}");
        // A question with a user, one type 1 text part and no reply fields at all; its text must
        // still be listed.
        server.answer("/major/questions.json", "{\"code\":200,\"data\":{\"list\":[{\"id\":\"q1\",\"user\":{\"name\":\"李四\"},"
                + "\"content\":[{\"type\":1,\"text\":\"怎么报名？\"}]}]}}");
        Activity major = Steps.byLink("scydcaibei://major?id=m3");
        // Clicking the questions tab is what loads questions.json.
        major.findViewById(R.id.view_question).performClick();
        assertNotNull(Steps.waitForText(major, "怎么报名？"));
    }

    @Test
    public void applyingWithAWrongIdNumberOrNoPhotoSaysSoAndSendsNothing() throws Exception {
        // Status 2 with a name and a five-character ID number; the name pre-fills edit_name and
        // the number is too short to pass.
        CertificationDetailBean bean = new CertificationDetailBean();
        bean.status = 2;
        bean.name = "张三";
        bean.num = "33010";
        ProfessionCertificationActivity.Companion.showActivityWithBean(RuntimeEnvironment.getApplication(), bean);
        Activity apply = Steps.launchStarted();
        assertEquals("张三", ((EditText) apply.findViewById(R.id.edit_name)).getText().toString());
        // The first Next fails on the ID number, so the toast asks for a valid one.
        apply.findViewById(R.id.txt_next).performClick();
        assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edit_num)).setText("330106199001011234");
        apply.findViewById(R.id.txt_next).performClick();
        assertEquals("请上传头像！", ShadowToast.getTextOfLatestToast());
        // After a second neither the ID bind nor the certificate application has been requested;
        // the two toasts are the only outcome.
        Steps.settle(1000);
        assertFalse(Steps.sent(server, "/ocr/idcard/bind.json"));
        assertFalse(Steps.sent(server, "/major/apply-certificate.json"));
    }
}
