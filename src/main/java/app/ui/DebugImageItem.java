/*
 * A full-width debug row that loads an image file into its image view and reports back once the
 * image has been laid out. createView starts the load with an ImageLoadCallback. On success, the
 * callback waits for the next global layout, then removes itself and passes the measured ImageView
 * to the row's ImageLoadListener. Load errors are ignored, so the listener is called only after a
 * successful load.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cm_prod.bad.R;

import java.io.File;

/**
 * An {@link app.ui.ListItem2 ListItem} that displays an image.
 */
public final class DebugImageItem extends app.ui.ListItem2
{
    private File imageFile;
    private ImageLoadListener listener;

    public DebugImageItem(File imageFile, ImageLoadListener listener)
    {
        super(R.layout.spid_debug_image_full_width);
        this.imageFile = imageFile;
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent)
    {
        final View result = super.createView(inflater, parent);
        final ImageView imageView = result.findViewById(R.id.image);
        // The loader's entry for the file is invalidated before loading; a failure here is only
        // logged, and the load still goes ahead.
        try
        {
            ImageLoader.get(result.getContext()).invalidate(imageFile);
        }
        catch (Exception e)
        {
            ViewUtils.ImageAsset.verbose("No debug image to invalidate");
        }

        ImageLoader.get(result.getContext())
                .load(imageFile)
                .into(imageView, new ImageLoadCallback(this, imageView));

        return result;
    }

    @Override
    public int getSubtitleViewId()
    {
        return androidx.loader.R.id.text;
    }

    @Override
    public int getTitleViewId()
    {
        return androidx.loader.R.id.title;
    }


    /**
     * Receives the ImageView once it has been measured after a successful load.
     */
    public interface ImageLoadListener
    {
        void onImageLoaded(ImageView imageView);
    }

    /**
     * Keeps its owner so that it can reach the owner's listener, which may be null.
     */
    final class ImageLoadCallback implements com.squareup.picasso.Callback, ViewTreeObserver.OnGlobalLayoutListener
    {
        private DebugImageItem owner;
        private ImageView imageView;

        ImageLoadCallback(DebugImageItem owner, ImageView imageView)
        {
            this.owner = owner;
            this.imageView = imageView;
        }

        @Override
        public void onError(Exception e)
        {
        }

        /**
         * Registers for the next global layout, so the listener is notified once the image is measured.
         */
        @Override
        public void onSuccess()
        {
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        /**
         * Stops listening for layouts and passes the measured image to the listener.
         */
        @Override
        public void onGlobalLayout()
        {
            // Removing the listener first means the notification happens at most once per
            // successful load.
            imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (owner.listener != null)
            {
                owner.listener.onImageLoaded(imageView);
            }
        }

    }
}
