/*
 * Wraps another IIdExtractor so that its completion passes through the overridable notifyListener
 * hook. extractFields copies every parameter into a new IdExtractionParameters but swaps in its
 * own listener, which forwards to notifyListener along with the original parameters. cancel simply
 * delegates.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.AggregateException;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionListener;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractionResult;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IdExtractionParameters;

public abstract class CallbackIdExtractor implements IIdExtractor {

    private final IIdExtractor delegate;

    public CallbackIdExtractor(IIdExtractor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void extractFields(final IdExtractionParameters parameters) {
        // Arguments follow the constructor's order. Only the extraction listener is replaced;
        // every other value comes straight from the caller's parameters.
        IdExtractionParameters proxyParams = new IdExtractionParameters(
                parameters.getProjectName(),
                parameters.getIdType(),
                parameters.getFrontImage(),
                parameters.getFrontBarcodes(),
                parameters.getBackImage(),
                parameters.getBackBarcodes(),
                parameters.isProcessed(),
                parameters.getExtractFaceImage(),
                parameters.getExtractSignatureImage(),
                new IIdExtractionListener() {
                    @Override
                    public void onExtractionComplete(IIdExtractionResult result, AggregateException error) {
                        // Passes the captured original parameters, so the hook can still reach the
                        // caller's own listener.
                        notifyListener(parameters, result, error);
                    }
                },
                parameters.getImageProcessingListener()
        );
        delegate.extractFields(proxyParams);
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    /**
     * By default this forwards the result and error unchanged. An override that does not call
     * through must notify the caller's listener itself, or the caller never hears that extraction
     * finished.
     */
    public void notifyListener(IdExtractionParameters parameters, IIdExtractionResult result, AggregateException error) {
        parameters.getExtractionListener().onExtractionComplete(result, error);
    }
}
