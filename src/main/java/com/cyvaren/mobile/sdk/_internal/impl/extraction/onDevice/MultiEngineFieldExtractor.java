/*
 * Gets an engine configuration for the ID type and image source, creates the engine registered as
 * "MultiExtractionEngine" from it, and runs that engine over the given document. The returned list
 * comes from the document itself after extraction. The engine and configuration are disposed in
 * finally even if extraction throws, while the document stays with the caller.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.android.abc.configuration.Configuration;
import com.cyvaren.android.abc.content_analytics.MultiExtractionEngine;
import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;
import com.cyvaren.mobile.sdk._internal.extraction.EngineFactory;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdConfigurationProvider;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdFieldExtractor;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * This class is responsible for extracting fields from a document using a MultiExtractionEngine.
 */
public class MultiEngineFieldExtractor implements IdFieldExtractor {

    private final EngineFactory engineFactory;
    private final IdConfigurationProvider configurationSource;

    @Inject
    public MultiEngineFieldExtractor(final EngineFactory engineFactory,
                                     final IdConfigurationProvider configurationSource) {
        this.engineFactory = engineFactory;
        this.configurationSource = configurationSource;
    }

    @Override
    public ArrayList<Field> extractFields(String idType, String imageSource, Document document) {
        Configuration config =
                configurationSource.getConfiguration(idType, imageSource);
        // Starts as null so finally skips disposal if createEngine throws before an engine exists.
        MultiExtractionEngine engine = null;
        try {
            engine =
                    engineFactory
                            .createEngine(config, "MultiExtractionEngine");
            engine.extract(document);
            // The fields are read before finally disposes the engine and configuration. The
            // returned list is the document's own list, not a copy.
            return document.getFields();
        } finally {
            if (engine != null) {
                engine.dispose();
            }
            // A configuration provider may return null, so disposal is guarded.
            if (config != null) {
                config.dispose();
            }
        }
    }

}
