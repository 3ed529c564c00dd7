// Stand-in for the AndroidPicker library's DateUtils (cn.qqtheme.framework, repackaged in the app
// under com.galvonex.ui.view; no registry serves it): date parsing.
package com.galvonex.ui.view.cn.qqtheme.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    /** The date that the text gives in the pattern (e.g. "yyyy-MM-dd HH:mm:ss"), or null if it doesn't parse. */
    public static Date parseDate(String dateStr, String dataFormat) {
        if (dateStr == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(dataFormat, Locale.US).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
