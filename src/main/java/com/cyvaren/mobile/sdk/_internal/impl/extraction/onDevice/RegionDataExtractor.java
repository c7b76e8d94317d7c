/*
 * Extracts data fields from one region of an image off the calling thread. extractRegion checks
 * its inputs and the settings, then, in a background Task, converts the Image to a VrsImage, reads
 * a Document for the class and folder ids through RegionDocumentReader, and turns the document's
 * fields into DataField objects. extractFields also registers each document with the RegionLocator
 * while holding this object's lock. The Document and the VrsImage are disposed in nested finally
 * blocks once the fields are built.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import bolts.Task;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.RegionDocumentReader;
import com.cyvaren.mobile.sdk._internal.extraction.id.RegionLocator;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.settings.ExtractionSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.PH;
import javax.inject.Inject;

public class RegionDataExtractor implements IdExtractionSource {
    private final ExtractionSettings settings;
    private final RegionDocumentReader documentReader;
    /**
     * Receives each document through addDocument before that document's fields are converted.
     */
    private final RegionLocator resultBuilder;

    @Inject
    public RegionDataExtractor(ExtractionSettings _SettingsAnalyzer, RegionDocumentReader _ResultProvider, RegionLocator _TextLayers) {
        this.settings = _SettingsAnalyzer;
        this.documentReader = _ResultProvider;
        this.resultBuilder = _TextLayers;
    }

    @Override // com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource
    public Task<List<DataField>> extractRegion(final String classId, final String folderId, final Image image) {
        if (PH.auX.auX(classId) || folderId == null || image == null) {
            return Task.forError(new RuntimeException("No region, image or no class Id provided"));
        }
        if (!this.settings.isRegionSupported(classId, folderId)) {
            return Task.forResult(null);
        }
        return Task.callInBackground(new Callable<List<DataField>>() {
            @Override // java.util.concurrent.Callable
            public List<DataField> call() {
                List<DataField> fields;
                // Conversion runs before the try, so if it throws there is nothing to dispose
                // here; toVrsImage releases its own partial image.
                VrsImage vrsImage = RegionDataExtractor.toVrsImage(image);
                try {
                    Document doc = RegionDataExtractor.this.documentReader.readDocument(classId, folderId, vrsImage);
                    try {
                        // The inner finally disposes doc whether or not extraction throws, and the
                        // outer finally then disposes vrsImage, so doc is released before the
                        // image it was read from.
                        fields = RegionDataExtractor.this.extractFields(classId, folderId, doc, vrsImage);
                    } finally {
                        doc.dispose();
                    }
                    return fields;
                } finally {
                    vrsImage.dispose();
                }
            }
        });
    }

    /**
     * Synchronized on this extractor, so concurrent background tasks add documents to
     * resultBuilder and build field lists one at a time. It produces one DataField per document
     * field, in iteration order; a document with no fields gives an empty list.
     */
    private synchronized List<DataField> extractFields(String classId, String folderId, Document document, VrsImage vrsImage) {
        List<DataField> fields;
        this.resultBuilder.addDocument(classId, folderId, document, vrsImage);
        fields = new ArrayList<>();
        Iterator<Field> it = document.getFields().iterator();
        while (it.hasNext()) {
            fields.add(DataField.fromExtractorField(it.next()));
        }
        return fields;
    }

    /**
     * FILE_STORED images load from their path; any other representation loads from the bitmap, so
     * a bitmap whose getImageDPI() is 300 loads at 300. If loading throws, the new VrsImage is
     * disposed before the error is rethrown, so the caller never gets a half-built image.
     */
    private static VrsImage toVrsImage(Image image) {
        VrsImage vrsImage = new VrsImage();
        try {
            if (image.getImageFileRep() == Image.ImageFileRep.FILE_STORED) {
                vrsImage.fromFile(image.getImageFilePath());
            } else {
                // Images without a DPI value are treated as 200 DPI
                Integer imageDpi = image.getImageDPI();
                vrsImage.fromBitmap(image.getImageBitmap(), imageDpi != null ? imageDpi.intValue() : 200);
            }
            return vrsImage;
        } catch (Throwable error) {
            vrsImage.dispose();
            throw error;
        }
    }
}
