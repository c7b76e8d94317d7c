/*
 * Turns barcode data from an ID document into a list of DataField values, either by first reading
 * a barcode out of an image or by taking a barcode string that has already been read. Both entry
 * points end in parseBarcode. It Base64-decodes the string when the decoder reports it as encoded,
 * then hands it to the injected parser along with country, ID type and barcode type. Results come
 * back as bolts Tasks, so parse failures show up as task errors rather than thrown exceptions.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.BarCodeType;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Base64Decoder;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarcodeFieldExtractorContract;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdDataFieldExtractor;
import com.cyvaren.mobile.sdk.barcode.BarcodeReader;
import com.cyvaren.mobile.sdk.extract.id.DataField;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class BarcodeFieldExtractor implements BarcodeFieldExtractorContract {

    private final BarcodeReader reader;
    private final IdDataFieldExtractor parser;
    private final Base64Decoder base64Decoder;

    @Inject
    BarcodeFieldExtractor(BarcodeReader reader, IdDataFieldExtractor parser, Base64Decoder base64Decoder) {
        // All three checks run before any field is assigned, so a null dependency fails
        // construction with IllegalArgumentException naming the argument, e.g. "parser cannot be
        // null".
        checkNotNull(reader, "reader");
        checkNotNull(parser, "parser");
        checkNotNull(base64Decoder, "base64Decoder");
        this.reader = reader;
        this.parser = parser;
        this.base64Decoder = base64Decoder;
    }

    private static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }
    }

    @Override
    public Task<List<DataField>> extractFromImage(final String country, final String idType, Image barcodeImage) {
        // A missing image is not an error: the caller gets a completed task whose result is null,
        // and no barcode read is attempted.
        if (barcodeImage == null) {
            return Task.forResult(null);
        }

        // The parser decides which barcode types to search for, given this country and ID type; an
        // empty set short-circuits to a null result, the same as a missing image.
        final Set<BarCodeType> types = parser.getSupportedBarCodeTypes(country, idType);

        if (types.isEmpty()) {
            return Task.forResult(null);
        }

        // onSuccess runs the continuation only when the read finished without error or
        // cancellation; otherwise that failure passes straight through to the returned task.
        return reader.read(barcodeImage, country, idType, types)
                .onSuccess(new Continuation<BarCodeResult, List<DataField>>() {
                    @Override
                    public List<DataField> then(Task<BarCodeResult> task) throws Exception {
                        BarCodeResult barcodeResult = task.getResult();
                        // A successful read that found nothing becomes a KMC_BC_NO_BARCODE_FOUND
                        // error, which callers can tell apart from the null result returned for
                        // unsupported types.
                        if (barcodeResult == null) {
                            throw new KmcRuntimeException(ErrorInfo.KMC_BC_NO_BARCODE_FOUND);
                        }
                        return parseBarcode(country, idType, barcodeResult.getValue(), barcodeResult.getType());
                    }
                });
    }

    @Override
    public Task<List<DataField>> extractFromBarcode(final String country, final String idType, final String barcodeString,
        final BarCodeType barcodeType) {
        // Wrapping the parse in Task.call makes any exception from parseBarcode the task's error
        // instead of throwing it to the caller.
        return Task.call(new Callable<List<DataField>>() {
            @Override
            public List<DataField> call() throws Exception {
                return parseBarcode(country, idType, barcodeString, barcodeType);
            }
        });
    }

    private List<DataField> parseBarcode(String country, String idType, String barcodeString, BarCodeType type) {
        // Encoded input is replaced by its decoded form before parsing; a string the decoder does
        // not flag is parsed as given.
        if (base64Decoder.isEncoded(barcodeString)) {
            barcodeString = base64Decoder.decode(barcodeString);
        }

        try {
            return parser.extractDataFields(country, idType, type, barcodeString);
        } catch (KmcRuntimeException kmcEx) {
            throw kmcEx;
        } catch (Exception ex) {
            throw new KmcRuntimeException(ErrorInfo.KMC_CL_INVALID_BARCODE_STRING, ex);
        }
    }
}
