/*
 * Full-screen viewer for one image Uri passed in the launch intent. The image loads on the view's
 * first pre-draw pass, once it is laid out. The toolbar shows the file name from the Uri's path
 * and closes the screen on navigation.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.cm_prod.bad.R
import java.io.File

class ImagePreviewActivity : SingleFragmentActivity(R.layout.lisa_image_preview_layout) {

    companion object {

        fun newIntent(uri: Uri?): Intent =
            SingleFragmentActivity.createIntent(
                EncodedStringLoader.getInstance(),
                ImagePreviewActivity::class.java,
                Bundle().putParcelableExtra("IMAGE_URI_EXTRA", uri)
            )

    }

    private val imageUri: Uri? by lazy {
        intent.getParcelableExtra<Uri>("IMAGE_URI_EXTRA")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lisa_image_preview_layout)
        findViewById<ImageView>(R.id.full_screen_image)?.apply image@{
            viewTreeObserver.apply {
                // This runs once: the listener removes itself before loading, so later draws do
                // not load the image again.
                addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (isAlive) {
                            removeOnPreDrawListener(this)
                        } else {
                            // A dead observer throws when used, so removal goes through the view's
                            // current observer.
                            this@image.viewTreeObserver.removeOnPreDrawListener(this)
                        }
                        loadImage(context, imageUri)
                        // Returning true lets this frame draw.
                        return true
                    }
                })
            }
        }
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            imageUri?.apply {
                path?.apply {
                    // Only the last path segment is shown, e.g. a path ending in /scans/a.jpg
                    // gives a.jpg; a Uri without a path leaves the title as it was.
                    title = File(this).name
                }
            }
            setNavigationOnClickListener {
                finish()
            }
        }
    }

    /** Shows [uri] in this view, fitted inside it; nothing happens without a uri. */
    private fun ImageView.loadImage(context: Context, uri: Uri?) {
        if (uri != null) ImageLoader.get(context).load(uri).fit().centerInside().into(this)
    }

}
