/*
 * Holds one course category choice, with its own id, its parent's id, a display name and two type
 * codes.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 此实体对应创建课程选择课程分类的实体
 */

public class MakeClassBean implements Serializable {

    public int type;//是儿童还是成人
    public int classType;
    public String classId;
    public String parentClassId;
    public String name;
}
