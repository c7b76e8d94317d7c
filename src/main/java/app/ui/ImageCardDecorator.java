/*
 * A layout rule for the image view of a list item whose output field carries a Shape format.
 * handleField resets the image view's layout, then registers a pre-draw listener. Once a drawable
 * is loaded, that listener sets the view's height from the shape's ratio and then removes itself.
 * The weak map remembers the listener registered for each image view, so binding the same view
 * again replaces the pending listener instead of adding another.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cm_prod.bad.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageCardDecorator extends app.ui.LayoutPositionRule
{
    /**
     * Weak keys let discarded image views be collected, and the weak values keep this map from
     * holding the listeners alive.
     */
    private final Map<ImageView, WeakReference<ViewTreeObserver.OnPreDrawListener>> pendingListeners = new WeakHashMap<>();

    public ImageCardDecorator()
    {
        super(R.id.image);
    }

    /**
     * Matches only when the base rule matches and the field lists at least one Shape format; a
     * null format list never matches.
     */
    @Override
    public boolean matchesField(SpidItem item, app.ui.OutputField field)
    {
        Checks.checkNotNullParameter(field, "");
        if (super.matchesField(item, field))
        {
            List<KeyedValue> formats = field.getFormats();
            if (formats != null)
            {
                List<KeyedValue> shapes = new ArrayList<>();
                for (KeyedValue format : formats)
                {
                    if (format instanceof Shape)
                    {
                        shapes.add(format);
                    }
                }
                return !shapes.isEmpty();
            }
        }
        return false;
    }

    @Override
    public boolean handleField(View view, app.ui.OutputField field, SpidItem item)
    {
        Checks.checkNotNullParameter(view, "");
        Checks.checkNotNullParameter(field, "");
        final ImageView imageView = view.findViewById(R.id.image);
        if (imageView != null)
        {
            fixLayout(imageView, item);
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            // A dead observer can no longer take listeners, so in that case only the layout reset
            // is applied.
            vto = vto.isAlive() ? vto : null;
            if (vto != null)
            {
                // The one-element array lets the anonymous listener refer to itself so that it can
                // unregister.
                final ViewTreeObserver.OnPreDrawListener[] listener = { null };
                listener[0] = new ViewTreeObserver.OnPreDrawListener()
                                  {
                                      @Override
                                      public boolean onPreDraw()
                                      {
                                          boolean drawn = adjustImageHeight(ImageCardDecorator.this, imageView, field);
                                          if (drawn)
                                          {
                                              ViewTreeObserver observer = imageView.getViewTreeObserver();
                                              observer = observer.isAlive() ? observer : null;
                                              if (observer != null)
                                              {
                                                  observer.removeOnPreDrawListener(listener[0]);
                                              }
                                          }
                                          // Until a drawable is loaded, drawing goes ahead
                                          // unchanged. Once the height is set, this frame is
                                          // skipped so the requested layout can apply the new
                                          // height before drawing.
                                          return !drawn;
                                      }
                                  };
                // Any listener left from an earlier binding of this view is removed first, so at
                // most one listener is pending per image view.
                WeakReference<ViewTreeObserver.OnPreDrawListener> previous = pendingListeners.remove(imageView);
                ViewTreeObserver.OnPreDrawListener previousListener = previous != null ? previous.get() : null;
                if (previousListener != null)
                {
                    vto.removeOnPreDrawListener(previousListener);
                }
                vto.addOnPreDrawListener(listener[0]);
                pendingListeners.put(imageView, new WeakReference<>(listener[0]));
            }
        }
        // Returns false in every path.
        return false;
    }

    /**
     * Sets some basic properties of the View that depend on the item type or view type
     *
     * @param v    ImageView to set
     * @param item the item of the AdapterView
     */
    private void fixLayout(ImageView v, SpidItem item)
    {
        // Ratio views get their ratios reset, and Lottie views in confirmation or information
        // layouts get parent adjustments. The sizing below applies to every image view.
        if (v instanceof app.ui.RatioLayout)
        {
            ((app.ui.RatioLayout) v).resetRatios();
        }
        else if (v instanceof app.ui.AutoPlayLottieView && item != null)
        {
            if (item.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation) || item.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation_contrast))
            {
                ConstraintLayout par = ((app.ui.AutoPlayLottieView) v).getParent() instanceof ConstraintLayout ? (ConstraintLayout) ((app.ui.AutoPlayLottieView) v).getParent() : null;
                if (par != null)
                {
                    // Left, top and right padding are cleared; only the bottom padding is kept.
                    par.setPadding(0, 0, 0, par.getPaddingBottom());
                    View action = par.findViewById(R.id.inline_action);
                    if (action != null)
                    {
                        ConstraintLayout.LayoutParams lp = action.getLayoutParams() instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) action.getLayoutParams() : null;
                        if (lp != null)
                        {
                            // The inline action loses its bottom constraint.
                            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                        }
                        action.invalidate();
                    }
                    par.invalidate();
                }
            }
            else if (item.isLayoutEqualsToResource(R.layout.spid_item_detail_information))
            {
                ConstraintLayout par = ((app.ui.AutoPlayLottieView) v).getParent() instanceof ConstraintLayout ? (ConstraintLayout) ((app.ui.AutoPlayLottieView) v).getParent() : null;
                if (par != null)
                {
                    par.setPadding(0, 0, 0, par.getPaddingBottom());
                    par.invalidate();
                }
            }
        }

        ViewGroup.MarginLayoutParams lp = v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) v.getLayoutParams() : null;
        if (lp != null)
        {
            // Full width, height from the content and no margins; applyRatio later replaces the
            // height once a drawable is there.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.setMargins(0, 0, 0, 0);
        }
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v.invalidate();
    }

    /**
     * Sets the height of the ImageView based on the ratio of its shape
     *
     * @param iv ImageView to set
     * @return <code>true</code> only when the Drawable is available
     */
    private boolean applyRatio(ImageView iv, OutputField outputField)
    {
        if (iv.getDrawable() == null) //Don't continue if there isn't a drawable loaded
        {
            return false;
        }
        else
        {
            // Square is the fallback when the field has no Shape format; otherwise the first Shape
            // in format order wins.
            Shape shape = Shape.Square.INSTANCE;
            List<KeyedValue> items = outputField.getFormats();
            if (items != null)
            {
                List<KeyedValue> availableShapes = new ArrayList<>();
                for (KeyedValue format : items)
                {
                    if (format instanceof Shape)
                    {
                        availableShapes.add(format);
                    }
                }
                Shape firstShape = (Shape) CollectionsKt.firstOrNull(availableShapes);
                if (firstShape != null)
                {
                    shape = firstShape;
                }
            }

            float ratio = shape.getRatio();
            // The height is the current width divided by the ratio, truncated: a width of 300 with
            // a ratio of 1.5 gives 200.
            iv.getLayoutParams().height = (int) (iv.getWidth() / ratio);
            iv.requestLayout();
            return true;
        }
    }

    /**
     * Static entry point that lets the pre-draw listener reach the private applyRatio.
     */
    public static final boolean adjustImageHeight(app.ui.ImageCardDecorator decorator, ImageView imageView, app.ui.OutputField outputField)
    {
        return decorator.applyRatio(imageView, outputField);
    }
}
