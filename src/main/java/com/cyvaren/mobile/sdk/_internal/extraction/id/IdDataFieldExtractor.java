/*
 * Contract that turns front and back OCR text, plus a barcode result of a given type, into a list
 * of DataField values. It also reports which barcode types a country and ID type support.
 */
package com.cyvaren.mobile.sdk._internal.extraction.id;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;
import java.util.Set;

public interface IdDataFieldExtractor {

    List<DataField> extractDataFields(String frontOcrResult,
                                      String backOcrResult,
                                      BarCodeType barCodeType,
                                      String barCodeResult);

    Set<BarCodeType> getSupportedBarCodeTypes(String country, String idType);

}
