/*
 * Static helpers start a 150 ms ValueAnimator and push each interpolated value into a view: top or
 * left margin, text size, alpha, text or background color, drawable tint, or width. The color
 * helpers interpolate with ArgbEvaluator, and animateDrawableTint calls tintDrawable again on
 * every frame. The helpers share no state; each call creates and starts its own animator.
 * Separately, an instance made with the four-argument constructor acts as a Callable that loads a
 * Lottie composition synchronously from a raw resource.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieCompositionFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Classe pour gérer les animations des vues
 */
public final class ViewAnimations implements Callable {

    /**
     * Fields are set only by the four-argument constructor and are passed unchanged to
     * LottieCompositionFactory.fromRawResSync.
     */
    private WeakReference weakTarget;
    /**
     * This is the fallback passed to fromRawResSync when the weakly held target has been cleared.
     */
    private Context context;
    /**
     * This is the raw resource id handed to fromRawResSync.
     */
    private int slot;
    private String key;

    /**
     * call() needs an instance from the four-argument constructor. With this constructor every
     * field is null, and call() throws NullPointerException at weakTarget.get().
     */
    public ViewAnimations() {
    }

    /**
     * Applique une nouvelle couleur sur un Drawable
     */
    public static Drawable tintDrawable(Drawable drawable, int color, boolean afterLollipop) {
        //Check if the drawable need to be tinted
        if (afterLollipop) {
            //Retirer le tint precedemment applique
            drawable.clearColorFilter();
            //Mutate the drawable so that its state is not shared with other drawables
            final Drawable mutate = drawable.mutate();
            //Appliquer la nouvelle couleur sur le mutateur
            mutate.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The filter was set on the object that mutate() returned, which Drawable.mutate()
            // defines as this same drawable. Invalidating the original therefore redraws it with
            // the new color.
            drawable.invalidateSelf();
            // Callers receive the input drawable itself, now tinted.
            return drawable;
        } else {
            //Wrap the icon to allow tinting
            final Drawable wrap = DrawableCompat.wrap(drawable).mutate();
            //Applique la nouvelle couleur
            DrawableCompat.setTint(wrap, color);
            // DrawableCompat.wrap can return a different object, so callers must use this return
            // value rather than the drawable they passed in.
            return wrap;
        }
    }

    /**
     * Animer la marge haute d'une vue
     */
    public static void animateTopMargin(final View view, int start, int end) {

        //Definir la margin du debut
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        // Every animator in this class runs for 150 ms with the default interpolator.
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float is truncated when cast to int for the margin: 12.7 becomes 12. The
                // last frame still lands on end, because end is an int.
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                // Views whose layout params have no margins are skipped on every frame, while the
                // animator still runs to the end.
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                   ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                   layoutParams.setMargins(layoutParams.leftMargin, (int) value, layoutParams.rightMargin, layoutParams.bottomMargin);
                   // setMargins only changes the params object, so a layout pass is requested to
                   // make the new margin show.
                   view.requestLayout();
                }
            }
        });

        valueAnimator.start();

    }

    /**
     * Animer la marge gauche d'une vue
     */
    public static void animateLeftMargin(final View view, int start, int end) {

        //Definir la margin du debut
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // Only the left margin changes here; the other three are read again from the
                    // params on each frame.
                    layoutParams.setMargins((int) value, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    view.requestLayout();
                }
            }
        });

        valueAnimator.start();

    }

    /**
     * Modifier la taille d'un TextView
     */
    public static void animateTextSize(final TextView textView, float dimFrom, float dimTo) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(dimFrom, dimTo);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                // Values are applied as raw pixels, not sp: passing 14 gives 14 px text, so
                // callers must convert sp to pixels first if needed.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        valueAnimator.start();

    }

    public static void animateAlpha(final View view, float from, float to) {

        //Animer la transparence
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) (animation.getAnimatedValue())).floatValue();
                view.setAlpha(value);
            }
        });
        valueAnimator.start();

    }

    public static void animateTextColor(final TextView textView, int startColor, int endColor) {

        // ArgbEvaluator blends the alpha, red, green and blue channels separately. The int colors
        // are boxed, so each frame yields an Integer.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                textView.setTextColor(value);
            }
        });
        valueAnimator.start();

    }

    public static void animateBackgroundColor(final View view, int startColor, int endColor) {

        // This blends colors the same way as animateTextColor, but applies them to the background.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                view.setBackgroundColor(value);
            }
        });
        valueAnimator.start();

    }

    public static void animateDrawableTint(final Context context, final Drawable drawable, final ImageView imageView, int startColor, int endColor, final boolean afterLollipop) {
        // Nothing happens when afterLollipop is false: no animator is created and the image keeps
        // its current tint.
        if (afterLollipop) {
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            valueAnimator.setDuration(150);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    //Apply a tint on the drawable
                    imageView.setImageDrawable(tintDrawable(drawable, value, afterLollipop));
                    imageView.requestLayout();
                }
            });
            valueAnimator.start();
        }
    }

    public static void animateWidth(final View view, float startWidth, float endWidth) {

        ValueAnimator va = ValueAnimator.ofFloat(startWidth, endWidth);
        va.setDuration(150);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //Lecture de la donnée venant de l'animation
                float width = ((Float) animation.getAnimatedValue()).floatValue();
                // The view must already have layout params. The width is rounded, so 99.5 becomes
                // 100.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = Math.round(width);
                // Assigning the params object back is what triggers the relayout for the new
                // width.
                view.setLayoutParams(lp);
            }
        });
        va.start();

    }

    /**
     * Constructeur pour construire la classe
     */
    public ViewAnimations(WeakReference weakTarget, Context context, int slot, String key) {
        // No argument is checked here; a null only shows up when call() runs.
        this.weakTarget = weakTarget;
        this.context = context;
        this.slot = slot;
        this.key = key;
    }

    /**
     * The Lottie factory returns a LottieResult. The raw Callable exposes it as Object, so callers
     * must cast it.
     */
    @Override
    public Object call() throws Exception {
        // Lottie's fromRawRes task: the raw resource is read with the weakly held context, or with
        // the application context once that is gone. Its result and exceptions pass straight through.
        Context target = (Context) weakTarget.get();
        return LottieCompositionFactory.fromRawResSync(target != null ? target : context, slot, key);
    }
}
