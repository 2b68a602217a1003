package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date helpers of the older screens. */
public class DateFormatter {

    /** Full years from the date (in pattern) to today; 0 when it cannot be read. */
    public static int ageInYears(String date, String pattern) {
        try {
            Date birth = new SimpleDateFormat(pattern, Locale.US).parse(date);
            Calendar born = Calendar.getInstance();
            born.setTime(birth);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
