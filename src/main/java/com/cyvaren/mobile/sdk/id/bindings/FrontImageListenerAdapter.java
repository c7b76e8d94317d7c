/*
 * Lets the front-image notification step take the page holder from the processing context. It then
 * hands a processed front image to an IIdImageProcessingListener through its onFrontImageProcessed
 * callback.
 */
package com.cyvaren.mobile.sdk.id.bindings;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.context.IdProcessingContext;
import com.cyvaren.mobile.sdk.extract.id.IIdImageProcessingListener;
import com.cyvaren.mobile.sdk.idprocessing.FrontImageNotificationStep;
import com.cyvaren.mobile.sdk.processing.PageHolder;

import javax.inject.Inject;

public class FrontImageListenerAdapter implements FrontImageNotificationStep.Host {

    @Inject
    public FrontImageListenerAdapter(){}

    @Override
    public PageHolder getPageHolder(IdProcessingContext idProcessingContext) {
        return idProcessingContext.getPageHolder();
    }

    @Override
    public void notifyListener(IIdImageProcessingListener listener, Image image) {
        // A null listener throws NullPointerException here.
        listener.onFrontImageProcessed(image);
    }
}
