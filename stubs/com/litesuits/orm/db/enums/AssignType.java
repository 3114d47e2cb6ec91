// Stand-in for litesuits-orm's AssignType: who gives a primary key its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The bean sets the key itself. */
    BY_MYSELF,
    /** SQLite assigns the next rowid; it is written back into the field on save. */
    AUTO_INCREMENT
}
