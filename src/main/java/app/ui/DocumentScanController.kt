/*
 * Runs a document scan flow inside a host fragment, taking pages from the camera or the gallery.
 * startCapture reads the view's configuration and binds the layout. Once camera permission is
 * granted, it builds an ImageCaptureView and a DocumentCaptureExperience, which report captures
 * back to this controller. Each captured frame is shown for review and sent to an ImageProcessor,
 * first with target-frame cropping and, if that yields nothing, again without it; a miss on the
 * second pass shows an error dialog that finishes the activity. Accepted images are written as
 * JPEG files and, like non-image gallery picks, queued as URIs that submitScans sends through the
 * configured submit link once scanCount reaches maxScans. Host lifecycle calls tear down or
 * rebuild the capture view and experience, which are created lazily and null-checked throughout.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.core.view.isVisible
import com.cm_prod.bad.R
import com.cyvaren.kmc.ken.engines.ImageProcessor
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration
import com.cyvaren.kmc.ken.engines.processing.TargetFrameCropType
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener
import com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperience
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperienceCriteriaHolder
import com.cyvaren.kmc.kut.utilities.AppContextProvider
import com.cyvaren.kmc.kut.utilities.Licensing
import okhttp3.MediaType.Companion.toMediaType
import timber.log.Timber
import java.io.FileOutputStream
import kotlin.math.roundToInt

class DocumentScanController(
  val activity: AppCompatActivity,
  var config: SpidView,
  val hostFragment: SpidFormFragment
) : ImageCapturedEventListener, ImageProcessor.ImageOutListener {

  /**
   * Runs at construction, so the context and license are set before any capture view or experience
   * is created below.
   */
  init {
    AppContextProvider.setContext(activity)
    Licensing.setMobileSDKLicense(activity.getString(R.string.cyvaren_license))
  }

  /**
   * Set by startCapture. Every view lookup and ensureCaptureView's placement go through it, so
   * nothing is bound or attached before startCapture runs.
   */
  private var rootView: View? = null

  /**
   * Used only by releaseCapture to detach the capture view; ensureCaptureView looks up the same
   * container id again from rootView.
   */
  private var cameraContainer: ViewGroup? = null
  private var buttonHolder: ViewGroup? = null

  /**
   * Capture View UI
   */
  private var reviewControl: ImgReviewEditCntrl? = null
  /**
   * Created by ensureCaptureView and nulled by releaseCapture and destroyExperience;
   * clearReviewImage frees buffers only while it is non-null.
   */
  private var captureView: ImageCaptureView? = null

  private var retakeButton: Button? = null
  private var headerView: View? = null
  private var acceptButton: Button? = null
  private var galleryButton: View? = null
  private var galleryBadge: TextView? = null

  private var actionButton: Button? = null

  /**
   * Shown while an ImageProcessor job runs; imageOut, a processing failure or destroyExperience
   * dismisses it.
   */
  private var progressDialog: ProgressDialog? = null

  // Hides the button holder when none of its children is visible
  private val drawListener: ViewTreeObserver.OnDrawListener by lazy {
    ViewTreeObserver.OnDrawListener {
      buttonHolder?.let {
        // On each draw of the tree, the holder collapses once takePicture or
        // setReviewButtonsVisible have hidden all its buttons, and it reappears as soon as any one
        // of them is shown.
        val visible = buttonHolder.let { buttonHolder -> buttonHolder?.children?.any { it.isVisible } == true }
        it.visible = visible
      }
    }
  }

  /**
   * Capture experience
   */
  private var captureExperience: DocumentCaptureExperience? = null
  /**
   * Files waiting for submission, in the order they were added; submitScans names each one's
   * parameter by its index here. startCapture and submitScans reset it.
   */
  private var selectedUris: ArrayList<Uri> = arrayListOf()
  /**
   * Null until loadConfiguration builds it; processImage passes it unchanged into every job's
   * configuration.
   */
  private var processorSettings: String? = null
  /**
   * Scans accepted since the last submit; onScanAdded compares it for equality with maxScans.
   */
  private var scanCount: Int = 0
  /**
   * Decides gallery button visibility in takePicture and the capture view's layout rule in
   * ensureCaptureView.
   */
  private var uploadEnabled = false
  private var maxScans: Int = 1
  /**
   * True for the first processing pass of a capture and false for the uncropped retry;
   * processImage and imageOut use it to choose between retrying and showing the error screen.
   */
  private var cropEnabled = true
  /**
   * Replaced each time initCaptureExperience builds a new experience. This controller is
   * registered as its listener per job and removed when that job's result arrives.
   */
  private var imageProcessor: ImageProcessor? = null
  /**
   * Set when a gallery image is put up for review, so resumeCapture leaves it in place instead of
   * starting a capture; releaseCapture clears it.
   */
  private var imageLoaded = false
  private var documentType: DocumentType = DocumentType.A4
  /**
   * loadConfiguration overwrites this initial value; its default when the key is missing is 200.
   */
  private var imageResolution: String = "300"
  /**
   * Copied from documentType in initCaptureExperience. For two-sided documents, onScanAdded
   * returns to the camera for the back after the first accepted scan.
   */
  private var doubleSided: Boolean = false

  /**
   * Rebuilds the experience if releaseCapture dropped it and starts a capture, unless a gallery
   * image is under review.
   */
  fun resumeCapture() {
    if (!imageLoaded) {
      initCaptureExperience()
      takePicture()
    }
  }

  fun onStop() {
    releaseCapture()
  }

  fun onDestroyView() {
    releaseCapture()
  }

  /**
   * Unlike releaseCapture, it neither removes the capture view from cameraContainer nor resets
   * imageLoaded, but it does detach the drawListener that bindViews added.
   */
  fun cleanup() {
    clearReviewImage()
    destroyExperience()
    buttonHolder?.viewTreeObserver?.removeOnDrawListener(drawListener)
  }

  fun startCapture(view: View) {
    selectedUris = arrayListOf()
    rootView = view

    // Configuration loads first, so uploadEnabled and documentType are set before the permission
    // callback places the capture view and builds the experience. The camera is only prepared
    // here; a capture starts from resumeCapture or takePicture.
    loadConfiguration()
    bindViews()

    PermissionChecker()
      .requestPermission(activity, Manifest.permission.CAMERA)
      .subscribe { event ->
        if (event.granted) {
          ensureCaptureView()
          initCaptureExperience()
        } else {
          DialogHelper.showPermissionDialog(
            context = view.context,
            fragmentManager = hostFragment.parentFragmentManager,
            presentationName = event,
            packageName = hostFragment.activity?.packageName.orEmpty(),
            themeId = hostFragment.theme2
          ) {
            // On denial, the dialog's callback hands an Intent to the host fragment to start.
            hostFragment.startActivity(it)
          }
        }
      }
  }

  private fun loadConfiguration() {
    val configs = config.configurations
    uploadEnabled = parseCanUpload(configs)
    // documentMimeTypes lives in the companion object, so the value set here is shared by every
    // instance and read by joinedMimeTypes.
    documentMimeTypes = parseMimeTypes(configs)
    imageResolution = parseResolution(configs)
    // The resolution goes at the end: a resolution of 300 gives a string ending in
    // __DoScaleImageToDPI_300.
    processorSettings = (
      "_DeviceType_2" +
        "__UseLegacyProcessor" +
        "__DoCropCorrection" +
        "__Do90DegreeRotation_4" +
        "__DoScaleImageToDPI_" + imageResolution
      )
    documentType = parseDocumentType(configs)
    // maximumScans is read only for A4. The both-sides rule runs next and forces 2, one scan per
    // side. Any other type keeps the current maxScans, which is 1 unless an earlier load changed
    // it.
    if (documentType == DocumentType.A4) maxScans = parseMaxScans(configs)
    if (documentType.isBothSides) maxScans = 2
  }

  /**
   * Acts only on request 2507 from openGallery; a cancelled pick or a null URI does nothing.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      2507 -> {
        if (resultCode == Activity.RESULT_OK && data != null) {
          val fileUri: Uri? = data.data

          fileUri?.let { uri ->
            val mimeType: String? = activity.contentResolver.getType(uri)
            // Only null or empty types are rejected; any non-empty type passes, even one not in
            // documentMimeTypes.
            val validMimeType: String? = if (isValidMimeType(mimeType)) mimeType else null
            validMimeType
              ?.let {
                // Images go to review like a camera capture but skip the ImageProcessor. Any other
                // type is queued unchanged and counted as an accepted scan at once.
                if (it.startsWith("image/")) runCatching {
                  val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
                  val overlayImage: Image = Image(bitmap)
                  with(activity) {
                    // Building the experience here lets the retake button start a camera capture
                    // from this review screen.
                    ensureCaptureView()
                    initCaptureExperience()
                    imageLoaded = true
                    setReviewButtonsVisible(true)
                    setReviewImage(overlayImage)
                  }
                }.onFailure {
                  // A bitmap that cannot be decoded is only logged; imageLoaded and the screen
                  // stay as they were.
                  Timber.i(it)
                } else {
                  selectedUris.add(uri)
                  updateCountBadge()
                  onScanAdded()
                }
              }
          }
        }
      }
      else -> Unit
    }
  }

  /**
   * Without a rootView, only setupActionButton runs. The accept button's click handler is not set
   * here; setReviewImage, onScanAdded and submitScans assign it as the flow advances.
   */
  private fun bindViews() {
    setupActionButton()

    rootView?.let { rootView ->
      cameraContainer = rootView.findViewById<ViewGroup>(ScanDefaults.cameraContainerId())
      reviewControl = rootView.findViewById<ImgReviewEditCntrl>(R.id.spid_technical_scan_preview_capture_view)
      acceptButton = rootView.findViewById<Button>(R.id.spid_technical_scan_validate_scan_button)
      retakeButton = rootView.findViewById<Button>(R.id.spid_technical_scan_other_scan_button)
      galleryButton = rootView.findViewById<View>(R.id.spid_technical_scan_button_gallery)
      galleryBadge = rootView.findViewById<TextView>(R.id.spid_technical_scan_button_gallery_badge)
      headerView = rootView.findViewById<View>(R.id.spid_technical_header)
      // Back and outside touches cannot cancel it, so it stays up until code dismisses it.
      progressDialog = ProgressDialog(activity).apply {
        setMessage(activity.getString(R.string.validating_view_spid_button))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setIndeterminate(false)
      }

      galleryButton?.setOnClickListener { openGallery() }
      updateCountBadge()
      retakeButton?.setOnClickListener { onRetakeClick() }

      buttonHolder = rootView.findViewById<ViewGroup>(R.id.button_holder_VG)
      buttonHolder?.viewTreeObserver?.addOnDrawListener(drawListener)
    }
  }

  private fun openGallery() {
    val intent =
      Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "*/*"
        // With the list set, the picker is narrowed to the configured types; with an empty list,
        // any type can be picked.
        if (documentMimeTypes.isNotEmpty()) putExtra(Intent.EXTRA_MIME_TYPES, documentMimeTypes.toTypedArray())
      }

    // The result lands in the host fragment; onActivityResult here handles request 2507 when it is
    // passed on.
    hostFragment.startActivityForResult(intent, 2507)
  }

  private fun onRetakeClick() {
    takePicture()
  }

  private fun setupActionButton() {
    config.actions?.let { actions ->
      val scanAction = actions.filter { it.type == ActionItem.ActionType.LINK }
      if (scanAction.isNotEmpty()) {

        actionButton = rootView?.findViewById<Button>(R.id.spid_technical_scan_action_button)?.also {
          it.visible = true
          val pm = scanAction.first()
          it.text = pm.title
          it.setOnClickListener { onActionClick(pm) }
        }
      }
    }
  }

  private fun onActionClick(pm: ActionItem) {
    RedirectHelper.navigateToLink(pm.link, hostFragment)
  }

  private fun releaseCapture() {
    clearReviewImage()
    cameraContainer?.run {
      // Detaching the view before it is nulled means a later ensureCaptureView adds one fresh view
      // rather than a second one beside the old.
      removeView(captureView)
      captureView = null
    }
    destroyExperience()
    imageLoaded = false
  }

  private fun destroyExperience() {
    captureView = null
    captureExperience?.run {
      // The listener is removed before destroy, so the experience can no longer call
      // onImageCapturedEvent on this controller.
      removeOnImageCapturedEventListener(this@DocumentScanController)
      destroy()
      captureExperience = null
    }
    progressDialog?.apply {
      if (isShowing) { dismiss() }
    }
  }

  private fun clearReviewImage() {
    // Image buffers are freed only while a capture view exists. Both releaseCapture and cleanup
    // call this before nulling it, so the buffers are freed there too.
    if (captureView != null) {
      reviewControl?.image?.let { clearImageBuffers(it) }
    }
    reviewControl?.clearImage()
    imageProcessor?.doCleanup()
  }

  private fun parseCanUpload(configurations: HashMap<String, String>?): Boolean {
    // Any value other than a case-insensitive true yields false, as does a missing key.
    return configurations?.get("canUploadDocument")?.toBoolean() ?: false
  }

  private fun parseMimeTypes(configurations: HashMap<String, String>?): List<String> {
    // Values are split on semicolons without trimming: image/jpeg;application/pdf gives two
    // entries.
    return configurations?.get("documentMimeTypes")?.split(";") ?: ScanDefaults.defaultMimeTypes()
  }

  private fun parseResolution(configurations: HashMap<String, String>?): String {
    return configurations?.get("resolutionImage") ?: "200"
  }

  private fun parseDocumentType(configurations: HashMap<String, String>?): DocumentType {
    // A missing key gives A4; a name matching no constant makes valueOf throw
    // IllegalArgumentException.
    return configurations?.get("documentType")?.let { DocumentType.valueOf(it) } ?: DocumentType.A4
  }

  private fun parseMaxScans(configurations: HashMap<String, String>?): Int {
    // Non-numeric text such as 2a falls back to 1, like a missing key.
    return configurations?.get("maximumScans")?.toIntOrNull() ?: 1
  }

  fun initCaptureExperience() {
    // Does nothing while an experience exists, so onScanAdded and onActivityResult can call it
    // freely; every detection and motion tolerance comes from documentType.
    if (captureExperience == null) {
      ensureCaptureView()

      doubleSided = documentType.isBothSides
      val detectionSettings = DocumentDetectionSettings().apply {
        setTargetFrameAspectRatio(documentType.aspectRatio)
        setTargetFramePaddingPercent(documentType.targetFramePadding)
        setEdgeDetection(DocumentDetectionSettings.DocumentEdgeDetection.GPU_BASED)
        setMaxFillFraction(documentType.maxFillFraction)
        setMinFillFraction(documentType.minFillFraction)
        setMaxSkewAngle(documentType.maxSkewAngle)
        setToleranceFraction(documentType.toleranceFraction)
      }

      DocumentCaptureExperienceCriteriaHolder().apply {
        setDetectionSettings(detectionSettings)
        // Stability gating is enabled only when supportsStabilityThreshold returns true for this
        // activity. Pitch, roll and focus checks are always on.
        setStabilityThresholdEnabled(supportsStabilityThreshold(activity))
        setStabilityThreshold(documentType.stabilityDelay)
        setPitchThresholdEnabled(true)
        setPitchThreshold(documentType.pitchThreshold)
        setRollThresholdEnabled(true)
        setRollThreshold(documentType.rollThreshold)
        setFocusEnabled(true)
      }.also { crit ->
        val experience = DocumentCaptureExperience(captureView).apply {
          addOnImageCapturedEventListener(this@DocumentScanController)
          setCaptureCriteria(crit)
        }
        // One tint is used for the guidance frame, the steady frame and the captured message.
        val timeoutTint = activity.getColor(R.color.mediumVioletRedShadeSPID)
        experience.setGuidanceFrameColor(timeoutTint)
        experience.steadyGuidanceFrameColor = timeoutTint
        experience.capturedMessage.setTextColor(timeoutTint)
        // configureExperience sets icons, text sizes and orientations on the new experience before
        // it is stored.
        experience.configureExperience()
        imageProcessor = ImageProcessor()
        captureExperience = experience
      }
    }
  }

  // Creates the capture view once and places it in the camera container
  private fun ensureCaptureView() {
    if (captureView == null) {
      val view = ImageCaptureView(activity)
      rootView?.let { rootView ->
        val rlHst = RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
          // With no LINK action and no upload, no buttons sit below the camera, so it is aligned
          // to the bottom; otherwise it sits above button_holder_VG so the buttons stay uncovered.
          if (!config.canDoAction(ActionItem.ActionType.LINK) && !uploadEnabled) {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ScanDefaults.cameraContainerId())
          } else {
            addRule(RelativeLayout.ABOVE, R.id.button_holder_VG)
          }
        }
        view.layoutParams = rlHst
        rootView.findViewById<RelativeLayout>(ScanDefaults.cameraContainerId()).addView(view)
      }
      // Assigned even when rootView is null, in which case the view is never attached.
      captureView = view
    }
  }

  private fun DocumentCaptureExperience.configureExperience() {
    val rotateImage = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_rotate_transparent)
    // If the drawable cannot be decoded, the messages keep their current icons.
    if (null != rotateImage) {
      val icons = arrayOf(rotateImage)
      capturedMessage.messageIcons = icons
      holdSteadyMessage.messageIcons = icons
      centerMessage.messageIcons = icons
      zoomInMessage.messageIcons = icons
      zoomOutMessage.messageIcons = icons
      holdParallelMessage.messageIcons = icons
      rotateMessage.messageIcons = icons
    }

    val textSizeInPixels: Float = activity.resources.getDimension(R.dimen.font_size_general)
    // getDimension returns pixels as a float, for example 15.75 rounds to 16.
    val textSize: Int = textSizeInPixels.roundToInt()
    zoomInMessage.setTextSize(textSize)
    zoomOutMessage.setTextSize(textSize)
    userInstructionMessage.setTextSize(22)

    userInstructionMessage.orientation = CaptureMessage.KUIMessageOrientation.PORTRAIT
    // Only A4 and the two vehicle registration types force every message to portrait; other types
    // keep their defaults, apart from the instruction message set above.
    when (documentType) {
      DocumentType.A4, DocumentType.VEHICLE_REGISTRATION_2, DocumentType.VEHICLE_REGISTRATION_3 -> {
        val portraitOrientation = CaptureMessage.KUIMessageOrientation.PORTRAIT
        centerMessage.orientation = portraitOrientation
        zoomInMessage.orientation = portraitOrientation
        zoomOutMessage.orientation = portraitOrientation
        holdParallelMessage.orientation = portraitOrientation
        holdSteadyMessage.orientation = portraitOrientation
        userInstructionMessage.orientation = portraitOrientation
        rotateMessage.orientation = portraitOrientation
      }
      else -> Unit
    }
  }

  /**
   * Switches the screen back to camera mode, then triggers the capture, whose result arrives later
   * in onImageCapturedEvent. With no experience, only the views change.
   */
  private fun takePicture() {
    ensureCaptureView()

    headerView?.let { it.visible = true }
    captureView?.let { it.visible = true }
    actionButton?.let { it.visible = true }

    reviewControl?.let { it.visible = false }
    acceptButton?.let { it.visible = false }
    retakeButton?.let { it.visible = false }
    galleryButton?.let { it.visible = uploadEnabled }

    // The previous review image's buffers are freed before a new capture replaces it.
    reviewControl?.image?.let { clearImageBuffers(it) }

    captureExperience?.takePicture()
  }

  /**
   * Always switches to review mode; the flag gates only the retake and accept buttons. It is false
   * while processing runs, so the user cannot act on an unprocessed image, and true once a result
   * is shown.
   */
  private fun setReviewButtonsVisible(visible: Boolean) {
    actionButton?.let { it.visible = false }
    captureView?.let { it.visible = false }
    headerView?.let { it.visible = false }

    reviewControl?.let { it.visible = true }
    // Accept is only ever shown here, never hidden: with false, it keeps the state takePicture
    // left it in. It also needs a submit action.
    if (config.submitAction != null && visible) acceptButton?.let { it.visible = true }
    retakeButton?.let { button ->
      button.visible = visible
      val locale = activity.resources.configuration.locale
      button.text = activity.getString(com.cyvaren.R.string.img_review_retake).uppercase(locale)
    }
    acceptButton?.let { button ->
      val locale = activity.resources.configuration.locale
      button.text = activity.getString(com.cyvaren.R.string.img_review_accept).uppercase(locale)
    }
    galleryButton?.let { it.visible = false }
  }

  private fun setReviewImage(image: Image?) {
    runCatching {
      reviewControl?.apply {
        clearHighlights()
        clearImage()
        setImage(image)
      }
    }.onFailure {
      Timber.i(it)
      // If the image cannot be displayed, the screen returns to the camera.
      takePicture()
    }
    // Rewired for every new review image, because onScanAdded and submitScans point the accept
    // button at submitScans.
    acceptButton?.setOnClickListener { onAcceptClick() }
  }

  private fun onAcceptClick() {
    reviewControl?.image?.let { saveImageBitmap(it) }
  }

  override fun onImageCapturedEvent(imagesCaptured: IImagesCaptured?) {
    // Analytics are sent at once; review setup and the first, cropped pass go through
    // MainThreadRunner.runOnMain.
    trackScanEvent()
    MainThreadRunner.runOnMain {
      setReviewImage(imagesCaptured?.primaryImage)
      setReviewButtonsVisible(false)
      cropEnabled = true
      processImage(reviewControl?.image)
      progressDialog?.show()
    }
  }

  /**
   * Second pass: the same review image is processed again with cropping off. The listener is
   * removed here and added back by processImage.
   */
  private fun startProcessing() {
    cropEnabled = false
    imageProcessor?.removeImageOutEventListener(this)
    processImage(reviewControl?.image)
    progressDialog?.show()
  }

  private fun processImage(image: Image?) {
    // A thrown exception is handled like an empty result: a cropped job that throws leads to
    // startProcessing, and an uncropped one leads to showResultScreen.
    imageProcessor?.addImageOutEventListener(this)
    runCatching {
      val procSettings = ImageProcessorConfiguration(processorSettings)
      if (cropEnabled) {
        procSettings.targetFrameCropType =
          TargetFrameCropType.TARGET_FRAME_CROP_ON
      } else {
        procSettings.targetFrameCropType =
          TargetFrameCropType.TARGET_FRAME_CROP_OFF
      }
      imageProcessor?.processImage(image, procSettings)
    }.onFailure {
      Timber.i(it)
      progressDialog?.dismiss()
      if (cropEnabled) startProcessing() else showResultScreen()
    }
  }

  override fun imageOut(eventArgs: ImageProcessor.ImageOutEvent?) {
    imageProcessor?.removeImageOutEventListener(this)
    progressDialog?.dismiss()
    // A non-null image ends the cycle: the review buttons return, and the processed image replaces
    // the raw one in reviewControl, which onAcceptClick later saves.
    eventArgs?.image?.let {
      setReviewButtonsVisible(true)
      runCatching { reviewControl?.setImage(it) }
        .onFailure {
          Timber.i(it)
        }
      return
    }
    // A null image takes the same fallback as a processing exception.
    if (cropEnabled) startProcessing() else showResultScreen()
  }

  private fun saveImageBitmap(image: Image) {
    // The file is written before the bitmap is recycled, because compressing needs the pixels.
    // onScanAdded runs only after the URI is added, so a submit triggered there includes this scan.
    val urisBefore = selectedUris.size
    saveBitmapToFile(image.imageBitmap)
    // Comparing sizes shows whether saveBitmapToFile queued a URI, since it signals failure only
    // by not adding one.
    if (selectedUris.size > urisBefore) onScanAdded()
    // Release Image resources
    image.imageBitmap.recycle()
    clearImageBuffers(image)
  }

  private fun clearImageBuffers(image: Image) {
    // Both steps share one runCatching, so a throw from the first skips the second and is only
    // logged.
    runCatching {
      image.imageClearBitmap()
      image.imageClearFileBuffer()
    }.onFailure { Timber.i(it) }
  }

  private fun submitScans() {
    // With no submit action, nothing happens, not even a reset. Otherwise each queued URI becomes
    // one parameter named by its index: two scans give image_0 and image_1, with JPEG assumed when
    // the type is empty.
    config.submitAction?.let { action ->
      var actionLink: Link? = action.link?.copy()
      actionLink?.apply {
        additionalParameters = selectedUris.mapIndexed { index, uri ->
          val mimeType = MediaUtils.getMimeType(activity, uri)
          RequestParameter(
            "image_$index",
            if (TextUtils.isEmpty(mimeType)) MediaUtils.JPEG_TYPE else mimeType.toMediaType(),
            MediaUtils.readUriBytes(uri),
            MediaUtils.getFileName(uri)
          )
        }
      }
      // Queue and count reset before navigating, so the next capture starts a new batch at zero.
      selectedUris = arrayListOf()
      updateCountBadge()
      scanCount = 0
      RedirectHelper.navigateToLink(actionLink, hostFragment)
      // Until setReviewImage rewires it, accept now calls submitScans directly.
      acceptButton?.setOnClickListener { submitScans() }
    }
  }

  private fun updateCountBadge() {
    galleryBadge?.let {
      // Hidden at zero; otherwise it shows the queue size.
      it.visible = selectedUris.isNotEmpty()
      it.text = selectedUris.size.toString()
    }
  }

  private fun onScanAdded() {
    // Handle scan completion
    scanCount++
    if (scanCount == maxScans) {
      // Counting one per scan and checking for equality: with maxScans 3, the third accepted scan
      // submits all three.
      submitScans()
      return
    }

    // On a two-sided document, the first side leads straight back to the camera with a back-side
    // instruction. A single-sided batch instead lets retake start another page's capture, or
    // accept submit what is queued.
    if (doubleSided) {
      takePicture()
      initCaptureExperience()
      captureExperience?.userInstructionMessage?.setMessage(activity.getString(R.string.cap_guide_fill_with_doc_verso))
    } else {
      val locale = activity.resources.configuration.locale
      retakeButton?.let {
        it.visible = true
        it.text = activity.getString(R.string.validate_view_spid_secondary_button).uppercase(locale)
      }

      acceptButton?.let { button ->
        config.submitAction?.let { submitAction ->
          button.text = submitAction.title?.uppercase(locale)
          button.setOnClickListener { submitScans() }
        }
      }
    }
  }

  private fun showResultScreen(errorType: DialogHelper.ScanErrorType = DialogHelper.ScanErrorType.SCAN_IMAGE_PROCESSING) {
    // Reached when both processing passes fail; the dialog's callback finishes the activity.
    DialogHelper.showScanError(activity.supportFragmentManager, errorType, null) { activity.finish() }
  }

  private fun isValidMimeType(mimeType: String?): Boolean = when {
    TextUtils.isEmpty(mimeType) -> {
      Timber.i("Fatal error retrieving MIME type of the file chosen by file picker")
      false
    }
    else -> true
  }

  private fun saveBitmapToFile(bitmap: Bitmap) {
    val imageFile = MediaUtils.createImageFile("/scans/")
    val fileStorageUri = Uri.fromFile(imageFile)

    runCatching {
      val fileOutputStream = FileOutputStream(imageFile)
      val saved = fileOutputStream.use { stream ->
        val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
        stream.flush()
        compressed
      }
      if (saved) {
        selectedUris.add(fileStorageUri)
        updateCountBadge()
      }
    }.onFailure { Timber.i(it) }
  }

  private fun trackScanEvent() {
    // Sends one analytics item per capture, and only when a list callback is registered.
    BundleHelper.analytics().listCallback?.let {
      val bundle = AnalyticsItem().apply {
        name = "action"
        type = "GA"
        parameters = hashMapOf(
          "action" to "scan",
          "category" to "CYVAREN",
          "label" to "CNT6"
        )
      }

      it.invoke(listOf(bundle))
    }
  }

  companion object {
    /**
     * Held at class level, so the types from the most recent loadConfiguration are seen by every
     * instance.
     */
    private var documentMimeTypes: List<String> = emptyList()

    /**
     * For example, the list image/jpeg and application/pdf gives "image/jpeg, application/pdf".
     */
    fun joinedMimeTypes(): String = documentMimeTypes.joinToString(", ")
  }
}

/** Stability gating reads the device's motion, so it needs an accelerometer. */
private fun supportsStabilityThreshold(activity: Activity): Boolean =
  (activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
    ?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
