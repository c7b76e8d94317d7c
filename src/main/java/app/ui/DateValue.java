package app.ui;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represent a date value. This object is formatted accordingly to user preferences.
 */
@SuppressWarnings("serial")
public class DateValue extends FormattedValue implements Serializable {
    /**
     * Global state shared by every DateValue, changed through setToday and the parser setters.
     */
    private static Date today;
    private static ArrayList<ValueParser<DateValue>> parsers = new ArrayList<ValueParser<DateValue>>();
    private static ArrayList<ValueParser<DateValue>> backupParsers = new ArrayList<ValueParser<DateValue>>();

    // Parsers for different type of Date format

    private Date date = null;

    private final static ValueParser<DateValue> HHmmParser = new HourMinuteFormat();
    private final static ValueParser<DateValue> HHmmssParser = new CompactTimeFormat();
    private final static ValueParser<DateValue> YYYYMMDDParser = new CompactDateFormat();
    private final static ValueParser<DateValue> YYYYMMDDSeparatorParser = new IsoDateFormat();
    private final static ValueParser<DateValue> YYYYMMDDSeparatorSlashParser = new SlashDateFormat();
    private final static ValueParser<DateValue> YYYYMMDDSeparatorPointParser = new DotDateFormat();
    private final static ValueParser<DateValue> YYYYMMDDHHmmssParser = new CompactDateTimeFormat();
    private final static ValueParser<DateValue> YYYYMMDDTHHmmssParser = new IsoDateTimeFormat();
    private final static ValueParser<DateValue> DDMMYYYYHHmmssParser = new SlashDateTimeFormat();
    private final static ValueParser<DateValue> YYYYMMParser = new CompactYearMonthFormat();
    private final static ValueParser<DateValue> YYYYMMDDTHHmmssSSSSSSZ = new IsoUtcMicrosFormat();
    private final static ValueParser<DateValue> YYYYMMddSpaceHHmmss = new IsoDateTimeSpaceFormat();
    private final static ValueParser<DateValue> MMDDSeparatorSlashParser = new DayMonthSlashParser();
    private final static ValueParser<DateValue> MMDDSeparatorPointParser = new DayMonthDotParser();

    static {
        // Order matters: parse returns the result of the first parser that accepts the text.
        // Inserting a parser earlier changes which format wins for text that several formats
        // accept.
        parsers.add(YYYYMMParser);
        parsers.add(HHmmParser);
        parsers.add(HHmmssParser);
        parsers.add(YYYYMMDDParser);
        parsers.add(YYYYMMDDSeparatorParser);
        parsers.add(YYYYMMDDSeparatorSlashParser);
        parsers.add(YYYYMMDDSeparatorPointParser);
        parsers.add(MMDDSeparatorSlashParser);
        parsers.add(YYYYMMDDHHmmssParser);
        parsers.add(YYYYMMDDTHHmmssParser);
        parsers.add(DDMMYYYYHHmmssParser);
        parsers.add(YYYYMMDDTHHmmssSSSSSSZ);
        parsers.add(YYYYMMddSpaceHHmmss);
        parsers.add(MMDDSeparatorPointParser);
    }

    // Formatter for different type of Date format

    public final static Formatter CLASSIC_WS_DATE_FORMATTER = new CompactDateTimeFormatter();

    public final static Formatter SHORT_WS_DATE_FORMATTER = new CompactDateFormatter();

    public final static Formatter SHORT_DASHED_WS_DATE_FORMATTER = new IsoDateFormatter();

    public final static Formatter LITTERAL_FULL_DATE_FORMATTER = new ShortDateFormatter();

    public final static Formatter LITERAL_WITH_TODAY_YESTERDAY_FULL_DATE_FORMATTER = new TodayYesterdayFullFormatter(
            today);

    public final static Formatter LITERAL_MONTH_YEAR_DATE_FORMATTER = new MonthYearNameFormatter();

    public final static Formatter LITERAL_MONTH_SHORT_YEAR_DATE_FORMATTER = new ShortMonthYearFormatter();

    public final static Formatter LITERAL_DAY_MONTH_DATE_FORMATTER = new DayMonthNameFormatter();

    public final static Formatter LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER = new LocalDateFormatter();

    public final static Formatter LITERAL_DAY_MONTH_YEAR_BUT_CURRENT_WITH_TODAY_DATE_FORMATTER = new RelativeDateFormatter();

    public final static Formatter LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER = new LocalizedDateFormatter();

    public final static Formatter LITERAL_WITH_TODAY_YESTERDAY_MONTH_YEAR_DATE_FORMATTER = new TodayYesterdayFormatter(
            today);

    public final static Formatter NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER = new LocaleDateFormatter();
    public final static Formatter NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER = new TwoDigitYearFormatter();
    public final static Formatter NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER = new DateTimeUtilsFormatter();
    public final static Formatter NUMERICAL_SEPARATED_MONTH_YEAR_DATE_FORMATTER = new LocaleYearMonthFormatter();
    public final static Formatter NUMERICAL_SEPARATED_MONTH_SHORT_YEAR_DATE_FORMATTER = new LocaleMonthYearFormatter();

    public final static Formatter NUMERICAL_MONTH_YEAR_DATE_FORMATTER = new MonthYearCompactFormatter();
    public final static Formatter NUMERICAL_YEAR_DATE_FORMATTER = new YearFormatter();

    public final static Formatter NUMERICAL_HOUR_MINUTE_SECOND_TIME_FORMATTER = new ShortTimeFormatter();

    public final static Formatter NUMERICAL_HOUR_MINUTE_TIME_FORMATTER = new TimeFormatter();

    public final static Formatter NUMERICAL_SEPARATED_HOUR_MINUTE_TIME_FORMATTER = new HourMinuteFormatter();

    // Replacements used while accessibility is active
    private static Map<Formatter, Formatter> a11yReplacementFormatter = new HashMap<Formatter, Formatter>();

    static {
        // When a screen reader is active, numeric and short-year formats are swapped for
        // spelled-out ones, which read aloud more clearly.
        a11yReplacementFormatter.put(LITERAL_MONTH_SHORT_YEAR_DATE_FORMATTER, LITERAL_MONTH_YEAR_DATE_FORMATTER);
        a11yReplacementFormatter.put(NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER,
                LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER);
        a11yReplacementFormatter.put(NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER,
                LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER);
        a11yReplacementFormatter.put(NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER, LITERAL_DAY_MONTH_DATE_FORMATTER);
        a11yReplacementFormatter.put(NUMERICAL_SEPARATED_MONTH_YEAR_DATE_FORMATTER, LITERAL_MONTH_YEAR_DATE_FORMATTER);
        a11yReplacementFormatter.put(NUMERICAL_SEPARATED_MONTH_SHORT_YEAR_DATE_FORMATTER,
                LITERAL_MONTH_YEAR_DATE_FORMATTER);
    }

    /**
     * Creates a DateValue object corresponding to the current date
     */
    public DateValue() {
        // The current instant, including the time of day.
        date = new Date();
    }

    public DateValue(long time) {
        date = new Date(time);
    }

    public DateValue(Calendar calendar) {
        // Only the instant is kept. The calendar's time zone is dropped.
        date = calendar.getTime();
    }

    /**
     * Get the first day of current month
     *
     * @return the date
     */
    public static Date beginMonth() {
        final Calendar c = Calendar.getInstance();
        // The time of day is kept, so the result is the first of the month at the current clock
        // time, not at midnight.
        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                .getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * Get the first day of current year
     *
     * @return the date
     */
    public static Date beginYear() {
        final Calendar c = Calendar.getInstance();
        // Also keeps the current time of day, on the first day of the year.
        c.set(Calendar.DAY_OF_YEAR, Calendar.getInstance()
                .getActualMinimum(Calendar.DAY_OF_YEAR));
        return c.getTime();
    }

    /**
     * Get the first day 31 days ago
     *
     * @return the date
     */
    public static Date last31Days() {
        final Calendar c = Calendar.getInstance();
        // Exactly 31 days back from now, at the same clock time, with no rounding to a month
        // start.
        c.add(Calendar.DAY_OF_MONTH, -31);
        return c.getTime();
    }

    /**
     * Get the first day 3 months ago
     *
     * @return the date
     */
    public static Date last3Months() {
        final Calendar c = Calendar.getInstance();
        // Calendar clamps the day when the target month is shorter. For example, 31 May minus 3
        // months gives the end of February, and the next step moves it to 1 February.
        c.add(Calendar.MONTH, -3);

        // To simulate a "last X months" (where x = 3, 6 or 12), we first create a calendar representing today minus X months.
        // Then we set the first day of this month, so that we have all the operations starting at the first day of the month
        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                .getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * Get the first day 6 months ago
     *
     * @return the date
     */
    public static Date last6Months() {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -6);

        // To simulate a "last X months" (where x = 3, 6 or 12), we first create a calendar representing today minus X months.
        // Then we set the first day of this month, so that we have all the operations starting at the first day of the month
        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                .getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * Get the first day 12 months ago
     *
     * @return the date
     */
    public static Date last12Months() {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -12);

        // To simulate a "last X months" (where x = 3, 6 or 12), we first create a calendar representing today minus X months.
        // Then we set the first day of this month, so that we have all the operations starting at the first day of the month
        c.set(Calendar.DAY_OF_MONTH, Calendar.getInstance()
                .getActualMinimum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * Creates a date value corresponding to the specified date.
     *
     * @param date Date that this value will represent.
     */
    public DateValue(Date date) {
        // The Date reference is stored as given, so later changes to that Date also change this
        // value.
        this.date = date;
    }

    /**
     * Returns the date represented by this object.
     *
     * @return The represented date.
     */
    public Date getDate() {
        return this.date;
    }

    /**
     * Returns the time represented by this object, in milliseconds, just like
     * <i>java.lang.System.currentTimeMillis()</i>.
     *
     * @return The represented date, in milliseconds.
     */
    public long getTimeInMillis() {
        // Throws NullPointerException when no date is held.
        return date.getTime();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DateValue other = (DateValue) obj;
        // Two values that both hold a null date are equal.
        if (date == null) {
            if (other.getDate() != null) {
                return false;
            }
        } else if (!date.equals(other.getDate())) {
            return false;
        }
        return true;
    }

    public static void setToday(Date today) {
        DateValue.today = today;
    }

    /**
     * Converts the object into a {@link String} according to the given pattern
     * and the application locale.
     *
     * @return The {@link String} formatted like given operationType
     * @deprecated Prefer using {@link #format(String)}
     */
    @Deprecated
    public String toString(String operationType) {
        if (date == null) {
            return null;
        }

        // A new formatter is built per call because SimpleDateFormat is not thread-safe. The
        // pattern is read using the application locale.
        final SimpleDateFormat formatter = new SimpleDateFormat(operationType, EIApplication
                .getLocale());
        return formatter.format(date);
    }

    private static void saveParsers() {
        // Records the list currently in force so that restoreParsers can reinstate it.
        backupParsers = new ArrayList<ValueParser<DateValue>>(parsers);
    }

    /**
     * Allows to restore date parsers (see {@link #setParser}, {@link #setParsers} and {@link #addParser}).
     */
    public static void restoreParsers() {
        // Reinstates whatever list saveParsers recorded last. If it was called before any setter
        // ran, the list is empty and parse returns null for every input.
        parsers = backupParsers;
    }

    /**
     * Add a parser at the head of the current list, unless a parser of the same
     * class is already there.
     * <b>Be sure this parser is properly used relatively to others in order to
     * parse correctly all types of date.</b>
     *
     * @param parser parser to add
     */
    public static void addParser(ValueParser<DateValue> parser) {
        saveParsers();
        // Do not allow the same Parser to be saved twice
        for (ValueParser<DateValue> existingParser : parsers) {
            // Duplicates are detected by class, not by instance. A second parser of an existing
            // class is ignored, and the existing one keeps its position.
            if (existingParser.getClass().equals(parser.getClass()))
                return;
        }
        parsers.add(0, parser);
    }

    /**
     * Adds the given parsers at the head of the current list, keeping their order.
     * The parsers should be ordered from the most specific to the most general,
     * i.e.:</br></br>
     * 1. DateXParser: shorter than others</br>
     * 2. DateYParser: next in length</br>
     * ...</br>
     * n. DateZParser: the most generic</br></br>
     * <b>Be sure parsers list is properly filled in order to parse correctly all
     * types of date.</b>
     *
     * @param parsers
     */
    public static void addParser(ArrayList<ValueParser<DateValue>> parsers) {
        saveParsers();
        final ArrayList<ValueParser<DateValue>> saved = backupParsers;
        if (parsers != null) {
            // Example: given [A, B], B is put at the head first and then A, giving [A, B,
            // defaults...].
            for (int i = parsers.size() - 1; i >= 0; i--) { // Reverse loop to add
                // the same parsers
                // in the good
                // order in the
                // existing list
                // containing the
                // default
                // parsers.
                addParser(parsers.get(i));
            }
        }
        backupParsers = saved;
    }

    /**
     * Overwrites current date parsers with given one.
     *
     * @param parser
     */
    public static void setParser(ValueParser<DateValue> parser) {
        saveParsers();
        // After this call the list holds only the given parser.
        parsers.clear();
        parsers.add(parser);
    }

    /**
     * Sets the main parser list to the parser list specified. The parsers should
     * be ordered from the most specific to the most general,
     * i.e.:</br></br>
     * 1. DateXParser: shorter than others</br>
     * 2. DateYParser: next in length</br>
     * ...</br>
     * n. DateZParser: the most generic</br></br>
     * <b>Be sure parsers list is properly filled in order to parse correctly all
     * types of date.</b>
     *
     * @param parsers
     */
    public static void setParsers(ArrayList<ValueParser<DateValue>> parsers) {
        saveParsers();
        if (parsers != null) {
            // The caller's list itself becomes the active list, so later changes to it affect
            // parsing. A null argument keeps the current list.
            DateValue.parsers = parsers;
        }
    }

    /**
     * Parses the value with the first parser of the current list that accepts it.
     *
     * @param value
     */
    public static DateValue parse(String value) {
        // Returns null when no parser accepts the text.
        for (ValueParser<DateValue> parser : parsers) {
            DateValue result = parser.parseValue(value);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static DateValue parse(String value, String pattern) {
        // The value starts as the current instant, then is overwritten by the parse. If parsing
        // fails, null is returned instead.
        final DateValue result = new DateValue();
        final SimpleDateFormat formater = new SimpleDateFormat(pattern, EIApplication
                .getLocale());
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than
            // fail.
            result.date = formater.parse(value);
        } catch (ParseException pe) {
            return null;
        }
        return result;
    }

    /**
     * Return a string representation of the date according to given pattern
     *
     * @param pattern
     * @return
     */
    public String format(String pattern) {
        if (date == null) {
            return null;
        }

        final SimpleDateFormat formatter = new SimpleDateFormat(pattern, EIApplication
                .getLocale());
        return formatter.format(date);
    }

    /**
     * Return a string representation of date according to given pattern, and with
     * a given TimeZone
     *
     * @param pattern A pattern to format given date
     * @param timeZone The TimeZone to convert date into
     * @return
     */
    public String format(String pattern, TimeZone timeZone) {
        if (date == null) {
            return null;
        }

        final SimpleDateFormat formatter = new SimpleDateFormat(pattern, EIApplication
                .getLocale());
        formatter.setTimeZone(timeZone);
        return formatter.format(date);
    }

    @Override
    public String format(Formatter formatter) {
        // Formatters with no entry in the replacement map are used as given, even while a screen
        // reader is active.
        return super.format(AccessibilityAnnouncer.INSTANCE.isScreenReaderActive() && a11yReplacementFormatter
                .containsKey(formatter) ? a11yReplacementFormatter.get(formatter) : formatter);
    }

    /**
     * Return a UTC string representation of the date (with time zone
     * specification)
     *
     * @param pattern
     * @return
     */
    public String formatUTC(String pattern) {
        return format(pattern, TimeZone.getTimeZone("UTC"));
    }

    public String formatWithTimeZone(Formatter formatter, String... parameters) {
        // A null time zone means the default zone is used. See fromUTCToTimeZone.
        return formatWithTimeZone(null, formatter, parameters);
    }

    public String formatWithTimeZone(TimeZone timeZone, Formatter formatter, String... parameters) {
        return formatter.format(fromUTCToTimeZone((timeZone)), parameters);
    }

    public String formatWithTimeZone(Formatter formatter) {
        // The cast makes parameters null rather than an empty array.
        return formatWithTimeZone(null, formatter, (String[]) null);
    }

    public String formatWithTimeZone(TimeZone timeZone, Formatter formatter) {
        return formatWithTimeZone(timeZone, formatter, (String[]) null);
    }

    /**
     *
     * @return the date formatted with {@link #LITTERAL_FULL_DATE_FORMATTER}
     */
    public String getFullDate() {
        return LITTERAL_FULL_DATE_FORMATTER.format(this, null);
    }

    public static boolean areDatesTheSameDay(DateValue dateA, DateValue dateB) {
        if ((dateA == null) || (dateB == null)) {
            return false;
        }

        // Both dates are read in the default time zone, so two instants can fall on different days
        // depending on the zone.
        final Calendar calA = Calendar.getInstance();
        final Calendar calB = Calendar.getInstance();
        calA.setTime(dateA.getDate());
        calB.setTime(dateB.getDate());

        return (calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR))
                && (calA.get(Calendar.DAY_OF_YEAR) == calB.get(Calendar.DAY_OF_YEAR));
    }

    public static String getDateSeparator() {
        final String pattern = new SimpleDateFormat().toPattern();
        // Takes the first non-word character of the default short date pattern. For example,
        // "M/d/yy h:mm a" gives "/". A pattern with no such character falls back to "/".
        final Matcher matcher = Pattern.compile("[^\\w]").matcher(pattern);

        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "/";
        }
    }

    /**
     * Returns a new DateValue representing this one converted from UTC to the
     * given time zone, or the default one when none is given
     *
     * @return
     */
    public DateValue fromUTCToTimeZone(TimeZone timezone) {
        TimeZone applicationTZ = timezone;
        if (applicationTZ == null) {
            applicationTZ = TimeZone.getDefault();
        }
        final Calendar c = Calendar.getInstance();
        c.setTime(this.getDate());
        // The offset is taken at this instant, so daylight saving time is included. For example,
        // an offset of 7200000 ms adds 7200 s, so 10:00 becomes 12:00. The result is a shifted
        // instant, not a value tagged with a zone.
        final long timeDiff = applicationTZ.getOffset(this.getDate().getTime());
        c.add(Calendar.SECOND, (int) (timeDiff / 1000));
        return new DateValue(c.getTime());
    }

    public DateValue fromUTCToTimeZone() {
        return fromUTCToTimeZone(null);
    }

    protected void readField(Gson $gson, JsonReader $reader, int nextIndex) throws IOException {
        boolean $hasValue = $reader.peek() != JsonToken.NULL;
        // The date has its own field index here. Every other index is handed to readJson.
        if (nextIndex != 62) {
            readJson($gson, $reader, nextIndex);
        } else if ($hasValue) {
            date = $gson.getAdapter(Date.class).read($reader);
        } else {
            date = null;
            // A JSON null is consumed explicitly so the reader moves on to the next field.
            $reader.nextNull();
        }
    }

    public void readObject(Gson $gson, JsonReader $reader, FieldIndexReader $indexReader) throws IOException {
        $reader.beginObject();
        while ($reader.hasNext()) {
            // Fields are read in any order until the object closes, each one routed by its index.
            readField($gson, $reader, $indexReader.readIndex($reader));
        }
        $reader.endObject();
    }

    public void writeObject(Gson $gson, JsonWriter $writer, FieldIdWriter $index) throws IOException {
        $writer.beginObject();
        writeFields($gson, $writer, $index);
        $writer.endObject();
    }

    protected void writeFields(Gson $gson, JsonWriter $writer, FieldIdWriter $index) throws IOException {
        // The date is written before the fields handled by writeJson.
        if ((Object) this != date) {
            $index.writeFieldName($writer, 20);
            Date nullSafe0 = date;
            DateAdapters.adapterFor($gson, Date.class, nullSafe0).write($writer, nullSafe0);
        }
        writeJson($gson, $writer, $index);
    }
}
