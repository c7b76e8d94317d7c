/*
 * Processing step that reorganises the name fields of an ID. When the host says names should be
 * parsed and at least one raw slot is set, it either splits the raw slots into first, middle and
 * last name, or, when parsed slots already exist, rebuilds them from the raw text if both texts
 * are close by edit distance. The host supplies raw and parsed holders, whose three slots are read
 * by position, and receives the outcome through recordResult.
 */
package com.cyvaren.mobile.sdk.idprocessing;

import com.cyvaren.mobile.sdk._internal.extraction.id.EditDistanceCalculator;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.PH;
import javax.inject.Inject;

/**
 * Специализированный фрагмент обработчика {@link ProcessingStep}, осуществляющий
 * разбор/разделение полей, содержащих составные значения (полные ФИО),
 * на более мелкие части.
 */
public class NameFieldSplitter extends ProcessingStep {

    public interface NameParsingHost {

        boolean shouldParseName(IdProcessingContext context);

        abstract class NameFieldsHolder {
            public abstract void setFirstName(DataField field);

            public abstract void setMiddleName(DataField field);

            public abstract void setLastName(DataField field);

            public abstract DataField getFirstField();

            public abstract DataField getSecondField();

            public abstract DataField getThirdField();
        }

        NameFieldsHolder getRawFields(IdProcessingContext context);

        NameFieldsHolder getParsedFields(IdProcessingContext context);

        void recordResult(IdProcessingContext context, Exception e);
    }

    /**
     * Minimum match percentage. Two texts count as similar only above it, so exactly 80 fails.
     */
    private static final double MATCH_THRESHOLD = 80;

    private final NameParsingHost host;
    private final EditDistanceCalculator distanceCalculator;

    @Inject
    public NameFieldSplitter(NameParsingHost host, EditDistanceCalculator distanceCalculator) {
        this.host = host;
        this.distanceCalculator = distanceCalculator;
    }

    @Override
    public void process(IdProcessingContext idProcessingContext) {
        // recordResult is called once per run, with null when nothing was thrown, including when
        // there was nothing to split. Any exception from the holders, the calculator or the
        // rebuild is caught and passed on instead of propagating.
        Exception error = null;
        try {
            if (hasNameFields(idProcessingContext)) {
                splitName(idProcessingContext);
            }
        } catch (Exception e) {
            error = e;
        }
        host.recordResult(idProcessingContext, error);
    }

    private boolean hasNameFields(IdProcessingContext context) {
        NameParsingHost.NameFieldsHolder rawFields = host.getRawFields(context);
        return host.shouldParseName(context) &&
                (rawFields.getFirstField() != null
                        || rawFields.getSecondField() != null
                        || rawFields.getThirdField() != null);
    }

    private void splitName(IdProcessingContext context) {
        // Already parsed fields are realigned with the raw ones, otherwise the raw ones are split
        if (hasParsedFields(context)) {
            realignNameFields(context);
        } else {
            splitNameFields(context);
        }
    }

    private boolean hasParsedFields(IdProcessingContext context) {
        NameParsingHost.NameFieldsHolder parsedFields = host.getParsedFields(context);
        return parsedFields.getFirstField() != null
                || parsedFields.getSecondField() != null
                || parsedFields.getThirdField() != null;
    }

    private boolean isSimilar(String info, String ocrText) {
        final double percentageHit = getLevenshteinDistanceMatchingPercentage(info, ocrText);
        return percentageHit > MATCH_THRESHOLD;
    }

    /**
     * Gives the share of the first string's length not covered by the edit distance. With 20
     * characters and a distance of 3, (20 - 3) * 100 / 20 = 85, which passes; a distance of 4
     * gives exactly 80 and fails. Callers always pass a string containing two spaces, so the
     * length is never zero.
     */
    private double getLevenshteinDistanceMatchingPercentage(String fieldName, String ocrText) {
        final double ocrTextLength = fieldName.length();
        final double score = ocrTextLength - distanceCalculator.getDistance(fieldName, ocrText);
        return score * 100 / ocrTextLength;
    }

    /**
     * Slots are read by position in both holders: first as last name, second as first name, third
     * as middle name. A missing slot in either holder throws NullPointerException below, which
     * process records.
     */
    private void realignNameFields(IdProcessingContext context) {
        final NameParsingHost.NameFieldsHolder rawFields = host.getRawFields(context);

        final DataField rawLast = rawFields.getFirstField();
        final DataField rawFirst = rawFields.getSecondField();
        final DataField rawMiddle = rawFields.getThirdField();

        final NameParsingHost.NameFieldsHolder parsedFields = host.getParsedFields(context);
        final DataField last = parsedFields.getFirstField();
        final DataField first = parsedFields.getSecondField();
        final DataField middle = parsedFields.getThirdField();

        final String namePart = middle.getObject() + " " + last.getObject() + " " + first.getObject();
        final String nameFull = rawMiddle.getObject() + " " + rawLast.getObject() + " " + rawFirst.getObject();

        if (isSimilar(namePart, nameFull)) {
            // Words are consumed from the raw text in the order it was joined (third, first,
            // second slot), each rebuilt field taking as many words as its parsed counterpart
            // holds.
            final List<String> toSplit = new ArrayList<>(Arrays.asList(nameFull.split(" ")));
            DataField lastField = rebuildField(middle, rawMiddle, toSplit);
            DataField firstField = rebuildField(last, rawLast, toSplit);
            DataField middleField = rebuildField(first, rawFirst, toSplit);

            // The field rebuilt from the third slot becomes the last name, from the first slot the
            // first name and from the second slot the middle name; both holders receive the same
            // three objects.
            parsedFields.setFirstName(firstField);
            parsedFields.setMiddleName(middleField);
            parsedFields.setLastName(lastField);

            rawFields.setFirstName(firstField);
            rawFields.setMiddleName(middleField);
            rawFields.setLastName(lastField);
        }
    }

    // Takes as many words from nameParts as the field has and keeps the field's length if they are shorter
    private DataField rebuildField(DataField field, DataField sourceField, List<String> nameParts) {
        final String object = field.getObject();
        String builtName = "";
        if (!PH.auX.auX(object)) {
            for (int i = object.split(" ").length; i > 0; --i) {
                // Running out of words throws IndexOutOfBoundsException, which process records.
                builtName += nameParts.remove(0) + " ";
            }
        }
        final String resultName = builtName.trim();
        final char[] sourceObject = object.toCharArray();
        final char[] resultNameArray = resultName.toCharArray();
        // Example: a one-word field ABCDEFG whose next word is XY yields XY, shorter than seven
        // characters, so the result is XYCDEFG. Name and location come from field, confidence from
        // sourceField.
        if (resultNameArray.length < sourceObject.length) {
            System.arraycopy(resultNameArray, 0, sourceObject, 0, resultName.length());

            return new DataField(
                    field.getName(),
                    new String(sourceObject),
                    sourceField.getConfidence(),
                    field.getLocation());
        } else {
            return new DataField(field.getName(), resultName, sourceField.getConfidence(), field.getLocation());
        }
    }

    private void splitNameFields(IdProcessingContext context) {
        final NameParsingHost.NameFieldsHolder rawFields = host.getRawFields(context);

        final DataField rawLast = rawFields.getFirstField();
        final DataField rawFirst = rawFields.getSecondField();
        final DataField rawMiddle = rawFields.getThirdField();

        // The last name joins the raw third and first slots, so raw slots A (first) and D (third)
        // give "D A".
        final String lastName = rawMiddle.getObject() + " " + rawLast.getObject();

        final String[] firstAndMiddleNames = PH.auX.aUx(rawFirst.getObject(), " ");
        // Only the first two parts of the second slot are used, missing parts becoming empty
        // strings; further parts are dropped.
        final String firstName = firstAndMiddleNames.length > 0 ? firstAndMiddleNames[0] : "";
        final String middleName = firstAndMiddleNames.length > 1 ? firstAndMiddleNames[1] : "";

        // Each new field takes confidence and location from a different raw slot: FirstName from
        // the first, LastName from the third, MiddleName from the second.
        final DataField first = new DataField("FirstName", firstName, rawLast.getConfidence(), rawLast.getLocation());
        final DataField last = new DataField("LastName", lastName, rawMiddle.getConfidence(), rawMiddle.getLocation());
        final DataField middle = new DataField("MiddleName", middleName, rawFirst.getConfidence(), rawFirst.getLocation());

        rawFields.setFirstName(first);
        rawFields.setMiddleName(middle);
        rawFields.setLastName(last);
    }
}
