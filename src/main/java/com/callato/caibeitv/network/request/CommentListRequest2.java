package com.callato.caibeitv.network.request;

import com.callato.caibeitv.utils.Constant;

/**
 * A page of the comments on a course, or on one of its classes or class materials, after the
 * comment last (empty for the first page), in the given sort order. The answer is read as
 * TeacherCommentRequest reads a teacher's course comments, each with its target type (3 or 4).
 */
public abstract class CommentListRequest2 extends TeacherCommentRequest {
    private String course;
    private String classId;
    private String classMaterial;
    private String last;
    private String sortType;

    public CommentListRequest2(String course, String classId, String classMaterial, String last, String sortType) {
        // The query is built by url() below, which replaces the parent's.
        super(null, 1);
        this.course = course;
        this.classId = classId;
        this.classMaterial = classMaterial;
        this.last = last;
        this.sortType = sortType;
    }

    @Override
    public void onCommentsFailure(String msg) {
        // Failures from TeacherCommentRequest reach subclasses as onError.
        onError(msg);
    }

    @Override
    public String url() {
        // course must be non-null, or the literal text null is sent.
        StringBuilder url = new StringBuilder(Constant.URL_GET_COMMENT).append("?course=").append(course);
        // Each optional parameter is left out when null, though an empty string is still sent. For
        // example, course c1 with last m9 gives ?course=c1&last=m9.
        if (classId != null) {
            url.append("&class=").append(classId);
        }
        if (classMaterial != null) {
            url.append("&class_material=").append(classMaterial);
        }
        if (last != null) {
            url.append("&last=").append(last);
        }
        if (sortType != null) {
            url.append("&sort_type=").append(sortType);
        }
        return url.toString();
    }

    public abstract void onError(String msg);
}
