/*
 * Keeps one shared, ordered task list for a learning project and works out which task follows the
 * current one. setProjectTaskList flattens the project's stages into taskList, and
 * setCurrentPostion marks where the learner is. getNext looks that task up and returns the task
 * after it. showJumpNext uses getNext only to pick the dialog text, then closes the calling
 * Activity once the learner confirms. clear empties the shared state so one project's tasks do not
 * carry over into the next.
 */
package com.callato.caibeitv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.callato.caibeitv.entity.ProjectDetailAssetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习项目里的任务顺序：记住项目的任务列表和当前任务，给出下一个任务；任务学完时提示
 */
public class ProjectJumpNextProcessUtils {

    private static ProjectJumpNextProcessUtils instance;

    private final List<ProjectDetailAssetBean> taskList = new ArrayList<>();
    private ProjectDetailAssetBean current;
    private String projectId = "";
    private String imageCover = "";

    private ProjectJumpNextProcessUtils() {
    }

    public static synchronized ProjectJumpNextProcessUtils get() {
        if (instance == null) {
            instance = new ProjectJumpNextProcessUtils();
        }
        return instance;
    }

    /**
     * 项目的阶段列表（每个阶段的 items 为任务）
     */
    public void setProjectTaskList(ArrayList<ProjectDetailAssetBean> stages, String projectId, String imageCover) {
        // The list is rebuilt on every call. A stage with items adds those items in order, and a
        // stage without items counts as a task itself, so stages A(a1, a2) and B() give [a1, a2,
        // B]. A null stages list leaves taskList empty.
        taskList.clear();
        if (stages != null) {
            for (ProjectDetailAssetBean stage : stages) {
                if (stage.getItems() != null && !stage.getItems().isEmpty()) {
                    taskList.addAll(stage.getItems());
                } else {
                    taskList.add(stage);
                }
            }
        }
        this.projectId = projectId;
        this.imageCover = imageCover;
    }

    public void setCurrentPostion(ProjectDetailAssetBean bean) {
        current = bean;
    }

    /**
     * 当前任务的下一个任务，没有则为 null
     */
    public ProjectDetailAssetBean getNext() {
        if (current == null || taskList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < taskList.size(); i++) {
            ProjectDetailAssetBean bean = taskList.get(i);
            // A task matches by identity or by an equal non-null id, so a fresh copy of the
            // current task still finds its place. A current task that is not in the list yields
            // null.
            if (bean == current || (bean.getId() != null && bean.getId().equals(current.getId()))) {
                return i + 1 < taskList.size() ? taskList.get(i + 1) : null;
            }
        }
        return null;
    }

    /**
     * 当前任务已学完：提示后回到项目页选择下一个任务
     */
    public void showJumpNext(final Context context) {
        // No dialog is shown without a live Activity, because the button has to finish it.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        String message = getNext() != null ? "当前任务已完成，返回项目继续学习下一个任务" : "当前项目的任务已全部学完";
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    public void clear() {
        taskList.clear();
        current = null;
        projectId = "";
        imageCover = "";
    }
}
