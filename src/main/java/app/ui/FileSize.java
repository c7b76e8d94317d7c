package app.ui;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Provides easy string representation to file size
 */
@Deprecated
public final class FileSize implements Serializable {
    /**
     * The file size expressed in Kilobytes
     */
    private static final int IN_KILO = 0;
    /**
     * The file size expressed in Megabytes
     */
    private static final int IN_MEGA = 1;

    private static final long KILO = 1024;
    private static final long MEGA = KILO * KILO;

    /**
     * Decimal format instance for number formatting
     */
    private static DecimalFormat decimalFormat;

    /**
     * The size of the file expressed in the current unit
     */
    private double size = -1;
    /**
     * The unit of the size, {@link #IN_KILO} or {@link #IN_MEGA}
     */
    private int unit = IN_KILO;
    /**
     * The raw size string. Used when the size parsing fails
     */
    private String rawSize;

    /**
     * Construct the size representation for the specified string
     *
     * @param rawSize the string representation of file size
     */
    public FileSize(String rawSize) {
        // Raw sizes are bytes: "512000" becomes 500.0 KB and "2097152" becomes 2.0 MB. Exactly
        // 1048576 stays in KB as 1024.00.
        try {
            this.rawSize = rawSize;
            parseSize();
        } catch (NumberFormatException nfe) {
            // A size of -1 marks unparsed input; toString then prints the raw string followed by
            // the KB unit.
            size = -1;
            unit = IN_KILO;
        } catch (StringIndexOutOfBoundsException siobe) {
            // This failure maps to a zero size, which still counts as parsed.
            size = 0;
            unit = IN_KILO;
        }
    }

    /**
     * Whether the raw size could be parsed
     */
    public boolean isParsed() {
        return size != -1;
    }

    /**
     * Get the string value of this file size
     */
    @Override
    public String toString() {
        EIApplication appManager = EIApplication.getInstance();
        String computedSize;
        if (size == -1) {
            // this happens when couldn't
            // parse the raw content size
            computedSize =
                    rawSize + ' '
                            + appManager.getString(R.string.file_size_unit_kb);
        } else {
            // The format is static and shared by every instance, so the locale in effect on first
            // use applies from then on.
            if (decimalFormat == null) {
                try {
                    decimalFormat = (DecimalFormat)
                            NumberFormat.getNumberInstance(EIApplication.getLocale());
                } catch (NullPointerException npe) {
                    try {
                        decimalFormat = (DecimalFormat)
                                NumberFormat.getNumberInstance();
                    } catch (NullPointerException npe2) {
                        // With no number format available, the raw string is returned without a
                        // unit.
                        return rawSize;
                    }
                }
                // The pattern is applied only when the format is first created. Both units get two
                // decimals, so 2.5 prints as "2.50".
                switch (unit) {
                    case IN_KILO:
                    case IN_MEGA:
                        // let's show two decimal
                        // digits only for kilos
                        // and megas
                        decimalFormat.applyPattern("##,###,##0.00");
                        break;
                }
            }
            computedSize = decimalFormat.format(size);
            computedSize += ' ';
            switch (unit) {
                case IN_KILO:
                    computedSize +=
                            appManager.getString(R.string.file_size_unit_kb);
                    break;
                case IN_MEGA:
                default:
                    computedSize +=
                            appManager.getString(R.string.file_size_unit_mb);
                    break;
            }
        }
        return computedSize;
    }

    /**
     * Parses the file size by converting the raw string value to a double
     *
     * @throws NumberFormatException if the {@link #rawSize} is an invalid number
     */
    private void parseSize() throws NumberFormatException {
        // A comma is turned into a dot so "1,5" parses as 1.5.
        double d = Double.parseDouble(rawSize.replace(',', '.'));
        if (d > MEGA) {
            d /= MEGA;
            unit = IN_MEGA;
        } else {
            d /= KILO;
            unit = IN_KILO;
        }
        size = d;
    }
}
