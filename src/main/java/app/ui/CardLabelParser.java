/*
 * Turns an operation's raw text labels into a display title and a details line, with special
 * handling for card payments. isCardPayment checks the first two labels against fixed patterns.
 * parseTitle and parseDetails use that check to choose between the card builders and a plain
 * title-cased fallback. buildPaymentLabel combines the merchant from the first label with the area
 * words of the second, and buildDateCardText formats a date and card number from the same two
 * labels. All methods are static and share one date format.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.collections.CollectionsKt;
import java.text.SimpleDateFormat;
import java.util.List;

public final class CardLabelParser {

    /**
     * Reads a year-prefixed token as year, day, month. buildDateCardText prefixes 2000, so a token
     * 1503 reads as 15 March 2000, and since 2000 is a leap year a 2902 token still parses.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyddMM", EIApplication.getLocale());

    /**
     * True only when there are at least two labels, the first starts with PAIEMENT followed by two
     * space-delimited fields and a third space, and the second carries a CARTE or PAYWEB marker;
     * both card builders rely on this shape.
     */
    public static final boolean isCardPayment(Operation operation) {
        return operation.getLabels().size() >= 2
                && operation.getLabels().get(0).matches("PAIEMENT\\s[^\\s]*\\s[^\\s]*\\s.*")
                && (hasCarteLabel(operation) || hasPayWebLabel(operation));
    }

    /**
     * Matches a second label with a space, CARTE, a space and then a non-space character, as in
     * FOO CARTE 1234.
     */
    private static final boolean hasCarteLabel(Operation operation) {
        return (operation.getLabels().size() >= 2
                && operation.getLabels().get(1).matches(".*\\sCARTE\\s\\S.*"));
    }


    private static final boolean hasPayWebLabel(Operation operation) {
        return (operation.getLabels().size() >= 2
                && operation.getLabels().get(1).matches(".*\\sPAYWEB.*"));
    }

    /**
     * Expects isCardPayment to hold. Merchant is every word of the first label after its first
     * three; area is the second label minus its last word for PAYWEB, or minus its last two
     * otherwise. Example: PAIEMENT CB 1503 SUPERMARKET and PARIS SUPER CARTE 12345678 give
     * merchant SUPERMARKET and area PARIS SUPER.
     */
    public static final String buildPaymentLabel(Operation operation) {
        List<String> part1 = StringUtils.split(operation.getLabels().get(0), new String[]{" "}, false, 0);
        List<String> part2 = StringUtils.split(operation.getLabels().get(1), new String[]{" "}, false, 0);

        String merchant = CollectionsKt.joinToString(part1.subList(3, part1.size()), (CharSequence) " ", "", "", -1, "...", null);
        String endIndex = String.valueOf(hasPayWebLabel(operation) ? part2.size() - 1 : part2.size() - 2);
        final String area = CollectionsKt.joinToString(part2.subList(0, Integer.parseInt(endIndex)), (CharSequence) " ", "", "", -1, "...", null);

        String label = null;
        part2 = StringUtils.split(area, new String[]{" "}, false, 0);
        // When the merchant name starts with the last word of the area, that word is replaced by the merchant name.
        if (CollectionsKt.last(part2).length() > 1 && StringUtils.startsWith(merchant, CollectionsKt.last(part2), false)) {
            // Worked through: SUPERMARKET starts with SUPER, so SUPER is dropped and the label
            // becomes PARIS SUPERMARKET; a one-letter last word never triggers this.
            List<String> list1 = CollectionsKt.toMutableList(part2.subList(0, part2.size() - 1));
            list1.add(merchant);
            label = CollectionsKt.joinToString(list1, (CharSequence) " ", "", "", -1, "...", null);
        } else {
            // Otherwise area and merchant are joined by a space, so area LYON with merchant
            // SUPERMARKET gives LYON SUPERMARKET.
            label = CollectionUtils.joinToString(new String[]{area, merchant}, (CharSequence) " ");
        }

        return label;
    }

    /**
     * Any failure along the way, such as a missing word or an unparsable date, is logged and
     * leaves the result null.
     */
    public static final String buildDateCardText(Operation operation) {
        String label = null;
        try {
            final boolean payWebLabel = hasPayWebLabel(operation);

            List<String> part1 = StringUtils.split(operation.getLabels().get(0), new String[]{" "}, false, 0);
            List<String> part2 = StringUtils.split(operation.getLabels().get(1), new String[]{" "}, false, 0);

            // The card field is the last word of the second label; for PAYWEB operations the
            // PAYWEB text is stripped from it, so PAYWEB12345678 becomes 12345678.
            String cleanCard = part2.get(CollectionsKt.getLastIndex(part2));
            if (payWebLabel) {
                cleanCard = StringUtils.replace(cleanCard, "PAYWEB", "", false);
            }
            // The third word of the first label holds the day and month, read as described at
            // dateFormat.
            String date = new DateValue(dateFormat.parse("2000" + part1.get(2))).format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER);
            // The card text, after substringChars from index 0, is cut into groups of four joined
            // by spaces, so 12345678 becomes 1234 5678.
            String maskedCard = CollectionsKt.joinToString((Iterable) StringUtils.chunked(ReactiveUtils.substringChars(cleanCard, 0), 4), (CharSequence) " ", "", "", -1, "...", null);
            // PAYWEB and CARTE operations use different templates, each filled through the date
            // and cardNumber placeholders.
            label =
                    Localizer.getTemplate(payWebLabel ? R.string.card_label_parser_get_template_2 : R.string.card_label_parser_get_template)
                            .put("date", date)
                            .put("cardNumber", maskedCard)
                            .build()
                            .toString();
        } catch (Exception e) {
            Logger.instance.info(e);
        }
        return label;
    }

    /**
     * Never returns null: a card payment uses buildPaymentLabel, anything else uses the first
     * label, and a missing label or a null title-case result gives an empty string.
     */
    public static final String parseTitle(Operation operation) {
        String title = null;
        if (isCardPayment(operation)) {
            title = buildPaymentLabel(operation);
        } else {
            title = CollectionsKt.getOrNull(operation.getLabels(),0);
        }
        String result = "";
        if (title != null) {
            String formatted = TextFormatter.INSTANCE.toTitleCase(title);
            if (formatted != null) {
                result = formatted;
            }
        }
        return result;
    }

    /**
     * Returns null with fewer than two labels. Card payments get the date and card text, which may
     * itself be null. Otherwise the labels after the first are joined one per line and
     * title-cased.
     */
    public static final String parseDetails(Operation operation) {
        String details;
        if (operation.getLabels().size() <= 1) {
            details = null;
        } else if (CardLabelParser.isCardPayment(operation)) {
            details = CardLabelParser.buildDateCardText(operation);
        } else {
            details = TextFormatter.INSTANCE.toTitleCase(CollectionsKt
                    .joinToString(operation.getLabels().subList(1, operation.getLabels().size()), (CharSequence) "\n", "", "", -1, "...", null));
        }
        return details;
    }

}
