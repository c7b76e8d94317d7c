/*
 * Turns a decoded ID barcode string into DataFields by passing it to a BarcodeParser together with
 * a resource path built from the project configuration. Both public methods build a path of the
 * form "region/documentType/" through buildLookupPath. Extraction also appends the symbology, and
 * the supported-types query leaves it off. A fixed map converts between parser symbologies and SDK
 * barcode types in both directions. Parser failures are rethrown as KmcRuntimeException, with code
 * 3 reported as an encrypted barcode and any other code as an invalid one.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.barcodeparser.BarcodeParser;
import com.cyvaren.mobile.barcodeparser.BarcodeParser.Symbology;
import com.cyvaren.mobile.barcodeparser.BarcodeParserException;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdDataFieldExtractor;
import com.cyvaren.mobile.sdk.capture.model.FieldLocation;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.IdRegion;
import com.cyvaren.mobile.sdk.project.NameParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.inject.Inject;

import app.ui.PH;

public class BarcodeFieldExtractor2 implements IdDataFieldExtractor {

    /**
     * Holds three entries and cannot be modified. toBarCodeType looks values up by key, and
     * toSymbology finds keys by scanning the values.
     */
    private static final Map<Symbology, BarCodeType> symbologyToBarCodeType;

    static {
        Map<Symbology, BarCodeType> m = new HashMap<>();
        m.put(Symbology.PDF417, BarCodeType.PDF417);
        m.put(Symbology.QR, BarCodeType.QR);
        m.put(Symbology.CODE39, BarCodeType.CODE39);
        symbologyToBarCodeType = Collections.unmodifiableMap(m);
    }

    private final BarcodeParser barcodeParser;

    private final NameParser projectConfig;

    @Inject
    BarcodeFieldExtractor2(NameParser projectConfig) {
        // The parser is built here rather than injected, so each extractor owns its own instance.
        barcodeParser = new BarcodeParser();
        this.projectConfig = projectConfig;
    }

    @Override
    public Set<BarCodeType> getSupportedBarCodeTypes(
            final String projectName, final String idType) {
        // A null barcode type makes the path end at the trailing slash after the document type, so
        // the parser is asked about every symbology under that folder.
        String resourceBasePath = buildLookupPath(projectName, idType, null);
        // If the parser reports a symbology that is not in the map, toBarCodeTypes throws
        // IllegalArgumentException.
        return toBarCodeTypes(barcodeParser.getSymbologies(resourceBasePath));
    }

    @Override
    public List<DataField> extractDataFields(final String projectName,
                                             final String idType,
                                             final BarCodeType barCodeType,
                                             final String barcodeString) {
        String resourceBasePath =
                buildLookupPath(projectName, idType, barCodeType);
        final Map<String, String> fields;
        try {
            fields =
                    barcodeParser.parse(barcodeString, resourceBasePath);
        } catch (final BarcodeParserException exception) {
            // Only code 3 is told apart from other failures. The original parser exception is kept
            // as the cause in both branches.
            if (exception.getCode() == 3) {
                throw new KmcRuntimeException(ErrorInfo.KMC_CL_ENCRYPTED_BARCODE_STRING, exception);
            }
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_INVALID_BARCODE_STRING, exception);
        }
        return toDataFields(fields);
    }

    private String buildLookupPath(final String projectName,
                                   final String idType,
                                   final BarCodeType barCodeType) {
        final NameParser.ProjectInfo projectInfo = projectConfig.getProjectInfo(idType);
        final String subProjectName = projectInfo.getSubProjectName();
        final String documentType = projectInfo.getDocumentType();
        // When PH.auX.auX(subProjectName) returns true, the project name is used to find the
        // region instead of the sub-project name.
        final String region =
                regionNameForSubProject(PH.auX.auX(subProjectName)
                        ? projectName
                        : subProjectName);
        // For the US region the document-type segment is always "Unknown". For another region with
        // document type "DL" and barcode type PDF417, the result is that region's name, then
        // "/DL/", then the PDF417 symbology's string form.
        String s = region
                + "/"
                + (region.equals(IdRegion.US.getRegionName())
                ? "Unknown"
                : documentType)
                + "/";
        if (barCodeType != null) {
            s += toSymbology(barCodeType);
        }
        return s;
    }

    /**
     * A sub-project that IdRegion cannot match falls back to the region name "Unknown" rather than
     * null, so the path concatenation never sees a null region.
     */
    private static String regionNameForSubProject(final String subProjectName) {
        final IdRegion idRegion = IdRegion.regionFromSubProject(subProjectName);
        return idRegion != null
                ? idRegion.getRegionName()
                : "Unknown";
    }

    private static List<DataField> toDataFields(final Map<String, String> fields) {
        // Every field gets confidence 1.0 and an undefined location, because the parser returns
        // only names and values. The list order follows the map's iteration order.
        final List<DataField> dataFields = new ArrayList<>(fields.size());
        for (final Entry<String, String> field : fields.entrySet()) {
            dataFields.add(toDataField(field.getKey(), field.getValue()));
        }
        return dataFields;
    }

    private static DataField toDataField(final String fieldName, final String value) {
        return new DataField(fieldName, value, 1.0, FieldLocation.UNDEFINED);
    }

    private static Set<BarCodeType> toBarCodeTypes(final Set<Symbology> symbologies) {
        final Set<BarCodeType> barCodeTypes = new HashSet<>();
        for (final Symbology symbology : symbologies) {
            barCodeTypes.add(toBarCodeType(symbology));
        }
        return barCodeTypes;
    }

    private static BarCodeType toBarCodeType(final Symbology symbology) {
        // A missing mapping is rejected, so a returned set never contains null.
        final BarCodeType barCodeType = symbologyToBarCodeType.get(symbology);
        if (barCodeType == null) {
            throw new IllegalArgumentException();
        }
        return barCodeType;
    }

    private static Symbology toSymbology(final BarCodeType barCodeType) {
        // This is a linear scan over three entries. It returns null for a type that has no
        // mapping.
        for (final Entry<Symbology, BarCodeType> entry : symbologyToBarCodeType.entrySet()) {
            if (barCodeType.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

}
