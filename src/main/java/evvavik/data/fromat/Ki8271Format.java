package evvavik.data.fromat;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A KI-8270/8271 reading as SaveResult stores it: the measuring time and the temperature in
 * hundredths of a °C, which the store turns into tenths of both scales.
 */
public class Ki8271Format {
    private long measuredAt;
    private int temperature;

    public String getDateString() {
        return getDateFormat("yyyy-MM-dd");
    }

    public String getTimeString() {
        return getDateFormat("HH:mm");
    }

    public String getDateTimeString() {
        return getDateFormat("yyyy-MM-dd HH:mm");
    }

    private String getDateFormat(String format) {
        // DateFormat.format takes the long as milliseconds since the epoch and shows it in the
        // default time zone; 0 is 1970-01-01 in UTC.
        return new SimpleDateFormat(format, Locale.getDefault()).format(measuredAt);
    }

    /** Hundredths of a °C. */
    public int getTemperature() {
        return temperature;
    }
}
