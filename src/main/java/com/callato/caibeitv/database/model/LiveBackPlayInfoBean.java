/*
 * Holds a playback progress per live id and user, with the pair as one combined unique key. No
 * @Table name is given.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.UniqueCombine;

public class LiveBackPlayInfoBean extends BaseModel{
    @Column("live_id") @UniqueCombine(1)
    public String liveId;
    @Column("user_id") @UniqueCombine(1)
    public String userId;
    @Column("progress")
    public int progress;
}
