/*
 * Turns a JSON response into numbered CatalogListBean rows for a course catalog. parseCatalogList
 * reads the "classes" array with Gson into CatalogItem records. It then maps each one to a bean
 * whose display title carries a learning-status prefix. If an exception occurs, the method stops
 * and returns the rows built up to that point.
 */
package com.callato.caibeitv.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.callato.caibeitv.entity.CatalogListBean;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe：课程目录
 */
public class CatalogItem implements Serializable {
    public String id;
    public String dataSize;
    public String dataType;
    public String companyId;
    public String courseTaskId;
    public String materialTitle;
    public String iterationData;
    public String hasIteration;
    public String materialCollection;
    public String materialCollectionLong;
    public String title;
    public String playCount;
    public String materialCount;
    public String readTime;
    public String trueReadTime;
    public int isFree;
    public String sort;
    public String typeData;
    public int learnStatus;


    /**
     * Keeps items in response order and numbers them by position. It returns an empty list when
     * the response fails to parse as a JSON object.
     */
    public static List<CatalogListBean> parseCatalogList(String response) {
        List<CatalogListBean> list = new ArrayList<>();
        try {
            // The cast requires the top level to be a JSON object, so a bare array or primitive
            // throws and ends up in the catch below.
            JsonObject jsonObject = (JsonObject) (new JsonParser()).parse(response);

            Gson gson = new Gson();
            Type listType = new TypeToken<List<CatalogItem>>() {
            }.getType();
            List<CatalogItem> catalogList = gson.fromJson(jsonObject.get("classes"), listType);

            for (int i = 0; i < catalogList.size(); i++) {
                CatalogItem item = catalogList.get(i);
                CatalogListBean bean = new CatalogListBean();
                bean.show_title = item.title;
                // Two-digit, 1-based numbering: index 0 gives "01 Title" and index 11 gives "12
                // Title"; beyond 99 the number just grows, as in "100 Title".
                bean.title = new DecimalFormat("00").format(i + 1) + " " + item.title;
                bean.type = 2;
                bean.course_id = item.courseTaskId;
                bean.class_id = item.id;
                bean.study_state = item.learnStatus;
                // learnStatus 1 adds the in-progress prefix and 2 adds the completed prefix; any
                // other value leaves show_title as the plain title.
                if (bean.study_state == 1) {
                    bean.show_title = "【学习中】" + bean.show_title;
                } else if (bean.study_state == 2) {
                    bean.show_title = "【已完成】" + bean.show_title;
                }
                bean.is_task = true;
                bean.is_free = true;
                // dataType must be an integer string; "3" gives 3, while null or "3a" throws and
                // the loop stops with only the earlier items added.
                bean.data_type = Integer.parseInt(item.dataType);
                list.add(bean);
            }
        } catch (Exception e) {
            // Returning here rather than rethrowing means callers cannot tell a failed parse from
            // a short catalog.
            return list;
        }
        return list;
    }
}
