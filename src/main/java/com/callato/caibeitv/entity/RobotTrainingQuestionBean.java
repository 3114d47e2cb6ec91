/*
 * Holds one question with its score strings, its answer in text and audio forms, and the state of
 * an upload in progress; every field is public and also has a getter and setter that read or write
 * it directly with no checks, so both routes give the same result.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * A question of a robot training scene, with the user's recorded answer.
 */
public class RobotTrainingQuestionBean implements Serializable {
    public String id;
    public String question;
    public String url;
    /**
     * Both scores are strings, so comparing or summing them needs parsing first; each reads null
     * until set.
     */
    public String score;
    public String total_score;
    /**
     * The answer fields are independent; writing one leaves the others as they were.
     */
    public String answerUrl;
    public String answer_text;
    public String answer_voice_url;
    public String voiceContent;
    public String voiceRequestId;
    /**
     * Reads 0 on a new bean.
     */
    public int duration;
    /**
     * Not transient, so a serialized bean keeps whatever upload flag it had when it was written;
     * it starts false.
     */
    public boolean uploading;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public void setAnswer_text(String answer_text) {
        this.answer_text = answer_text;
    }

    public String getAnswer_voice_url() {
        return answer_voice_url;
    }

    public void setAnswer_voice_url(String answer_voice_url) {
        this.answer_voice_url = answer_voice_url;
    }

    public String getVoiceContent() {
        return voiceContent;
    }

    public void setVoiceContent(String voiceContent) {
        this.voiceContent = voiceContent;
    }

    public String getVoiceRequestId() {
        return voiceRequestId;
    }

    public void setVoiceRequestId(String voiceRequestId) {
        this.voiceRequestId = voiceRequestId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
