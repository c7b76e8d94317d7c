/*
 * Form item that lets the user attach one image or PDF, either from files or from the camera, then
 * preview or remove it. The current attachment lives only in imageUri. bindImage writes incoming
 * values to a file under /scans/, the picker and camera callbacks set imageUri directly, and
 * readValue reads the file back into a ScanImage. Every change to imageUri is followed by
 * updateViews, which toggles the buttons and loads the preview. onCreateView wires the buttons,
 * registers both pickers and adds a one-shot pre-draw refresh. The picker sheet goes through
 * PickerCallbacks, and the camera path first waits for a runtime permission.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ei.lifecycle.observers.CameraPickerLifecycleObserver
import com.ei.lifecycle.observers.FilePickerLifecycleObserver
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.PermissionChecker.Result
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import io.reactivex.disposables.Disposable

/**
 * permissionHandler runs only when the camera permission is refused. By default it shows a
 * permission dialog on the parent fragment manager, built from the permission name and its granted
 * flag. A non-null formItem supplies the title and switches the camera to the overlay picker.
 */
open class ScanItemFragment(
    elementId: Int,
    val fragment: Fragment,
    private val host: ActionDialog2,
    private val imageKey: String?,
    initialValue: ScanImage?,
    contentDescription: String? = null,
    private val pickerTypes: List<FileType> = ScanHelper.mediaTypes,
    private val formItem: FormItemData? = null,
    private val cameraId: Int? = null,
    private val permissionHandler: (Result) -> Unit = { permission ->
        ScanHelper.pickerInvoker(fragment.parentFragmentManager, DialogHost2(permission.name, permission.granted))
    },
) : FormItem<View, ScanImage?>(elementId, contentDescription, initialValue) {

    private val imageViewDelegate = viewOf<ImageView>(inputId)
    // The single record of the attached file, where null means nothing is attached. Every place
    // that sets it calls updateViews afterwards, so the buttons and the preview stay in step.
    private var imageUri: Uri? = null
    private val titleDelegate = viewOf<TextView>(androidx.loader.R.id.title)
    private val selectDelegate = viewOf<FloatingActionButton>(com.cm_prod.bad.R.id.lisa_form_item_select)
    private val fullScreenDelegate = viewOf<FloatingActionButton>(com.cm_prod.bad.R.id.lisa_form_item_full_screen)
    private val deleteDelegate = viewOf<FloatingActionButton>(com.cm_prod.bad.R.id.lisa_form_item_delete)

    private val imageView: ImageView? by imageViewDelegate
    private val titleTextView: TextView? by titleDelegate
    private val pickView: FloatingActionButton? by selectDelegate
    private val fullScreenView: FloatingActionButton? by fullScreenDelegate
    private val deleteView: FloatingActionButton? by deleteDelegate

    // Kept so that onStop can dispose the pending permission request; each new camera request
    // overwrites it.
    private var permissionDisposable: Disposable? = null
    private var filePicker: FilePickerLifecycleObserver? = null
    private var cameraPicker: CameraPickerLifecycleObserver? = null

    private val pickListener = View.OnClickListener { onPickClicked(it) }
    private val fullScreenListener = View.OnClickListener { onPreviewClicked(it) }

    override fun onValueChanged(data: ScanImage?) {
        bindImage(data)
    }

    // Rebuilds the value from the file at imageUri. A value set through bindImage therefore comes
    // back as the bytes written to disk, together with the file name and MIME type looked up for
    // that Uri.
    override fun readValue(): ScanImage? = loadScanImage()

    override fun getView(): ImageView? = imageView

    protected fun loadScanImage(): ScanImage? = imageUri.safeLet(fragment.context) { uri, ctx ->
        val bytes = MediaUtils.readUriBytes(uri)
        val name = MediaUtils.getFileName(uri)
        val mime = MediaUtils.getMimeType(ctx, uri)
        ScanImage(bytes, name, mime?.toMediaTypeOrNull())
    }

    // A null image leaves imageUri as it was and only refreshes the views, while null bytes are
    // written as an empty file. If saving fails, the error goes to ViewUtils.ImageAsset.info and
    // the previous imageUri is kept.
    protected fun bindImage(image: ScanImage?) {
        image?.let {
            runCatching {
                MediaUtils.saveBytes("/scans/", it.base64ImageData ?: ByteArray(0))
            }.onSuccess {
                imageUri = it
            }.onFailure {
                ViewUtils.ImageAsset.info(it)
            }
        }
        updateViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val root = super.onCreateView(inflater, container)
        titleTextView?.text = formItem?.title
        // Shows the image named by imageKey before anything is attached; updateViews replaces it
        // once a file is set.
        ImageLoader.get(root.context)?.load(imageKey)?.into(imageView)

        pickView?.setOnClickListener(pickListener)
        // Deleting only clears imageUri, after which updateViews falls back to the imageKey image
        // and shows the pick button again.
        deleteView?.setOnClickListener {
            imageUri = null
            updateViews()
        }
        fullScreenView?.setOnClickListener(fullScreenListener)

        // The pre-draw listener runs updateViews once, at the first draw, so the buttons and
        // preview reflect a value that was bound before the view existed.
        imageView?.let { view ->
            val observer = view.viewTreeObserver
            observer.addOnPreDrawListener(ScanItemFragment.PreDrawListener(observer, view, this))
        }

        registerPickers()

        // Disposing on stop means a permission answer that arrives after the fragment has stopped
        // never launches the camera or the denial handler.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                permissionDisposable?.dispose()
            }
        })
        return root
    }

    // Creates both pickers from the activity's result registry. The file picker stores the chosen
    // Uri as it is, while a camera result is first downscaled into /scans/; a failed downscale
    // sets imageUri to null.
    private fun registerPickers() {
        val ctx = fragment.activity
        if (ctx != null) {
            ctx.activityResultRegistry?.let { registry ->
                filePicker = FilePickerLifecycleObserver(registry, pickerTypes) { uri ->
                    uri?.let {
                        imageUri = it
                        updateViews()
                    }
                }
                cameraPicker = CameraPickerLifecycleObserver(registry, cameraId) { uri ->
                    uri?.let {
                        imageUri = ScanHelper.resolveScanUri(it, fragment.requireContext())
                        updateViews()
                    }
                }
            }
        }
        // With no activity or registry, both pickers stay null and the sheet's choices do nothing. They
        // live as long as the view, so a view built again takes the keys its pickers held.
        fragment.viewLifecycleOwner.lifecycle.run {
            filePicker?.let { addObserver(it) }
            cameraPicker?.let { addObserver(it) }
        }
    }

    // Asks for CAMERA through PermissionChecker and calls granted or denied depending on the
    // result. Only the latest subscription is kept for disposal.
    private fun requestCameraPermission(
        granted: () -> Unit,
        denied: (Result) -> Unit,
    ) {
        permissionDisposable = PermissionChecker()
            .requestPermission(fragment.requireActivity(), "android.permission.CAMERA")
            .subscribe { perm ->
                if (perm.granted) granted() else denied(perm)
            }
    }

    // With formItem set, the overlay picker is launched with it and no file is prepared here.
    // Otherwise a new file under /scans/ is shared through FileProvider, using the package name as
    // authority, and the camera writes its photo into that Uri. A provider with that authority
    // must be declared, or getUriForFile throws. Without an activity or a camera picker, nothing
    // happens.
    private fun launchCamera() {
        val activity = fragment.activity
        if (formItem != null) {
            cameraPicker?.launchOverlayPicker(formItem)
        } else if (activity != null) {
            val picker = cameraPicker
            if (picker != null) {
                val authority = activity.packageName
                val destination = MediaUtils.createImageFile("/scans/")
                val uri = FileProvider.getUriForFile(activity, authority, destination)
                picker.launchCameraCapture(uri)
            }
        }
    }

    // Example: with imageUri set, pick is hidden while full screen and delete are shown; after a
    // delete the reverse holds. The preview loads the file itself, or a rendered first page for
    // PDFs. When no preview was produced (shown is null), it falls back to the imageKey image.
    private fun updateViews() {
        val hasImage = imageUri != null
        pickView?.let { it.setVisible(!hasImage) }
        fullScreenView?.let { it.setVisible(hasImage) }
        deleteView?.setVisible(hasImage)

        imageView?.let { view ->
            val shown = imageUri.safeLet(view.context) { uri, ctx ->
                // PDFs are displayed through a rendered preview image
                val displayUri = if (MediaUtils.getMimeType(ctx, uri) == "application/pdf") {
                    uri.toPdfThumbnail(ctx, "/scans/")
                } else {
                    uri
                }
                ImageLoader.get(ctx).load(displayUri).into(view)
            }
            if (shown == null) {
                ImageLoader.get(view.context)?.load(imageKey)?.into(view)
            }
        }
    }

    // Each click points the shared host dialog at a new PickerCallbacks for this item before
    // showing it, using the dialog's class name as tag. Without an activity the click is ignored.
    private fun onPickClicked(view: View) {
        val activity = fragment.activity
        if (activity != null) {
            val dialog = host
            dialog.contentHolder = ScanItemFragment.PickerCallbacks(this)
            dialog.show(activity.supportFragmentManager, dialog.javaClass.name)
        }
    }

    // PDFs open in an external viewer for that MIME type, and every other file goes to
    // ImagePreviewActivity.
    private fun onPreviewClicked(view: View) {
        val uri = imageUri
        if (uri != null && MediaUtils.getMimeType(view.context, uri) == "application/pdf") {
            MediaUtils.startViewIntent(imageUri, "application/pdf")
        } else {
            view.context.startActivity(ImagePreviewActivity.newIntent(imageUri))
        }
    }

    // Refreshes the preview once, as soon as the image view is about to be drawn
    class PreDrawListener(
        private val observer: ViewTreeObserver,
        private val view: View,
        private val scanItem: ScanItemFragment,
    ) : ViewTreeObserver.OnPreDrawListener {
        /**
         * A dead observer can no longer be used, so in that case the listener is removed from the
         * view's current observer instead. Returning true lets the pending draw go ahead.
         */
        override fun onPreDraw(): Boolean {
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            scanItem.updateViews()
            return true
        }
    }

    // Choices offered by the picker sheet: pick a file or take a photo
    class PickerCallbacks(
        private val scanItem: ScanItemFragment,
    ) : DimensionBase() {
        /**
         * The sheet's first choice opens the file picker, and does nothing when the pickers were
         * never created.
         */
        override fun apply() {
            scanItem.filePicker?.launchFilePicker()
        }

        /**
         * The second choice takes a photo. The camera launches only after CAMERA is granted;
         * otherwise permissionHandler receives the result.
         */
        override fun reset() {
            scanItem.requestCameraPermission({ scanItem.launchCamera() }, scanItem.permissionHandler)
        }
    }
}

/** A picture of the PDF's first page, saved under [imageDir]; the PDF itself when it cannot be drawn. */
private fun Uri.toPdfThumbnail(context: Context, imageDir: String): Uri = runCatching {
    // Any failure here, including a null descriptor or an unreadable PDF, falls back to the
    // original Uri through getOrDefault. The bitmap matches the first page's size and is filled
    // white first, so transparent areas of the page do not show through in the preview.
    context.contentResolver.openFileDescriptor(this, "r")!!.use { descriptor ->
        PdfRenderer(descriptor).use { renderer ->
            renderer.openPage(0).use { page ->
                val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                MediaUtils.saveBitmap(imageDir, bitmap)
            }
        }
    }
}.getOrDefault(this)
