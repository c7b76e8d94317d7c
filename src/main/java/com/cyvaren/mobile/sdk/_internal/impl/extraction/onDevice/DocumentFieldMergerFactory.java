/*
 * A dependency-injection factory for the merger, which takes no dependencies. One shared factory
 * instance serves all callers, and each get() still returns a new merger.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class DocumentFieldMergerFactory implements Factory<DocumentFieldMerger> {
  private static final DocumentFieldMergerFactory INSTANCE = new DocumentFieldMergerFactory();

  @Override
  public DocumentFieldMerger get() {
    return createMerger();
  }

  public static DocumentFieldMergerFactory getInstance() {
    return INSTANCE;
  }

  public static DocumentFieldMerger createMerger() {
    return new DocumentFieldMerger();
  }
}
