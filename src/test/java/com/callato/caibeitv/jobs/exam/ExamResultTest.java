/*
 * Walks a finished exam from its detail screen to the back cover, the result list, one record's
 * answers and the ranking, using canned answers on the server that CompanyUserJob supplies.
 * DONE_PAPER carries the user's record and RESULT the record list, and each screen is launched
 * from the intent the previous one started. detailOf builds the detail intent from exam JSON, and
 * TakeExamTest reuses it for screens it builds directly.
 */
package com.callato.caibeitv.jobs.exam;

import com.callato.caibeitv.AppStart;
import com.callato.caibeitv.jobs.CompanyUserJob;
import com.callato.caibeitv.jobs.Steps;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callato.caibeitv.activity.ExamRankListActivity;
import com.callato.caibeitv.activity.ExamResultActivity;
import com.callato.caibeitv.activity.QuestionBankActivity;
import com.callato.caibeitv.activity.QuestionBankBackCoverActivity;
import com.callato.caibeitv.entity.ExamItemBean;
import com.callato.caibeitv.stubs.server.ApiServer;
import com.gartaria.caibeitv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A taken exam's back cover, its result with the answer records, one record's answers and the ranking. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultTest extends CompanyUserJob {
    /**
     * The paper holds a user record with one right answer to m1 (answer [11]) and a score of 80,
     * and shows its result. That makes the detail screen show its results label and the back cover
     * show the score.
     */
    static final String DONE_PAPER = "{\"code\":200,\"data\":{\"exam_key\":\"k-301\",\"exam\":{\"title\":\"安全考试\",\"is_ranking_list_visible\":1,"
            + "\"_user_record\":{\"answers\":[{\"class_material_id\":\"m1\",\"answer\":[11],\"is_right\":1}],\"wrong\":0,\"right\":1,\"score\":80,\"duration\":30},"
            + "\"_material_collection\":{\"class_material_collection_id\":\"c1\",\"teacher\":{\"teacher_id\":\"t1\",\"name\":\"王老师\",\"avatar\":\"\",\"avatar_thumb\":\"\"},"
            + "\"type_data\":{\"type\":3,\"duration\":600,\"desc\":\"一道题\",\"show_true_answer\":1,\"show_result\":1},"
            + "\"_materials\":[{\"class_material_id\":\"m1\",\"data\":{\"type\":1,\"title\":\"1+1=?\",\"answers\":[11],\"data\":[{\"id\":11,\"title\":\"2\"},{\"id\":12,\"title\":\"3\"}]}}]}}}}";
    /**
     * One record, r1, that allows looking at its answers. Scores come as strings.
     */
    static final String RESULT = "{\"code\":200,\"data\":{\"examId\":\"301\",\"examName\":\"安全考试\",\"showScore\":1,\"isQualify\":1,\"isRead\":1,\"score\":\"80\","
            + "\"isRankingListVisible\":1,\"recordList\":[{\"id\":\"r1\",\"createdAt\":\"2026-12-01 10:00\",\"score\":\"80\",\"isRead\":1,\"showScore\":1,\"lookAnswer\":1}]}}";
    /**
     * Parses with fastjson into ExamItemBean and puts it under the "ExamItemBean" extra, the key
     * the detail activity is expected to read.
     */
    static Intent detailOf(String examJson) {
        ExamItemBean exam = com.alibaba.fastjson.JSON.parseObject(examJson, ExamItemBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.callato.caibeitv.activity.ExaminationDetailActivity.class);
        intent.putExtra("ExamItemBean", exam);
        return intent;
    }

    @Test
    public void resultRecordAndRanking() throws Exception {
        // All answers are registered before the detail screen is launched, so its first requests
        // already receive them.
        server.answer("/exams/start/v1.json", "{\"code\":200,\"data\":{\"exam_status\":1}}");
        server.answer("/materials/detail/v2.json", DONE_PAPER);
        server.answer("/caibei-app-course/exam/result/result", RESULT);
        server.answer("/caibei-app-course/exam/result/user-exam-ranks", "{\"code\":200,\"data\":{\"totalCount\":\"2\",\"updateTime\":\"10:00\","
                + "\"rankList\":[{\"rank\":1,\"name\":\"李雷\",\"score\":\"95\"},{\"rank\":2,\"name\":\"韩梅梅\",\"score\":\"80\"}]}}");

        Activity detail = AppStart.launch(detailOf("{\"id\":\"301\",\"type\":\"2\",\"title\":\"安全考试\",\"join_mode\":0,\"_icon\":1}"));
        TextView bottom = detail.findViewById(R.id.bottom_text);
        assertEquals("查看结果", bottom.getText().toString());
        bottom.performClick();
        Activity back = AppStart.launch(Steps.next(detail));
        assertTrue(back instanceof QuestionBankBackCoverActivity);
        // The score 80 comes from the user record and is shown with a unit suffix.
        assertEquals("80分", ((TextView) back.findViewById(R.id.tv_score)).getText().toString());

        back.findViewById(R.id.tv_result).performClick();
        Activity result = AppStart.launch(Steps.next(back));
        assertTrue(result instanceof ExamResultActivity);
        assertEquals("安全考试", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("80", ((TextView) result.findViewById(R.id.tv_exam_result)).getText().toString());
        ApiServer.Request resultRequest = Steps.last(server, "/caibei-app-course/exam/result/result");
        // The result request posts the exam id in its body, not its query.
        assertTrue(resultRequest.body, resultRequest.body.contains("examId=301"));

        android.support.v7.widget.RecyclerView records =
                ((com.callato.caibeitv.extra.pulltorefresh.library.PullToRefreshRecyclerView) result.findViewById(R.id.prrv_content)).getRefreshableView();
        // Records load asynchronously, so the test waits for the first row. This wait's result is
        // not asserted; the click below fails if no row arrived.
        Steps.waitUntil(() -> records.getChildCount() > 0);
        records.getChildAt(0).findViewById(R.id.ll_single_exam_result).performClick();
        Intent answers = Steps.next(result);
        assertEquals(QuestionBankActivity.class.getName(), answers.getComponent().getClassName());
        // Opening record r1 fetches the paper again with recordId=r1 in the query before its
        // answers are shown.
        assertTrue(Steps.last(server, "/materials/detail/v2.json").query.contains("recordId=r1"));
        Activity review = AppStart.launch(answers);
        // If the text is missing, the failure message lists every text on the review screen.
        assertNotNull(Steps.texts(review.getWindow().getDecorView()), Steps.waitForText(review, "待批阅"));

        result.findViewById(R.id.iv_exam_rank_list).performClick();
        Activity ranks = AppStart.launch(Steps.next(result));
        assertTrue(ranks instanceof ExamRankListActivity);
        assertTrue(Steps.waitUntil(() -> Steps.texts(ranks.getWindow().getDecorView()).contains("韩梅梅")));
        // totalCount "2" is rendered inside the participant summary text.
        assertTrue(Steps.texts(ranks.getWindow().getDecorView()).contains("共2人参加"));
    }

}
