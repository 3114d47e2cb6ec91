package com.callato.caibeitv.network.http.request;

import com.callato.caibeitv.entity.KbComment;
import com.callato.caibeitv.network.request.CommentListRequest2;

import java.util.List;

/**
 * A page of the comments on a course (libraryId), its class and class material, after the
 * comment nextQid.
 */
public abstract class CourseCommentListRequest extends CommentListRequest2 {

    public CourseCommentListRequest(String libraryId, String classId, String targetId, String nextQid, String sortType) {
        super(libraryId, classId, targetId, nextQid, sortType);
    }

    /**
     * Results pass through unchanged to onGetComments.
     */
    @Override
    public void onCommentsLoaded(List<KbComment> items, int pageSize, int total) {
        onGetComments(items, pageSize, total);
    }

    /**
     * Failures reported by CommentListRequest2 reach subclasses as onGetFailure.
     */
    @Override
    public void onError(String msg) {
        onGetFailure(msg);
    }

    public abstract void onGetComments(List<KbComment> list, int pageSize, int total);

    public abstract void onGetFailure(String msg);
}
