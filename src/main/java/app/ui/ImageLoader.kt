package app.ui

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * The app's image loader: the Picasso instance PicassoApplication installs (with its cache and
 * request interceptor), under the names the screens use.
 */
object ImageLoader {

    @JvmStatic
    fun get(context: Context): Picasso = Picasso.get()

    @JvmStatic
    fun with(context: Context): Picasso = Picasso.get()

    @JvmStatic
    fun getInstance(context: Context): Picasso = Picasso.get()

    /** Loads [url] into [view]; nothing happens without a view or a url. */
    @JvmStatic
    fun loadImage(view: ImageView?, url: String?) {
        if (view != null && !url.isNullOrEmpty()) Picasso.get().load(url).into(view)
    }
}
