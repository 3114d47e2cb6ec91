/*
 * Remembers, per course and user, the last class played and its title. course_id and user_id
 * together form one combined unique key.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.UniqueCombine;
import com.callato.caibeitv.utils.UserAccout;

@Table("CoursePlayInfo")
public class CoursePlayInfo extends BaseModel {
    @Column("course_id") @UniqueCombine(1)
    public String course_id;
    /**
     * Filled from UserAccout.getUserId() when the object is constructed, not when it is saved.
     */
    @Column("user_id") @UniqueCombine(1)
    public String user_id = UserAccout.getUserId();

    @Column("last_play_class_id")
    public String last_play_class_id;
    @Column("last_play_title")
    public String last_play_title;
}
