/*
 * Wires the on-device ID extraction components for dependency injection. Every method of the outer
 * class yields one binding: it either returns an injected implementation under its interface type
 * or builds a pipeline stage from injected collaborators. Stage bindings carry string qualifier
 * keys, so a consumer must name the exact key to get a given stage. Many stages pair a shared
 * source binding, such as the unqualified MergeSource, IdExtractionSource or barcode extractor,
 * with a stage-specific adapter. For several service types the raw implementation is bound under
 * @Alternate, while the unqualified type resolves to a wrapper class. The nested factory fetches
 * the on-device extractor from the application injector on demand and wraps each one it returns.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.android.abc.image_classification.ImageClassifier;
import com.cyvaren.android.abc.quickextractor.MrzExtractor;
import com.cyvaren.mobile.sdk._internal.ExtractionSet;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.dagger.Singleton;
import com.cyvaren.mobile.sdk._internal.extraction.DataExtraction;
import com.cyvaren.mobile.sdk._internal.extraction.FieldExtraction;
import com.cyvaren.mobile.sdk._internal.extraction.ImageExtraction;
import com.cyvaren.mobile.sdk._internal.extraction.ResultExtraction;
import com.cyvaren.mobile.sdk._internal.extraction.id.BarcodeFieldExtractorContract;
import com.cyvaren.mobile.sdk._internal.extraction.id.ConfigurationProvider;
import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentConfidenceSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.ExtractionEngineSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.ExtractionSessionSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldExtractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.FieldProcessor;
import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldNameConvention;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractionSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdExtractorFactory;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdImageAnalyzer;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdentifierProvider;
import com.cyvaren.mobile.sdk._internal.extraction.id.ImageFieldMapper;
import com.cyvaren.mobile.sdk._internal.extraction.id.ImageInputSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.MergeSource;
import com.cyvaren.mobile.sdk._internal.extraction.id.MultiEngineExtractor;
import com.cyvaren.mobile.sdk._internal.extraction.id.SimilarityScorer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.DataExtractionImpl;
import com.cyvaren.mobile.sdk._internal.impl.extraction.FieldExtractionImpl;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ImageExtractionImpl;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ResultExtractionImpl;
import com.cyvaren.mobile.sdk.id.bindings.AlternateDataFieldListsAdapter;
import com.cyvaren.mobile.sdk.id.bindings.AuxDataFieldListsAdapter;
import com.cyvaren.mobile.sdk.id.bindings.BackBarcodeValidator;
import com.cyvaren.mobile.sdk.adapters.BackExtractionAdapter;
import com.cyvaren.mobile.sdk.adapters.BackImageFieldAdapter;
import com.cyvaren.mobile.sdk.adapters.BackImageListenerAdapter;
import com.cyvaren.mobile.sdk.id.bindings.BarcodeCheckHandler;
import com.cyvaren.mobile.sdk.id.bindings.BarcodeResultAdapter;
import com.cyvaren.mobile.sdk.id.bindings.CaptureStateAdapter;
import com.cyvaren.mobile.sdk.id.bindings.ClassificationFallbackHandler;
import com.cyvaren.mobile.sdk.id.bindings.ClassificationResultAdapter;
import com.cyvaren.mobile.sdk.adapters.CountrySource;
import com.cyvaren.mobile.sdk.id.bindings.DataFieldListsAdapter;
import com.cyvaren.mobile.sdk.id.bindings.ExtraFieldListAdapter;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorInputSource;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorOutputSource;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorResultSource;
import com.cyvaren.mobile.sdk.id.bindings.ExtractorStreamSource;
import com.cyvaren.mobile.sdk.id.bindings.FaceExtractionAdapter;
import com.cyvaren.mobile.sdk.id.bindings.FaceImageAdapter;
import com.cyvaren.mobile.sdk.id.bindings.FrontFieldListAdapter;
import com.cyvaren.mobile.sdk.id.bindings.FrontImageListenerAdapter;
import com.cyvaren.mobile.sdk.id.bindings.IdFieldListAdapter;
import com.cyvaren.mobile.sdk.id.bindings.IdResultAdapter;
import com.cyvaren.mobile.sdk.id.bindings.ImageFieldAdapter;
import com.cyvaren.mobile.sdk.id.bindings.NameFieldsMapper;
import com.cyvaren.mobile.sdk.adapters.PostOcrAdapter;
import com.cyvaren.mobile.sdk.id.bindings.PrimaryExtractionHandler;
import com.cyvaren.mobile.sdk.id.bindings.PrimaryExtractionRetryHandler;
import com.cyvaren.mobile.sdk.adapters.QuickClassificationSource;
import com.cyvaren.mobile.sdk.id.bindings.ResultStateHandler;
import com.cyvaren.mobile.sdk.id.bindings.ScoringHostAdapter;
import com.cyvaren.mobile.sdk.id.bindings.SecondaryExtractionHandler;
import com.cyvaren.mobile.sdk.id.bindings.SecondaryExtractionRetryHandler;
import com.cyvaren.mobile.sdk.id.bindings.SingleFieldListAdapter;
import com.cyvaren.mobile.sdk.classification.ClassificationSource;
import com.cyvaren.mobile.sdk.classification.ClassifierService;
import com.cyvaren.mobile.sdk.classification.ClassifierSource;
import com.cyvaren.mobile.sdk.classification.ClassificationResultSelector;
import com.cyvaren.mobile.sdk.classification.ClassifierProvider;
import com.cyvaren.mobile.sdk.classificationimpl.ClassifierServiceImpl;
import com.cyvaren.mobile.sdk.composite.CompositeStage;
import com.cyvaren.mobile.sdk.data.FieldDataAccessor;
import com.cyvaren.mobile.sdk.data.ImageDataAccessor;
import com.cyvaren.mobile.sdk.data.ResultDataAccessor;
import com.cyvaren.mobile.sdk.engine.BarcodeReader;
import com.cyvaren.mobile.sdk.engine.EngineConfig;
import com.cyvaren.mobile.sdk.engineimpl.BarcodeReaderSource;
import com.cyvaren.mobile.sdk.engineimpl.EngineConfigSource;
import com.cyvaren.mobile.sdk.engineimpl.ManateeEngineConfigSource;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.LocalProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.OnDeviceIdExtractor;
import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;
import com.cyvaren.mobile.sdk.pipeline.ExtractionStage;
import com.cyvaren.mobile.sdk.pipeline.IdExtractorEngine;
import com.cyvaren.mobile.sdk.pipelines.ClassifyImagePipeline;
import com.cyvaren.mobile.sdk.factories.ComponentSet;
import com.cyvaren.mobile.sdk.factories.ExtendedOcrPipeline;
import com.cyvaren.mobile.sdk.factories.OcrPipeline;
import com.cyvaren.mobile.sdk.factories.ProcessBothImagesPipeline;
import com.cyvaren.mobile.sdk.factories.QuickExtractPipeline;
import com.cyvaren.mobile.sdk.qualifiers.Alternate;
import com.cyvaren.mobile.sdk.serviceimpl.AnalyzerEngineImpl;
import com.cyvaren.mobile.sdk.serviceimpl.ClassificationAnalyzerImpl;
import com.cyvaren.mobile.sdk.serviceimpl.ClassifierEngineImpl;
import com.cyvaren.mobile.sdk.serviceimpl.ImageEngineImpl;
import com.cyvaren.mobile.sdk.serviceimpl.NameParserImpl;
import com.cyvaren.mobile.sdk.services.AnalyzerEngine;
import com.cyvaren.mobile.sdk.services.ClassificationAnalyzer;
import com.cyvaren.mobile.sdk.services.ClassifierEngine;
import com.cyvaren.mobile.sdk.services.ImageEngine;
import com.cyvaren.mobile.sdk.services.NameParser;
import com.cyvaren.mobile.sdk.stages.AustriaTitleNameStage;
import com.cyvaren.mobile.sdk.stages.BarcodeStage;
import com.cyvaren.mobile.sdk.stages.BarcodeStringStage;
import com.cyvaren.mobile.sdk.stages.ClassificationAdjustStage;
import com.cyvaren.mobile.sdk.stages.ClassifyStage;
import com.cyvaren.mobile.sdk.stages.ClearImagesStage;
import com.cyvaren.mobile.sdk.stages.ConvertUsHeightStage;
import com.cyvaren.mobile.sdk.stages.CopyIdToLicenseStage;
import com.cyvaren.mobile.sdk.idprocessing.DataFieldScorer;
import com.cyvaren.mobile.sdk.stages.DeriveCountryStage;
import com.cyvaren.mobile.sdk.stages.ExtendPhlFullNameStage;
import com.cyvaren.mobile.sdk.stages.FilterFieldsStage;
import com.cyvaren.mobile.sdk.stages.HandlerStage;
import com.cyvaren.mobile.sdk.idprocessing.ImageStage;
import com.cyvaren.mobile.sdk.stages.MergeStage;
import com.cyvaren.mobile.sdk.idprocessing.NameFieldSplitter;
import com.cyvaren.mobile.sdk.idprocessing.NameFieldSplitter.NameParsingHost;
import com.cyvaren.mobile.sdk.stages.NameParsingStage;
import com.cyvaren.mobile.sdk.stages.OcrStage;
import com.cyvaren.mobile.sdk.stages.PostOcrStage;
import com.cyvaren.mobile.sdk.stages.ProcessImageCallbackStage;
import com.cyvaren.mobile.sdk.stages.QuickExtractStage;
import com.cyvaren.mobile.sdk.stages.RemoveAadharCityStage;
import com.cyvaren.mobile.sdk.stages.SetImageFieldsStage;
import com.cyvaren.mobile.sdk.stages.SetImageHolderStage;
import com.cyvaren.mobile.sdk.stages.StripCpfFieldStage;
import com.cyvaren.mobile.sdk.stages.StripIdNumberStage;
import com.cyvaren.mobile.sdk.stages.StripLicenseFieldStage;
import com.cyvaren.mobile.sdk.stages.StripRfcFieldStage;
import com.cyvaren.mobile.sdk.stages.SvkMrzFieldStage;
import com.cyvaren.mobile.sdk.wrappers.AnalyzerEngineWrapper;
import com.cyvaren.mobile.sdk.wrappers.ClassificationSourceWrapper;
import com.cyvaren.mobile.sdk.wrappers.ClassifierEngineWrapper;
import com.cyvaren.mobile.sdk.wrappers.ClassifierServiceWrapper;
import com.cyvaren.mobile.sdk.wrappers.EngineConfigAdapter;
import com.cyvaren.mobile.sdk.wrappers.ExtractionSessionWrapper;
import com.cyvaren.mobile.sdk.wrappers.FieldExtractorWrapper;
import com.cyvaren.mobile.sdk.wrappers.IdExtractorWrapper;
import com.cyvaren.mobile.sdk.wrappers.ImageInputSourceWrapper;
import com.cyvaren.mobile.sdk.wrappers.LazyEngineConfig;
import com.cyvaren.mobile.sdk.wrappers.MultiEngineExtractorWrapper;

import dagger.Lazy;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Qualifier;

/**
 * Only provideClassificationAnalyzer carries a scope annotation. The methods here that call new
 * build a fresh object on every invocation, so nothing they create is shared unless a caller keeps
 * it.
 */
public class OnDeviceExtractionModule {

    // Common dependencies

    @Qualifier("_COM_CYVAREN_MOBILE_SDK_EXTRACT_ID_ODE_CACHE_")
    public File provideOdeCacheDir(Context context) {
        // Returns the app's private internal files directory via Context.getFilesDir(). The string
        // qualifier keeps this File apart from any other File binding, so consumers must request
        // it with the same key.
        return context.getFilesDir();
    }

    public LocalProjectProvider provideLocalProjectProvider(Context context) {
        // A new LocalProjectProvider is built from the context on each call.
        return new LocalProjectProvider(context);
    }

    public IProjectProvider bindProjectProvider(ProjectProviderSource source) {
        // The IProjectProvider is not constructed here; it is whatever
        // ProjectProviderSource.getProjectProvider() returns. Its lifetime therefore follows that
        // source, which provideOnDeviceStore creates anew on each call.
        return source.getProjectProvider();
    }
    public ProjectProviderSource provideOnDeviceStore(Context context) {
        // Builds the ProjectProviderSource consumed by bindProjectProvider; trace it by its return
        // type, since the method name does not mention that type.
        return new ProjectProviderSource(context);
    }
    /**
     * Two EngineConfig bindings exist, told apart only by the ATALABAR and MANATEE qualifiers.
     * Both wrap their source in an EngineConfigAdapter, so a consumer must pick one by qualifier.
     */
    @Qualifier("ATALABAR")
    public EngineConfig provideAtalabarEngineConfig(EngineConfigSource source) {

        // Each call wraps the injected source in a new adapter instance.
        return new EngineConfigAdapter(source);
    }

    @Qualifier("MANATEE")
    public EngineConfig provideManateeEngineConfig(ManateeEngineConfigSource source) {

        // This uses the same adapter class as the ATALABAR binding, so any behaviour difference
        // between the two configs comes from ManateeEngineConfigSource, not from the wrapper.
        return new EngineConfigAdapter(source);
    }

    // Only the second provider is used; its value is exposed as the engine source.
    ExtractionEngineSource resolveLazyValue(Lazy<ExtractionEngineSourceImpl> main, Lazy<LazyEngineConfig> side) {

        // side.get() resolves the lazy value when this provider runs, not when the result is first
        // used. The value is then cast to ExtractionEngineSourceImpl before being returned as
        // ExtractionEngineSource.
        return (ExtractionEngineSourceImpl) side.get();
    }

    public MrzExtractor createMrzExtractor() {

        // Each call returns a new MrzExtractor; no instance is reused.
        return new MrzExtractor();
    }

    public ImageClassifier createImageClassifier() {

        // Like createMrzExtractor, this builds a fresh ImageClassifier per call with no arguments.
        return new ImageClassifier();
    }

    // Image Both pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.ProcessBothImagesPipeline.PROCESS_FRONT_IMAGE_STAGE")
    public ImageStage createProcessFrontImageStage(SecondaryExtractionHandler secondaryExtractionStage,
                                                   ImageInputSource inputSource,
                                                   ExtractionSet extractionSet) {

        // The front image stage pairs ImageStage with the secondary extraction handler, while the
        // back stage pairs it with the primary one. The unqualified ImageInputSource injected here
        // resolves to ImageInputSourceWrapper through resolveImageInputSource. All four ImageStage
        // bindings receive the same ExtractionSet type.
        return new ImageStage(secondaryExtractionStage, inputSource, extractionSet);
    }

    /**
     * This mirrors the front stage, using the primary handler. Both methods return ImageStage, so
     * only their qualifier keys tell them apart; keep those keys distinct.
     */
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.ProcessBothImagesPipeline.PROCESS_BACK_IMAGE_STAGE")
    public ImageStage createProcessBackImageStage(PrimaryExtractionHandler primaryExtractionStage,
                                                  ImageInputSource inputSource,
                                                  ExtractionSet extractionSet) {

        return new ImageStage(primaryExtractionStage, inputSource, extractionSet);
    }


    /**
     * The reprocess variants build the same ImageStage class with the retry handlers. They are
     * exposed as IdExtractorEngine rather than ImageStage, so consumers inject them through the
     * engine interface under these OnDeviceIdExtractor keys.
     */
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ReProcessFrontImageStage")
    public IdExtractorEngine createReProcessFrontImageStage(SecondaryExtractionRetryHandler reprocessFrontImageStage,
                                                            ImageInputSource inputSource,
                                                            ExtractionSet extractionSet) {

        return new ImageStage(reprocessFrontImageStage, inputSource, extractionSet);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ReProcessBackImageStage")
    public IdExtractorEngine createReProcessBackImageStage(PrimaryExtractionRetryHandler reprocessBackImageStage,
                                                           ImageInputSource inputSource,
                                                           ExtractionSet extractionSet) {

        // Back reprocessing uses the primary retry handler, keeping the back-with-primary pairing
        // of createProcessBackImageStage.
        return new ImageStage(reprocessBackImageStage, inputSource, extractionSet);
    }

    // Callback pipelines

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessFrontImageCallBackStage")
    public IdExtractorEngine createProcessFrontImageCallbackStage(FrontImageListenerAdapter processFrontImageCallbackStage) {

        // Both callback stages use ProcessImageCallbackStage; only the listener adapter differs,
        // front here and back in the next method.
        return new ProcessImageCallbackStage(processFrontImageCallbackStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessBackImageCallBackStage")
    public IdExtractorEngine createProcessBackImageCallbackStage(BackImageListenerAdapter processBackImageCallbackStage) {

        return new ProcessImageCallbackStage(processBackImageCallbackStage);
    }

    // Classify image pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ClassifyImageStage")
    public IdExtractorEngine createClassifyImageStage(ClassificationSource firstClassificationCallbackStage,
                                                      ClassificationFallbackHandler classificationFallbackStage,
                                                      QuickClassificationSource classificationCorrectionStage,
                                                      NameParser nameParserStage) {

        // The first ClassifyStage combines the classification source with the fallback handler.
        ClassifyStage classifyStage = new ClassifyStage(firstClassificationCallbackStage, classificationFallbackStage);

        // The second ClassifyStage reuses the same ClassificationSource object, pairing it with
        // the quick classification source, so both classify steps read from one source instance.
        ClassifyStage secondClassifyStage = new ClassifyStage(firstClassificationCallbackStage, classificationCorrectionStage);

        // The CaptureStateAdapter receives the same fallback and quick-classification objects
        // already given to the two ClassifyStage instances. The name parsing step therefore sees
        // whatever state those stages leave on them.
        NameParsingStage nameParsingStage = new NameParsingStage(nameParserStage, new CaptureStateAdapter(
                classificationFallbackStage, classificationCorrectionStage));

        // Each barcode filter gets its own handler, constructed here rather than injected, so
        // these handlers share no state with other bindings.
        HandlerStage barCodeFilterStage = new HandlerStage(new BarcodeCheckHandler());

        HandlerStage secondBarCodeFilterStage = new HandlerStage(new BackBarcodeValidator());

        // Arguments are passed to ClassifyImagePipeline by position, and the order decides which
        // slot each stage fills. Two of them are ClassifyStage and two are HandlerStage, so
        // swapping a pair would still compile but would exchange their roles.
        return new ClassifyImagePipeline(classifyStage, secondClassifyStage, nameParsingStage, barCodeFilterStage, secondBarCodeFilterStage);
    }

    // OCR pipeline

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.FRONT_OCR")
    public IdExtractorEngine createFrontOcrStage(IdExtractionSource source,
                                                 ImageFieldAdapter storeFrontImageStage) {

        // All three OCR stages share the IdExtractionSource binding, which resolves to
        // IdExtractionSourceImpl through bindExtractionSource; only the second argument differs
        // between them.
        return new OcrStage(source, storeFrontImageStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.BACK_OCR")
    public IdExtractorEngine createBackOcrStage(IdExtractionSource source,
                                                ExtractorOutputSource storeBackImageStage) {

        // Back OCR pairs the shared source with ExtractorOutputSource, a different adapter type
        // from the front stage's ImageFieldAdapter.
        return new OcrStage(source, storeBackImageStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.VERTICAL_OCR")
    public IdExtractorEngine createVerticalOcrStage(IdExtractionSource source, ExtractorStreamSource verticalStream) {

        // The vertical OCR stage uses the same OcrStage class, with ExtractorStreamSource as its
        // adapter.
        return new OcrStage(source, verticalStream);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.SET_BACK_IMAGE_FIELDS_STAGE")
    public IdExtractorEngine createSetBackImageFieldsStage(BackImageFieldAdapter setBackImageFieldsStage, ImageFieldMapper imageMapper) {

        // The back and front image-field stages share the ImageFieldMapper binding, which
        // bindImageFieldMapper maps to ImageFieldMapperSource.
        return new SetImageFieldsStage(setBackImageFieldsStage, imageMapper);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.SET_FRONT_IMAGE_FIELDS_STAGE")
    public IdExtractorEngine createSetFrontImageFieldsStage(FaceImageAdapter setFrontimageFieldsStage, ImageFieldMapper imageMapper) {

        // This is the front counterpart of the back image-field stage, using FaceImageAdapter as
        // its adapter.
        return new SetImageFieldsStage(setFrontimageFieldsStage, imageMapper);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.MERGE_OCR")
    public IdExtractorEngine createMergeOcrStage(@Qualifier("OCR") MergeSource source,
                                                 FrontFieldListAdapter mergeOcrStage) {

        // This is the only merge stage that asks for the OCR-qualified MergeSource, which
        // bindOcrIdentifierQualified maps to DocumentFieldMerger. Every other MergeStage here
        // receives the unqualified ExtractorSource.
        return new MergeStage(source, mergeOcrStage);
    }

    //Post OCR pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.POST_OCR")
    public IdExtractorEngine createPostOcrStage(PostOcrAdapter postOcrStage) {

        // Wraps PostOcrAdapter in a new PostOcrStage on each call.
        return new PostOcrStage(postOcrStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.OcrBarcodeImageStage")
    public IdExtractorEngine createOcrBarcodeImageStage(OcrPipeline ocrPipeline, ComponentSet componentSet) {

        // The CompositeStage is held as an ExtractionStage and returned as an IdExtractorEngine,
        // so ExtractionStage must be a subtype of IdExtractorEngine for this return to compile.
        ExtractionStage bridge = new CompositeStage();

        // The OCR pipeline is added before the component set, so the composite receives the two
        // stages in that order.
        bridge.addStage(ocrPipeline);
        // ComponentSet is injected here directly by type. It is the same type that
        // provideComponentSet exposes as the unqualified IdExtractorEngine.
        bridge.addStage(componentSet);

        return bridge;
    }

    // Quick Extract pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_EXTRACT")
    public IdExtractorEngine createFrontQuickExtractStage(IdImageAnalyzer source, FaceExtractionAdapter frontExtractionStage) {

        // Both quick-extract stages take the IdImageAnalyzer that bindQuickExtractIdentifier maps
        // to QuickImageExtractor; they differ only in the face or back adapter.
        return new QuickExtractStage(source, frontExtractionStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_EXTRACT")
    public IdExtractorEngine createBackQuickExtractStage(IdImageAnalyzer source, BackExtractionAdapter backExtractionStage) {

        return new QuickExtractStage(source, backExtractionStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.FRONT_QUICK_ADJUST_CLASSIFICATION")
    public IdExtractorEngine createFrontQuickAdjustStage(ClassificationResultAdapter frontClassificationAdjustStage) {

        // Both classification-adjust stages use ClassificationAdjustStage. The front one takes
        // ClassificationResultAdapter and the back one takes ResultStateHandler.
        return new ClassificationAdjustStage(frontClassificationAdjustStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.BACK_QUICK_ADJUST_CLASSIFICATION")
    public IdExtractorEngine createBackQuickAdjustStage(ResultStateHandler backClassificationAdjustStage) {

        return new ClassificationAdjustStage(backClassificationAdjustStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.QuickExtractPipeline.MERGE_QUICK_EXTRACT")
    public IdExtractorEngine createMergeQuickExtractStage(MergeSource quickExtractSession, ExtraFieldListAdapter mergeQuickExtractStage) {

        // Despite its name, the quickExtractSession parameter is the unqualified MergeSource,
        // which is the ExtractorSource from bindMergeSource, not an ExtractionSessionSource.
        return new MergeStage(quickExtractSession, mergeQuickExtractStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.INE_NAME_SWAP")
    public IdExtractorEngine createIneNameSwapStage(SimilarityScorer inenameswapSource,
                                                    NameParsingHost nameSwapAccessor) {

        // The constructor takes its arguments in the reverse order of the method parameters. The
        // host accessor (NameFieldsMapper, via bindNameSwapAccessor) goes first, and the
        // similarity scorer (StringSimilarityScorer, via bindSimilarityScorer) goes second.
        return new NameFieldSplitter(nameSwapAccessor, inenameswapSource);
    }

    //identity confidence pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.DocumentConfidenceStage")
    public IdExtractorEngine createDocumentConfidenceStage(DocumentConfidenceSource documentConfidenceSource, ScoringHostAdapter accessor) {

        // As with the name splitter, DataFieldScorer takes the host adapter first and the
        // confidence source second; the source is ConfidenceSource, via bindConfidenceIdentifier.
        return new DataFieldScorer(accessor, documentConfidenceSource);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.MergeOcrBarcodeStage")
    public IdExtractorEngine createMergeOcrBarcodeStage(MergeSource source, SingleFieldListAdapter mergeOcrBarcodeStage) {

        // Uses the unqualified ExtractorSource, with SingleFieldListAdapter as the adapter.
        return new MergeStage(source, mergeOcrBarcodeStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.MergeQuickResultsStage")
    public IdExtractorEngine createMergeQuickResultsStage(MergeSource source, IdFieldListAdapter selectResultStage) {

        // This has the same MergeStage shape, with IdFieldListAdapter as the adapter; only the
        // adapter type and the qualifier key separate the merge stages.
        return new MergeStage(source, selectResultStage);
    }

    //Barcode pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.FrontBarcodeStage")
    public IdExtractorEngine createFrontBarcodeStage(BarcodeFieldExtractorContract frontIdSource, IdResultAdapter frontBarcodeStage) {

        // The front and back barcode stages request the same unqualified
        // BarcodeFieldExtractorContract, which bindBarcodeIdentifier maps to
        // BarcodeFieldExtractor. The front/back split comes from the adapter argument, not from
        // the extractor.
        return new BarcodeStage(frontIdSource, frontBarcodeStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.FrontBarcodeStringStage")
    public IdExtractorEngine createFrontBarcodeStringStage(BarcodeFieldExtractorContract frontIdSource, BarcodeResultAdapter getFrontBarcodeStringStage) {

        // The string stage reuses the extractor type that BarcodeStage takes, but builds a
        // BarcodeStringStage with BarcodeResultAdapter.
        return new BarcodeStringStage(frontIdSource, getFrontBarcodeStringStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.BackBarcodeStage")
    public IdExtractorEngine createBackBarcodeStage(BarcodeFieldExtractorContract backIdSource, ExtractorResultSource backBarcodeStage) {

        // The back barcode stage uses ExtractorResultSource as its adapter. The frontIdSource and
        // backIdSource parameter names do not select different extractors.
        return new BarcodeStage(backIdSource, backBarcodeStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.BackBarcodeStringStage")
    public IdExtractorEngine createBackBarcodeStringStage(BarcodeFieldExtractorContract backIdSource, ExtractorInputSource getBackBarcodeStringStage) {

        // The back string stage pairs the shared extractor with ExtractorInputSource.
        return new BarcodeStringStage(backIdSource, getBackBarcodeStringStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeFrontBarcodeStage")
    public IdExtractorEngine createMergeFrontBarcodeStage(MergeSource source, AuxDataFieldListsAdapter mergeFrontBarcodeStage) {

        // The three barcode merge stages share the unqualified ExtractorSource and differ only in
        // the field-list adapter: the aux adapter here, then the plain and alternate adapters in
        // the next two methods.
        return new MergeStage(source, mergeFrontBarcodeStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeBackBarcodeStage")
    public IdExtractorEngine createMergeBackBarcodeStage(MergeSource source, DataFieldListsAdapter mergeBackBarcodeStage) {

        return new MergeStage(source, mergeBackBarcodeStage);
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.BarcodePipeline.MergeBarcodeStage")
    public IdExtractorEngine createMergeBarcodeStage(MergeSource source, AlternateDataFieldListsAdapter mergeBarcodeStage) {

        return new MergeStage(source, mergeBarcodeStage);
    }

    //filter pipeline
    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.DERIVE_COUNTRY_FIELD_STAGE")
    public IdExtractorEngine createDeriveCountryFieldStage(CountrySource deriveCountryStage) {

        // Wraps CountrySource in a new DeriveCountryStage on each call.
        return new DeriveCountryStage(deriveCountryStage);
    }

    public ImageExtraction bindImageExtraction(ImageExtractionImpl imageExtraction) {

        // Binds the interface to its implementation by returning the injected object unchanged.
        // The same pass-through pattern repeats for the extraction, data-accessor and service
        // bindings that follow.
        return imageExtraction;
    }

    public DataExtraction bindDataExtraction(DataExtractionImpl dataExtraction) {

        return dataExtraction;
    }

    public ResultExtraction bindResultExtraction(ResultExtractionImpl resultExtraction) {

        return resultExtraction;
    }

    public FieldExtraction bindFieldExtraction(FieldExtractionImpl fieldExtraction) {

        return fieldExtraction;
    }

    public IIdFieldNameConvention bindFieldNameConvention(FieldNameConventionSource fieldNameConvention) {

        // FieldNameConventionSource is exposed as IIdFieldNameConvention with no wrapping.
        return fieldNameConvention;
    }

    public BarcodeFieldExtractorContract bindBarcodeIdentifier(BarcodeFieldExtractor barcodeFieldExtractor) {

        return barcodeFieldExtractor;
    }

    public IdImageAnalyzer bindQuickExtractIdentifier(QuickImageExtractor quickImageExtractor) {

        return quickImageExtractor;
    }

    public MergeSource bindMergeSource(ExtractorSource extractorSource) {

        // This is the MergeSource that every unqualified MergeStage above receives.
        return extractorSource;
    }

    @Qualifier("OCR")
    public MergeSource bindOcrIdentifierQualified(DocumentFieldMerger documentFieldMerger) {

        // The OCR qualifier here must match the annotation on createMergeOcrStage's parameter for
        // DocumentFieldMerger to reach that stage.
        return documentFieldMerger;
    }

    public DocumentConfidenceSource bindConfidenceIdentifier(ConfidenceSource confidenceSource) {

        // ConfidenceSource reaches createDocumentConfidenceStage through this binding.
        return confidenceSource;
    }

    public ImageFieldMapper bindImageFieldMapper(ImageFieldMapperSource imageFieldMapperSource) {

        return imageFieldMapperSource;
    }

    public FieldProcessor bindImageIdentifier(FieldProcessorImpl fieldProcessor) {

        return fieldProcessor;
    }

    public ConfigurationProvider bindHolderIdentifier(ConfigurationSource configurationSource) {

        return configurationSource;
    }

    @Alternate
    public FieldExtractor bindExtractorIdentifierAlt(FieldExtractorSource fieldExtractorSource) {

        return fieldExtractorSource;
    }

    public FieldExtractor resolveExtractorIdentifier(FieldExtractorWrapper field, @Alternate FieldExtractor alt) {

        // Resolves the unqualified FieldExtractor to FieldExtractorWrapper. The @Alternate binding
        // is requested as a parameter, so it must be resolvable before this provider can be
        // satisfied.
        return field;
    }

    @Alternate
    public MultiEngineExtractor bindMultiEngineExtractor(MultiEngineFieldExtractor multiEngineFieldExtractor) {

        // This follows the same split as FieldExtractor: MultiEngineFieldExtractor is bound under
        // @Alternate, and the wrapper is the unqualified binding.
        return multiEngineFieldExtractor;
    }

    public MultiEngineExtractor resolveMultiEngineExtractor(MultiEngineExtractorWrapper field,  @Alternate MultiEngineExtractor alt) {

        // Returns MultiEngineExtractorWrapper as the unqualified MultiEngineExtractor.
        return field;
    }

    @Alternate
    public ExtractionSessionSource provideExtractionSession(ExtractionSession extractionSession) {

        // ExtractionSession is the @Alternate ExtractionSessionSource.
        return extractionSession;
    }

    public ExtractionSessionSource resolveExtractionSession(ExtractionSessionWrapper field, @Alternate ExtractionSessionSource alt) {

        // The unqualified ExtractionSessionSource is ExtractionSessionWrapper.
        return field;
    }

    public IdExtractorFactory bindIdExtractorFactory(InjectedIdExtractorFactory idExtractorFactory) {

        // IdExtractorFactory resolves to the nested InjectedIdExtractorFactory, which goes back to
        // the injector on each getIdExtractor call.
        return idExtractorFactory;
    }

    public IdentifierProvider bindIdentifierProvider(IdentifierSource identifierSource) {

        return identifierSource;
    }

    @Alternate
    public ImageInputSource provideImageInputSource(ImageSource imageSource) {

        // ImageSource is the @Alternate ImageInputSource; the ImageStage bindings above receive
        // the unqualified wrapper instead.
        return imageSource;
    }

    public ImageInputSource resolveImageInputSource(ImageInputSourceWrapper field, @Alternate ImageInputSource alt) {

        // This wrapper is the ImageInputSource injected into every ImageStage built in this
        // module.
        return field;
    }

    public SimilarityScorer bindSimilarityScorer(StringSimilarityScorer stringSimilarityScorer) {

        // StringSimilarityScorer backs the SimilarityScorer used by createIneNameSwapStage.
        return stringSimilarityScorer;
    }

    public ImageEngine bindImageEngine(ImageEngineImpl engine) {

        return engine;
    }

    @Alternate
    public ClassifierEngine provideClassifierEngine(ClassifierEngineImpl classifier) {

        // ClassifierEngineImpl is offered as the @Alternate ClassifierEngine.
        return classifier;
    }

    public ClassifierEngine resolveClassifierEngine(ClassifierEngineWrapper wrapper, ClassifierEngineImpl classifier) {

        // This resolve method takes ClassifierEngineImpl directly, where the others take the
        // @Alternate interface, and returns the wrapper as the unqualified ClassifierEngine.
        return wrapper;
    }

    @Alternate
    public AnalyzerEngine provideAnalyzerEngine(AnalyzerEngineImpl classsificationAnalyzer) {

        // AnalyzerEngineImpl is the @Alternate AnalyzerEngine.
        return classsificationAnalyzer;
    }

    public AnalyzerEngine resolveAnalyzerEngine(AnalyzerEngineWrapper wrapper, @Alternate AnalyzerEngine classsificationAnalyzer) {

        // The unqualified AnalyzerEngine is AnalyzerEngineWrapper.
        return wrapper;
    }

    @Singleton
    public ClassificationAnalyzer provideClassificationAnalyzer(ClassificationAnalyzerImpl classsificationAnalyzer) {

        // This is the only binding in this module that carries the SDK's Singleton scope
        // annotation.
        return classsificationAnalyzer;
    }

    public NameParser bindNameParser(NameParserImpl nameParser) {

        return nameParser;
    }

    @Alternate
    public ClassifierService provideClassifierService(ClassifierServiceImpl classifier) {

        // ClassifierServiceImpl is the @Alternate ClassifierService.
        return classifier;
    }

    public ClassifierService resolveClassifierService(ClassifierServiceWrapper wrapper, @Alternate ClassifierService classifier) {

        // The unqualified ClassifierService is ClassifierServiceWrapper.
        return wrapper;
    }

    @Alternate
    public ClassificationSource bindClassificationSelector(ClassificationResultSelector classificationResultSelector) {

        // ClassificationResultSelector is the @Alternate ClassificationSource.
        return classificationResultSelector;
    }

    public ClassificationSource resolveClassificationSource(ClassificationSourceWrapper wrapper, @Alternate ClassificationSource selector) {

        // The wrapper returned here is the ClassificationSource that createClassifyImageStage
        // passes to both of its ClassifyStage instances.
        return wrapper;
    }

    public ClassifierSource provideClassifierProvider(ClassifierProvider classifierProvider) {

        // ClassifierProvider is exposed directly as ClassifierSource, with no @Alternate split.
        return classifierProvider;
    }

    public FieldDataAccessor bindFieldDataAccessor(FieldDataAccessorImpl fieldDataAccessor) {

        // The three data accessors are plain pass-through bindings to their Impl classes.
        return fieldDataAccessor;
    }

    public ResultDataAccessor bindResultDataAccessor(ResultDataAccessorImpl resultDataAccessor) {

        return resultDataAccessor;
    }

    public ImageDataAccessor bindImageDataAccessor(ImageDataAccessorImpl imageDataAccessor) {

        return imageDataAccessor;
    }

    public IdExtractorEngine provideComponentSet(ComponentSet componentSet) {

        // ComponentSet becomes the only unqualified IdExtractorEngine; every other method in this
        // module that returns IdExtractorEngine carries a string qualifier.
        return componentSet;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.FilterFieldsStage")
    public IdExtractorEngine createFilterStage(ExtendedOcrPipeline extendedOcrPipeline) {

        // The OnDeviceIdExtractor FilterFieldsStage key is served by ExtendedOcrPipeline. The
        // FilterFieldsStage class itself is bound further down, under a FilterPipeline key.
        return extendedOcrPipeline;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ProcessImageStage")
    public IdExtractorEngine createProcessImageStage(ProcessBothImagesPipeline qpProcessImagesStage) {

        // Exposes ProcessBothImagesPipeline under the ProcessImageStage key.
        return qpProcessImagesStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.QuickExtractImageStage")
    public IdExtractorEngine createQuickExtractImageStage(QuickExtractPipeline quickExtractPipeline) {

        // Exposes QuickExtractPipeline under the QuickExtractImageStage key.
        return quickExtractPipeline;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.REMOVE_AADHAR_CITY_STAGE")
    public IdExtractorEngine createRemoveAadharCityStage(RemoveAadharCityStage filterFieldsStage) {

        // From here on, the stage classes are injected ready-made and returned unchanged; each
        // method only gives an existing type its qualifier key.
        return filterFieldsStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.SetImageHolderStage")
    public IdExtractorEngine createSetImageHolderStage(SetImageHolderStage setImageHolderStage) {

        return setImageHolderStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.SVK_MRZ_FIELD_STAGE")
    public IdExtractorEngine createSvkMrzFieldStage(SvkMrzFieldStage svkMrzFieldStage) {

        return svkMrzFieldStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_CPF_FIELD_STAGE")
    public IdExtractorEngine createStripCpfFieldStage(StripCpfFieldStage stripCpfFieldStage) {

        return stripCpfFieldStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_ID_NUMBER_STAGE")
    public IdExtractorEngine createStripIdNumberStage(StripIdNumberStage stripIdNumberStage) {

        return stripIdNumberStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_LICENSE_FIELD_STAGE")
    public IdExtractorEngine createStripLicenseFieldStage(StripLicenseFieldStage stripLicenseFieldStage) {

        return stripLicenseFieldStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.STRIP_RFC_FIELD_STAGE")
    public IdExtractorEngine createStripRfcFieldStage(StripRfcFieldStage stripRfcFieldStage) {

        return stripRfcFieldStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.AustriaTitleFullNameFieldStage")
    public IdExtractorEngine createAustriaTitleNameStage(AustriaTitleNameStage austriaTitleNameStage) {

        return austriaTitleNameStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ClearImagesStage")
    public IdExtractorEngine createClearImagesStage(ClearImagesStage clearImagesStage) {

        return clearImagesStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.OcrPipeline.CONVERT_US_HEIGHT_FIELD_STAGE")
    public IdExtractorEngine createConvertUsHeightStage(ConvertUsHeightStage umHeightStage) {

        return umHeightStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.COPY_ID_TO_LICENSE_FIELD_STAGE")
    public IdExtractorEngine createCopyIdToLicenseStage(CopyIdToLicenseStage copyIdToLicenseStage) {

        return copyIdToLicenseStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceIdExtractor.ExtendPhlDl2001FullNameFieldStage")
    public IdExtractorEngine createExtendPhlFullNameStage(ExtendPhlFullNameStage phlFullNameStage) {

        return phlFullNameStage;
    }

    @Qualifier("com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.pipeline.pipelines.FilterPipeline.FITER_FIELDS_STAGE")
    public IdExtractorEngine createFilterFieldsStage(FilterFieldsStage filterFieldsStage) {

        // Consumers must request this stage with exactly this key string, character for character.
        return filterFieldsStage;
    }


    public IIdExtractor resolveIdExtractor(IdExtractorWrapper first, @Alternate IIdExtractor second) {

        // The unqualified IIdExtractor is IdExtractorWrapper; the @Alternate one is
        // OnDeviceIdExtractor, from provideOnDeviceIdExtractor.
        return first;
    }


    public NameParsingHost bindNameSwapAccessor(NameFieldsMapper nameSwapHostAccessor) {

        // NameFieldsMapper is the NameParsingHost that is passed first to NameFieldSplitter.
        return nameSwapHostAccessor;
    }

    public IdExtractionSource bindExtractionSource(IdExtractionSourceImpl extractionSource) {

        return extractionSource;
    }

    public BarcodeReader provideBarcodeReader(BarcodeReaderSource reader) {

        // BarcodeReaderSource is returned unchanged as BarcodeReader.
        return reader;
    }

    @Alternate
    public IIdExtractor provideOnDeviceIdExtractor(OnDeviceIdExtractor onDeviceIdExtractor) {

        // OnDeviceIdExtractor is reachable only as the @Alternate IIdExtractor.
        return onDeviceIdExtractor;
    }

    public IBundleCacheProvider bindBundleCacheProvider(BundleCacheProvider bundleCacheProvider) {

        return bundleCacheProvider;
    }

    /**
     * Creates extractors from the injector of the application context, wrapping each in an
     * {@link IdExtractorWrapper}.
     */
    public static class InjectedIdExtractorFactory implements IdExtractorFactory {

        /**
         * The context is held weakly. Once it is collected, contextRef.get() returns null, and
         * that null is what gets passed to Injector.getInjector.
         */
        private final WeakReference<Context> contextRef;

        @Inject
        public InjectedIdExtractorFactory(Context context) {

            // Only the application context is stored, not the context passed in, so an Activity
            // given here is not kept by this reference.
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public IIdExtractor getIdExtractor() {

            try {
                // Looks up the injector for the stored context on every call and asks it for the
                // extractor; the factory caches nothing.
                final InternalOnDeviceIdExtractor onDeviceIdExtractor = Injector.getInjector(contextRef.get()).getOnDeviceIdExtractor();
                // Each call returns a new IdExtractorWrapper around the extractor obtained above.
                return new IdExtractorWrapper(onDeviceIdExtractor);
            } catch (Exception e) {
                // Any Exception thrown by the lookup or by wrapper construction is rethrown as an
                // unchecked RuntimeException carrying this fixed message.
                throw new RuntimeException("Could not load extractor");
            }
        }
    }
}
