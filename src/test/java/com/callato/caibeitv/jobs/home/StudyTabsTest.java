/*
 * Exercises the task and question tabs, which are H5 pages, and the JavaScript bridge object
 * registered on the study page. setUp answers MAIN_TAB with four tabs, launches MainActivity for a
 * logged-in company user and waits for the tab request. tap then selects a tab and finds the web
 * view whose last loaded URL contains a marker. The tests call JsInterface methods directly, as
 * page script would, and read the results from started intents, toasts, requests recorded by the
 * server, or the javascript: URL the bridge loads back into the page, which handedTo decodes.
 */
package com.callato.caibeitv.jobs.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.Steps;
import com.callato.caibeitv.activity.MainActivity;
import com.callato.caibeitv.activity.ProjectListActivity;
import com.callato.caibeitv.activity.WebActivity;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.callato.caibeitv.utils.JsInterface;
import com.gartaria.caibeitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study/task centre and question centre tabs, H5 pages whose bridge routes through Utils.processUrlJump. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabsTest {
    private ApiServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer("start/answers.json");
        server.clear();
        AppStart.logIn();
        // The tabs are in the order 首页, 任务, 问答, 我的, so tap(1, ...) reaches the task page and
        // tap(2, ...) the question centre.
        server.answer(HomeTabsTest.MAIN_TAB, "{\"code\":200,\"data\":{"
                + "\"background\":{\"color\":\"#ffffff\",\"image\":\"\"},"
                + "\"font\":{\"color\":\"#777777\",\"selectColor\":\"#2080f0\"},"
                + "\"button\":[{\"title\":\"首页\",\"type\":0},{\"title\":\"任务\",\"type\":1},"
                + "{\"title\":\"问答\",\"type\":2},{\"title\":\"我的\",\"type\":100}]}}");
        main = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Only the request's arrival is waited for here; its answer is handled during tap's
        // settle.
        assertNotNull(Steps.waitForRequest(server, HomeTabsTest.MAIN_TAB));
    }

    /**
     * Clicks a tab by its index and lets 500 ms pass. It returns null when no web view in the
     * window has last loaded a URL containing page, so callers assert the result.
     */
    private WebView tap(int tab, String page) throws InterruptedException {
        ViewGroup bar = main.findViewById(R.id.ll_bottom);
        bar.getChildAt(tab).performClick();
        Steps.settle(500);
        return webViewShowing(main.getWindow().getDecorView(), page);
    }

    @Test
    public void taskTabShowsTheStudyPageWhoseBridgeOpensTheAppsScreens() throws Exception {
        WebView questions = tap(2, "/question_center");
        assertNotNull(questions);
        // The question page loads from the server's base URL with platform=android first and
        // hide_back=1 last; anything may come between them.
        assertTrue(shadowOf(questions).getLastLoadedUrl().startsWith(server.getBaseUrl() + "question_center?platform=android&"));
        assertTrue(shadowOf(questions).getLastLoadedUrl().endsWith("&hide_back=1"));

        // The study page is found by the text App.resetLoading in the last URL loaded into it.
        WebView study = tap(1, "App.resetLoading");
        assertNotNull(study);
        // JSBridge is the name the study page's bridge object was registered under. The tests call
        // its methods on the test thread, as the page's script would.
        JsInterface bridge = (JsInterface) shadowOf(study).getJavascriptInterface("JSBridge");
        Steps.drainStarted(main);
        bridge.route("scydcaibei://learningprogram_list");
        Steps.settle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Each entry screen's route opens it with the link's values (those that load first ask with them). */
    @Test
    public void bridgeRoutesLinksToTheirScreensAndUnknownRoutesAskForAnUpdate() throws Exception {
        WebView study = tap(1, "App.resetLoading");
        JsInterface bridge = (JsInterface) shadowOf(study).getJavascriptInterface("JSBridge");
        Steps.drainStarted(main);
        // A plain http link, outside the app's scheme, opens WebActivity.
        bridge.route("http://127.0.0.1/h5/news");
        Steps.settle(500);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        // Each row gives the link's path and query, the expected activity's simple name, and
        // space-separated pieces that must appear in the extras. An empty third field splits into
        // one empty string, which every string contains, so those rows check only the class. For
        // example, tg_course_list?group_id=3001 must start TrainingGroupActivity with extras
        // showing type=1 and tg_group_id=3001.
        String[][] routes = {{"category_list?type=2", "CategoryActivity", "type=2"}, {"topic_list", "SubjectActivity", ""},
                {"rank_list", "RankActivity", ""}, {"user_course", "UserCourseActivity", ""},
                {"enterprise_livebroadcast?title=L", "CompanyLiveActivity", "title=L"}, {"lecturehall?title=M", "MicroClassListActivity", "title=M"},
                {"enterprise_examquestionnaire?title=E", "ExaminationListActivity", "title=E"},
                {"robot_result_list?scene_id=s1", "RobotResultListActivity", "scene_id=s1"},
                {"enterprise_trainingactivities?title=T", "TrainingListActivity", "title=T"}, {"tg_list", "TrainingGroupListActivity", ""},
                {"job_map_course_list?job_id=j1", "JobMapCourseListActivity", "job_id=j1"},
                {"job_map_exam_list?job_id=j1", "JobMapExamListActivity", "job_id=j1"},
                {"job_map_train_list?job_id=j1", "JobMapTrainListActivity", "job_id=j1"},
                {"job_map_project_list?job_id=j1", "JobMapProjectListActivity", "job_id=j1"},
                {"tg_vote_list?group_id=3001", "TrainingGroupActivity", "type=7 tg_group_id=3001"},
                {"tg_course_list?group_id=3001", "TrainingGroupActivity", "type=1 tg_group_id=3001"},
                {"tg_exam_list?group_id=3001", "TrainingGroupActivity", "type=2 tg_group_id=3001"},
                {"tg_questionnaire_list?group_id=3001", "TrainingGroupActivity", "type=3 tg_group_id=3001"},
                {"tg_live_list?group_id=3001", "TrainingGroupActivity", "type=5 tg_group_id=3001"},
                {"tg_sign_list?group_id=3001", "TrainingGroupActivity", "type=6 tg_group_id=3001"},
                {"tg_job_list?group_id=3001", "TaskActivity", "cgroup_id=3001"},
                {"enterprise_knowledgebase", "LibSearchActivity", ""},
                {"enterprise_knowledgebasedetails?id=kb1", "LibraryDetailActivity", "library_id=kb1"},
                {"enterprise_starlecturer?title=R", "LecturerListActivity", "title=R"}, {"column_list", "ColumnActivity", ""},
                {"conversation_list", "MessageActivity", ""}, {"live_gift_list?id=501", "LiveGiftDetailListActivity", "live_id=501"},
                {"course_category?category_id=40&category_name=安全", "CourseCategoryActivity", "category_id=40 category_name=安全"},
                {"course_list?category_id=40&category_name=安全", "CourseNewListActivity", "category_id=40 category_name=安全"},
                {"course_catalogs?category_id=7&title=金融&parent_id=1", "ClassifySecondActivity", "categoryId=7 title=金融 parent_id=1"},
                {"document?url=http%3A%2F%2F127.0.0.1%2Ff.pdf", "LoadFileActivity", "file_url=http://127.0.0.1/f.pdf"},
                {"project_info?project_id=p1&type=1", "TrainingProjectInfoActivity", "project_id=p1 type=1"}};
        // Each route must start its own screen; the route is the assertion message, so a failure
        // names it.
        for (String[] route : routes) {
            bridge.route("scydcaibei://" + route[0]);
            next = Steps.next(main);
            assertEquals(route[0], "com.callato.caibeitv.activity." + route[1], next.getComponent().getClassName());
            for (String value : route[2].split(" ")) {
                // The pieces are matched against the Bundle's string form, which lists key=value
                // pairs, so the extras' key names are checked too. For example, the knowledge base
                // link's id must arrive as library_id=kb1.
                assertTrue(route[0] + " " + next.getExtras(), String.valueOf(next.getExtras()).contains(value));
            }
        }

        // An unknown route starts nothing and shows the app_need_update toast instead.
        bridge.route("scydcaibei://no_such_page?id=1");
        Steps.settle(500);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.app_need_update), ShadowToast.getTextOfLatestToast());

        // These eight routes are checked by the first request their screens send, not by the
        // intent. All eight are routed before any wait, and each request is then looked for by its
        // own path.
        for (String route : new String[] {"tg_study_detail?group_id=3001&filter_type=1", "major?id=m1", "signin_page", "station_map",
                "station_model?job_id=j1&type=2", "station_personnel?job_id=j1", "teacher_detail?id=t1",
                "major_certification?major_id=m1"}) {
            bridge.route("scydcaibei://" + route);
        }
        // Queries are compared with contains, so other parameters may be present; only the teacher
        // route must send exactly teacher=t1.
        assertTrue(Steps.waitForRequest(server, "/cgroup/asset-list.json").query.contains("cgroup=3001&type=0&filter_type=1"));
        assertTrue(Steps.waitForRequest(server, "/major/detail.json").query.contains("major=m1"));
        assertNotNull(Steps.waitForRequest(server, "/punch/my.json"));
        assertNotNull(Steps.waitForRequest(server, "/jmap/department/index.json"));
        assertTrue(Steps.waitForRequest(server, "/jmap/job-content.json").query.contains("job_id=j1&type=2"));
        assertTrue(Steps.waitForRequest(server, "/jmap/users.json").query.contains("job=j1&page=1"));
        assertEquals("teacher=t1", Steps.waitForRequest(server, "/teacher/home.json").query);
        assertTrue(Steps.waitForRequest(server, "/major/certificate-detail.json").query.contains("major=m1"));
    }

    /** What the page was last handed through javascript:callback('base64','base64'), decoded. */
    private static String handedTo(WebView page, String callback) {
        // Only the latest load is read, so each call returns what the most recent callback was
        // given; the assertion fails if the last load was anything else.
        String js = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:" + callback + "('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("','base64')"));
        // For callback onTasks, the prefix javascript:onTasks(' and the 11 characters of
        // ','base64') are cut off, and the middle part is decoded as UTF-8.
        byte[] bytes = java.util.Base64.getDecoder().decode(js.substring(prefix.length(), js.length() - "','base64')".length()));
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void bridgeRequestsGoToTheServerAndTheirAnswerBackToThePage() throws Exception {
        WebView study = tap(1, "App.resetLoading");
        JsInterface bridge = (JsInterface) shadowOf(study).getJavascriptInterface("JSBridge");
        String answer = "{\"code\":200,\"data\":{\"count\":2}}";
        server.answer("/study/tasks.json", answer);
        // The request is JSON with url, method, params and callback. With post, the params are
        // sent in the body, which is why page=1 is looked for in sent.body.
        bridge.httpRequest("{\"url\":\"/study/tasks.json\",\"method\":\"post\",\"params\":{\"page\":\"1\"},\"callback\":\"onTasks\"}");
        ApiServer.Request sent = Steps.waitForRequest(server, "/study/tasks.json");
        assertEquals("POST", sent.method);
        assertTrue(sent.body, sent.body.contains("page=1"));
        // The page receives the server's answer body unchanged.
        assertEquals(answer, handedTo(study, "onTasks"));

        // A method the bridge does not know is answered with a message and sends nothing.
        bridge.httpRequest("{\"url\":\"/study/other.json\",\"method\":\"put\",\"callback\":\"onOther\"}");
        Steps.settle(500);
        assertTrue(handedTo(study, "onOther").contains("不支持的请求方式"));
        assertTrue(Steps.requests(server, "/study/other.json").isEmpty());
    }

    @Test
    public void eachCommentGoesToTheArticleItWasWrittenOn() throws Exception {
        WebView study = tap(1, "App.resetLoading");
        JsInterface bridge = (JsInterface) shadowOf(study).getJavascriptInterface("JSBridge");
        server.answer("/v3/articles/comment.json", "{\"code\":200,\"message\":\"\",\"data\":null}");
        // Each editComment opens a new dialog for its article, and getLatestDialog picks the one
        // just opened, so each submit belongs to its own article.
        for (String article : new String[] {"a1", "a2"}) {
            bridge.editComment("{\"articleid\":\"" + article + "\"}");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_comment)).setText("好文");
            dialog.findViewById(R.id.btn_submit).performClick();
        }
        // Each post goes out on its own OkHttp thread and connection: the server may get either first.
        java.util.List<ApiServer.Request> sent = Steps.waitForRequests(server, "/v3/articles/comment.json", 2);
        assertEquals(sent.toString(), 2, sent.size());
        // Both articles must appear somewhere across the two requests, in either order.
        assertTrue(sent.toString(), sent.toString().contains("article=a1") && sent.toString().contains("article=a2"));
    }

    /** The web view under root whose last loaded address contains part (null if none). */
    private static WebView webViewShowing(View root, String part) {
        // Searches depth-first in child order and returns the first match. A WebView that has
        // loaded nothing has a null URL and never matches, and a WebView's own children are never
        // searched.
        if (root instanceof WebView) {
            String url = shadowOf((WebView) root).getLastLoadedUrl();
            return url != null && url.contains(part) ? (WebView) root : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webViewShowing(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
