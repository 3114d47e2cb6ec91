// Stand-in for Polyv's DatabaseDateFormat: the date format of the Polyv databases' save_date
// column, the one SQLite's datetime() reads.
package com.easefun.polyvsdk.database;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DatabaseDateFormat {

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
