/*
 * Fans one object out to a list of registered engines, calling process on each in registration
 * order and stopping early once the token asks for cancellation.
 */
package com.cyvaren.mobile.sdk.processing;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.extraction.Dispatcher;
import com.cyvaren.mobile.sdk.extraction.IdExtractorEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeDispatcher implements Dispatcher {

    private List<IdExtractorEngine> listeners = new ArrayList<IdExtractorEngine>();

    @Override
    public void register(IdExtractorEngine... lsnrs) {
        // This appends, so registering the same engine twice makes it process each object twice.
        Collections.addAll(listeners, lsnrs);
    }

    @Override
    public void dispatch(Object o, CancellationToken token) {
        for (IdExtractorEngine l : listeners) {
            // The check runs before each engine, so an engine that has already started still
            // finishes; a null token means the loop never cancels.
            if (token != null && token.isCancellationRequested()) {
                return;
            }
            l.process(o, token);
        }
    }
}
