/*
 * Serializable row of a course catalogue list. Its data_type tells title rows from data rows, and
 * it also holds course, study, like, price, selection and download details.
 */
package com.callato.caibeitv.entity;

import com.callato.caibeitv.database.model.VideoDownloadInfo;

import java.io.Serializable;

public class CatalogListBean implements Serializable {
    /**
     * Fixed, so instances serialized before a compatible change to this class still deserialize.
     */
    private static final long serialVersionUID = 15673L;
    public static final int TYPE_CATALOG_TITLE = 1;// 重点标题行
    public static final int TYPE_CATALOG_SUB_TITLE = 2;// 课程角度的标题行
    public String show_title;//リスト標題
    public String class_id; // 课程标识
    public String course_id;
    public String title;// 章节描述
    public int type;// 课程数据类型
    public boolean istest;//是否有练习题
    public int study_state;//课程学习进度
    public int data_type;// 1：标题行，2：数据行
    public Materialimplements material_collection;
    public boolean _liked; //是否点赞
    public int like_count;//点赞数
    public boolean is_need_tobuy;//是否是需要购买的课程
    public int price;//课程价格
    public boolean is_free;//是否免费
    public boolean is_task;//是否是任务

    // 是否已经收藏
    public boolean isCollection;

    public boolean can_share;// 是否可以分享
    public boolean isSelect;//是否已经选中
    public boolean isChanged;//章节是否已经改变
    public boolean choose;//是否选中显示隐藏的view
    /**
     * Serialized along with the row, so a non-null value must itself be serializable.
     */
    public VideoDownloadInfo info;//下载的视频的详细信息
    public int data_sub_type;//下载课程的对应的子的类型
    /**
     * Static nested class, so it serializes without an outer CatalogListBean instance.
     */
    public static class Materialimplements implements Serializable {
        public String class_material_collection_id;
    }

    public boolean isProjectFromCourse;//判断是否从课程传过来的参数
    public boolean isLib;  //记录该卡片是否是从题库过来的
}
