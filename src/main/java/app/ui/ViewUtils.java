/*
 * Gathers helpers and animation support types that are mostly independent of one another:
 * main-thread dispatch, soft-keyboard control, static forwarders to view extension functions, and
 * logcat logging under one tag. An instance acts as a Presenter.OffsetCallback that forwards each
 * update to its presenter together with a fixed index. TransformState turns its keyframe
 * animations into one reused Matrix once setProgress has moved them. KeyframeGroup pairs each mask
 * with its path and opacity animations. FontLoader resolves and caches typefaces by family and
 * style, Font.wrapText breaks text into lines by measured width, and AttrIds holds fixed integer
 * tables set by a static initializer.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewGroupKt;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.ScaleXY;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Instances matter only as an offset callback. Every other member is static or a nested type and
 * needs no ViewUtils instance.
 */
public final class ViewUtils implements Presenter.OffsetCallback {
    /** The app log (AppLogger) under the names its callers use. */
    public static final AppLogger log = AppLogger.INSTANCE;
    /**
     * All three fields hold the same AppLogger.INSTANCE, so logging through log, logger or
     * imageAsset reaches one object.
     */
    public static final AppLogger logger = AppLogger.INSTANCE;
    public static final AppLogger imageAsset = AppLogger.INSTANCE;

    /** Runs [block] on the main thread: now when called there, else posted to it. */
    public static void runOnMainThread(final kotlin.jvm.functions.Function0<kotlin.Unit> block) {
        // Looper.myLooper() returns null on a thread that has no Looper, which fails this
        // comparison and so also takes the posting branch. On the main thread the block finishes
        // before this method returns. From any other thread it runs later, so the caller cannot
        // rely on its effects right after the call.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            block.invoke();
        } else {
            // Each posting call builds a new Handler bound to the main Looper.
            // KeyframeGroup.runOnMainThread does the same dispatch with one cached Handler and
            // takes a plain Runnable instead of a Kotlin function.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    block.invoke();
                }
            });
        }
    }


    /**
     * presenter and index are set only by the two-argument constructor. onUpdate needs such an
     * instance, because the no-argument constructor leaves presenter null.
     */
    private Presenter presenter;
    private int index;

    public ViewUtils(Presenter presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }

    @Override
    public void onUpdate(UpdateEvent event) {
        // Tags the event with this callback's index so the presenter can tell which slot sent it.
        // The index is fixed at construction and never changes afterwards.
        presenter.applyUpdate(index, event);
    }

    public ViewUtils() {
    }

    /**
     * Runs as a Runnable that asks its Refresher to refresh, and separately offers static lookups
     * of the app version through the PackageManager. run() needs the one-argument constructor,
     * since the no-argument one leaves target null.
     */
    public static final class AppVersion implements Runnable {
        private Refresher target;

        public AppVersion(Refresher target) {
            this.target = target;
        }

        public static Integer getVersionCode(Context context) {
            try {
                // The ComponentName is built only to read back its package name, which is the
                // context's own package. Flags 0 ask PackageManager for nothing beyond the basic
                // PackageInfo.
                ComponentName comp = new ComponentName(context, context.getClass());
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
                // The int versionCode is boxed into Integer so that the missing-package case can
                // be reported as null instead of an exception. Callers must check for null before
                // unboxing.
                return pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Only NameNotFoundException is turned into null. Any other exception from the
                // lookup reaches the caller unchanged.
                return null;
            }
        }

        public static String getVersionName(Context context) {
            try {
                ComponentName comp = new ComponentName(context, context.getClass());
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
                // Same lookup as getVersionCode. versionName is returned as stored and may itself
                // be null, so a null result does not by itself mean the package lookup failed.
                return pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        public void run() {
            target.refresh();
        }

        public AppVersion() {
        }
    }

    public static void hideKeyboard(@NonNull View view) {
        hideKeyboard(view, view.getContext());
    }

    public static void hideKeyboard(@NonNull View view, @NonNull Context context) {
        // A view whose context is a ContextWrapper rather than the Activity itself fails this
        // check, and then only the input method call runs. The two-argument overload lets callers
        // pass the Activity directly. The window's soft input mode stays set to hidden after the
        // call, so it also applies when the window regains focus later.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(@NonNull View view) {
        showKeyboard(view, view.getContext());
    }

    /**
     * Mirrors hideKeyboard. An Activity context first has its window soft input mode set to
     * visible. The input method manager is then asked to show input for this view with
     * SHOW_IMPLICIT, which marks the request as implicit rather than a direct user request.
     */
    public static void showKeyboard(@NonNull View view, @NonNull Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // Static forms of the view extensions in ShapeData.kt, for callers that pass the view first.
    public static void setVisible(@NonNull View view, boolean visible) {
        // Each forwarder below passes its arguments unchanged and returns the extension's result.
        // Their behaviour on null text, null drawables or null views is therefore whatever
        // ShapeDataKt defines.
        ShapeDataKt.setVisible(view, visible);
    }

    public static boolean isGone(@NonNull View view) {
        return ShapeDataKt.isGone(view);
    }

    @Nullable
    public static ViewGroup getParentGroup(@Nullable View view) {
        return ShapeDataKt.getParentGroup(view);
    }

    public static void setTextOrHide(@NonNull TextView view, @Nullable CharSequence text) {
        ShapeDataKt.setTextOrHide(view, text);
    }

    public static void setImageOrHide(@NonNull ImageView view, @Nullable Drawable drawable) {
        ShapeDataKt.setImageOrHide(view, drawable);
    }

    public static void setImeAction(@NonNull EditText view, @Nullable String label, int imeAction,
                                    @Nullable Function1<? super EditText, Unit> onAction) {
        ShapeDataKt.setImeAction(view, label, imeAction, onAction);
    }

    public static int measureTextWidth(@NonNull TextView view) {
        return ShapeDataKt.measureTextWidth(view);
    }

    @Nullable
    public static Fragment findFragment(@NonNull View view) {
        return ShapeDataKt.findFragment(view);
    }

    public static void doOnGlobalLayout(@NonNull View view, @NonNull Function0<Unit> block) {
        ShapeDataKt.doOnGlobalLayout(view, block);
    }

    @NonNull
    public static Sequence<View> childSequence(@NonNull ViewGroup group) {
        return ShapeDataKt.childSequence(group);
    }

    @NonNull
    public static Sequence<View> children(@NonNull ViewGroup group) {
        // Unlike childSequence, this goes to the androidx core extension. That extension yields
        // the group's children lazily, in index order, each time the sequence is iterated.
        return ViewGroupKt.getChildren(group);
    }

    /**
     * Both forward to ImageAsset's logcat methods, so they log under ImageAsset's single tag.
     * info(Throwable) logs at info level with the stack trace attached.
     */
    public static void info(Throwable error) {
        ImageAsset.info(error);
    }

    public static void error(String message) {
        ImageAsset.error(message);
    }

    /**
     * Describes one image asset by width, height, id and file location. The decoded Bitmap is
     * attached afterwards through setBitmap, and getBitmap returns null until then. The class also
     * carries the app's static logging entry points.
     */
    public static final class ImageAsset {
        private Bitmap bitmap;
        private int width;
        private int height;
        private String id;
        private String fileName;
        private String dirName;

        public ImageAsset(int width, int height, String id, String fileName, String dirName) {
            this.width = width;
            this.height = height;
            this.id = id;
            this.fileName = fileName;
            this.dirName = dirName;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getFileName() {
            return fileName;
        }

        public int getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public ImageAsset() {
        }

        // Logging hooks; intentionally empty.
        public static void logError(String message) {
        }

        public static void logError(String tag, String message) {
        }

        public static void logError(Throwable error) {
        }

        public static void logWarning(String message) {
        }

        public static void logWarning(String tag, String message) {
        }

        public static void logWarning(Throwable error, String message) {
        }

        public static void logInfo(String message) {
        }

        public static void logInfo(String tag, String message) {
        }

        public static void logDebug(String message) {
        }

        public static void logDebug(String tag, String message) {
        }

        public static void logDebug(Throwable error) {
        }

        public static void logVerbose(String message) {
        }

        public static void logVerbose(String tag, String message) {
        }

        // The app's log calls, written to logcat under one tag.
        private static final String LOG_TAG = "App";

        /**
         * String.valueOf turns a null message into the text null, so a null argument is logged as
         * that text rather than passed to Log as null.
         */
        public static void info(String message) {
            Log.i(LOG_TAG, String.valueOf(message));
        }

        public static void info(Throwable error) {
            // The message is the throwable's toString(), and passing the throwable as the third
            // argument makes logcat append its stack trace.
            Log.i(LOG_TAG, String.valueOf(error), error);
        }

        public static void error(String message) {
            // error, warn, debug and verbose follow the same pattern as info and differ only in
            // logcat priority, so logcat level filters treat them separately.
            Log.e(LOG_TAG, String.valueOf(message));
        }

        public static void error(Throwable error) {
            Log.e(LOG_TAG, String.valueOf(error), error);
        }

        public static void warn(String message) {
            Log.w(LOG_TAG, String.valueOf(message));
        }

        public static void debug(String message) {
            Log.d(LOG_TAG, String.valueOf(message));
        }

        public static void verbose(String message) {
            Log.v(LOG_TAG, String.valueOf(message));
        }
    }

    public static final class ShapeGroup {
        private final List<TrimPathContent> items = new ArrayList<>();

        public void add(TrimPathContent item) {
            items.add(item);
        }

        public void drawAll(Path dst) {
            // Walks from the last added item back to the first, so each trim works on the path as
            // already changed by the items added after it. applyTrimPathIfNeeded returns nothing
            // and works on dst directly. An empty group leaves dst as it was.
            for (int i = items.size() - 1; i >= 0; i--) {
                Utils.applyTrimPathIfNeeded(dst, items.get(i));
            }
        }


    }

    /**
     * Keeps a list of masks and builds a path animation and an opacity animation for each mask.
     * The three lists line up by index, so pathKeys.get(i) and intKeys.get(i) belong to
     * items.get(i). Separately, it holds a lazily made main-thread Handler for runOnMainThread.
     */
    public static final class KeyframeGroup {
        private List<Mask> items;
        private List<BaseKeyframeAnimation<ShapeData, Path>> pathKeys;
        private List<BaseKeyframeAnimation<Integer, Integer>> intKeys;

        public KeyframeGroup(List<Mask> items) {
            this.items = items;
            // Both lists are sized to the mask count up front. The loop adds exactly one entry to
            // each per mask, which keeps the index pairing. An empty mask list gives two empty
            // lists.
            pathKeys = new ArrayList<>(items.size());
            intKeys = new ArrayList<>(items.size());
            for (int i = 0; i < items.size(); i++) {
                pathKeys.add(items.get(i).getMaskPath().createAnimation());
                intKeys.add(items.get(i).getOpacity().createAnimation());
            }
        }

        /**
         * The getters return the stored lists themselves, so a caller that adds or removes entries
         * breaks the pairing with items.
         */
        public List<BaseKeyframeAnimation<ShapeData, Path>> getPathKeys() {
            return pathKeys;
        }

        public List<Mask> getItems() {
            return items;
        }

        public List<BaseKeyframeAnimation<Integer, Integer>> getIntKeys() {
            return intKeys;
        }

        /**
         * Leaves all three lists null, so the list getters return null on such an instance. Only
         * the static helpers remain usable.
         */
        public KeyframeGroup() {
        }

        private static Handler handler;

        /**
         * Creates the Handler on first use and reuses it afterwards. The null check has no
         * locking, so two threads racing here may each create one. Every such Handler is bound to
         * the main Looper, so posts still land on the main thread.
         */
        private static Handler getHandler() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            return handler;
        }

        /**
         * Compares Looper identities, so a thread without a Looper, where myLooper() is null,
         * counts as not main.
         */
        public static boolean isMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * On the main thread the runnable runs inline and finishes before return. Otherwise it is
         * queued on the main Looper and runs after the main thread's current work.
         */
        public static void runOnMainThread(Runnable runnable) {
            if (isMainThread()) {
                runnable.run();
            } else {
                getHandler().post(runnable);
            }
        }
    }

    /**
     * Holds one keyframe animation per transform property, each null when the source transform
     * lacks it, and builds the transform matrix from their current values. Values move only
     * through setProgress or attached callbacks, so getMatrix reflects the last progress set.
     * addValueCallback can fill a missing property later.
     */
    public static final class TransformState {
        private BaseKeyframeAnimation<PointF, PointF> anchor;
        private BaseKeyframeAnimation<?, PointF> position;
        private BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
        private BaseKeyframeAnimation<Float, Float> rotation;
        private FloatKeyframeAnimation skew;
        private FloatKeyframeAnimation skewAxis;
        /**
         * opacity is an Integer animation, while startOpacity and endOpacity produce Floats.
         * addValueCallback keeps these types when it creates replacement animations.
         */
        private BaseKeyframeAnimation<Integer, Integer> opacity;

        @Nullable
        private BaseKeyframeAnimation<?, Float> startOpacity;
        @Nullable
        private BaseKeyframeAnimation<?, Float> endOpacity;

        /**
         * getMatrix and getMatrixAt both reset and return this same Matrix. A caller that keeps
         * the result sees it overwritten by the next call to either method, so copy it to keep a
         * snapshot.
         */
        private Matrix matrix;
        private Matrix skewMatrix1;
        private Matrix skewMatrix2;
        private Matrix skewMatrix3;
        /**
         * skewValues is a scratch buffer of nine floats that getMatrix refills three times per
         * call, once for each skew matrix.
         */
        private float[] skewValues;

        public TransformState(AnimatableTransform transform) {
            matrix = new Matrix();
            // Each animation is created only when the transform supplies that property. A missing
            // one stays null and is skipped by setProgress, addUpdateListener and getMatrix.
            anchor = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
            position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
            scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
            rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
            skew = transform.getSkew() == null ? null : transform.getSkew().createAnimation();
            // The skew matrices and the nine-slot value buffer are allocated when the transform
            // has a skew at construction, or later when a skew callback creates one.
            if (skew != null) {
                allocateSkewBuffers();
            } else {
                skewMatrix1 = null;
                skewMatrix2 = null;
                skewMatrix3 = null;
                skewValues = null;
            }
            // skewAxis is created independently of skew, so a transform can carry an axis without
            // a skew. getMatrix reads the axis only inside its skew branch and ignores it
            // otherwise.
            skewAxis = transform.getSkewAngle() == null ? null : transform.getSkewAngle().createAnimation();
            if (transform.getOpacity() != null) {
                // No else branch is needed here because the field starts out null.
                opacity = transform.getOpacity().createAnimation();
            }
            if (transform.getStartOpacity() != null) {
                startOpacity = transform.getStartOpacity().createAnimation();
            } else {
                startOpacity = null;
            }

            if (transform.getEndOpacity() != null) {
                endOpacity = transform.getEndOpacity().createAnimation();
            } else {
                endOpacity = null;
            }
        }

        // The skew matrices and the nine-slot value buffer that a skew draws with.
        private void allocateSkewBuffers() {
            skewMatrix1 = new Matrix();
            skewMatrix2 = new Matrix();
            skewMatrix3 = new Matrix();
            skewValues = new float[9];
        }

        /**
         * Clearing all nine slots before each fill matters because each skew matrix sets a
         * different subset of slots. Without it, entries such as MSKEW_X from the first matrix
         * would leak into the second, which never writes that slot.
         */
        private void resetSkewValues() {
            for (int i = 0; i < 9; i++) {
                skewValues[i] = 0f;
            }
        }

        public void addAnimations(BaseLayer layer) {
            // Passes every field as is, including null ones, whereas addUpdateListener and
            // setProgress check each field for null first.
            layer.addAnimation(opacity);
            layer.addAnimation(startOpacity);
            layer.addAnimation(endOpacity);
            layer.addAnimation(anchor);
            layer.addAnimation(position);
            layer.addAnimation(scale);
            layer.addAnimation(rotation);
            layer.addAnimation(skew);
            layer.addAnimation(skewAxis);
        }

        /**
         * Only the animations present at the time of the call receive the listener.
         */
        public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
            if (opacity != null) {
                opacity.addUpdateListener(listener);
            }
            if (startOpacity != null) {
                startOpacity.addUpdateListener(listener);
            }
            if (endOpacity != null) {
                endOpacity.addUpdateListener(listener);
            }
            if (anchor != null) {
                anchor.addUpdateListener(listener);
            }
            if (position != null) {
                position.addUpdateListener(listener);
            }
            if (scale != null) {
                scale.addUpdateListener(listener);
            }
            if (rotation != null) {
                rotation.addUpdateListener(listener);
            }
            if (skew != null) {
                skew.addUpdateListener(listener);
            }
            if (skewAxis != null) {
                skewAxis.addUpdateListener(listener);
            }
        }

        /**
         * Properties are matched by identity against the Defaults constants, so an equal but
         * distinct object is not recognised. TRANSFORM_POSITION_X and TRANSFORM_POSITION_Y match
         * only while position is a SplitDimensionPathKeyframeAnimation; otherwise they fall through to false.
         * Returns false when nothing matched. Returns true when the callback was attached, either
         * to the existing animation or to a new one.
         */
        public <T> boolean addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
            if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
                // A missing animation is replaced by a ValueCallbackKeyframeAnimation holding the callback
                // and a neutral start value. These are (0, 0) for points, a default Scale, 0°
                // rotation and opacity 100 (an Integer here, a Float for start and end opacity).
                // This method neither adds the new animation to a layer nor attaches listeners to
                // it.
                if (anchor == null) {
                    // The raw, unchecked construction compiles for any T. A callback producing the
                    // wrong type shows up as a ClassCastException where getMatrix reads and
                    // assigns the value.
                    anchor = new ValueCallbackKeyframeAnimation(callback, new PointF());
                } else {
                    anchor.setValueCallback((LottieValueCallback<PointF>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_POSITION) {
                if (position == null) {
                    position = new ValueCallbackKeyframeAnimation(callback, new PointF());
                } else {
                    position.setValueCallback((LottieValueCallback<PointF>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_POSITION_X && position instanceof SplitDimensionPathKeyframeAnimation) {
                ((SplitDimensionPathKeyframeAnimation) position).setXValueCallback((LottieValueCallback<Float>) callback);
            } else if (property == LottieProperty.TRANSFORM_POSITION_Y && position instanceof SplitDimensionPathKeyframeAnimation) {
                ((SplitDimensionPathKeyframeAnimation) position).setYValueCallback((LottieValueCallback<Float>) callback);
            } else if (property == LottieProperty.TRANSFORM_SCALE) {
                if (scale == null) {
                    scale = new ValueCallbackKeyframeAnimation(callback, new ScaleXY());
                } else {
                    scale.setValueCallback((LottieValueCallback<ScaleXY>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_ROTATION) {
                if (rotation == null) {
                    rotation = new ValueCallbackKeyframeAnimation(callback, 0f);
                } else {
                    rotation.setValueCallback((LottieValueCallback<Float>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_OPACITY) {
                if (opacity == null) {
                    opacity = new ValueCallbackKeyframeAnimation(callback, 100);
                } else {
                    opacity.setValueCallback((LottieValueCallback<Integer>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_START_OPACITY) {
                if (startOpacity == null) {
                    startOpacity = new ValueCallbackKeyframeAnimation(callback, 100f);
                } else {
                    startOpacity.setValueCallback((LottieValueCallback<Float>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_END_OPACITY) {
                if (endOpacity == null) {
                    endOpacity = new ValueCallbackKeyframeAnimation(callback, 100f);
                } else {
                    endOpacity.setValueCallback((LottieValueCallback<Float>) callback);
                }
            } else if (property == LottieProperty.TRANSFORM_SKEW) {
                if (skew == null) {
                    // Unlike the other properties, a missing skew becomes a FloatKeyframeAnimation
                    // with one keyframe at 0, so getMatrix can call getFloatValue on it. The
                    // buffers are allocated here because the constructor allocated none when the
                    // transform had no skew, and getMatrix writes them whenever skew is set.
                    skew = new FloatKeyframeAnimation(Collections.<Keyframe<Float>>singletonList(new Keyframe<>(0.0f)));
                    allocateSkewBuffers();
                }
                // The callback is set after the branch, so it is attached both to a newly made
                // skew and to an existing one.
                skew.setValueCallback((LottieValueCallback<Float>) callback);
            } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE) {
                if (skewAxis == null) {
                    // skewAxis needs no buffers of its own, because getMatrix reads it only inside
                    // the skew branch, where the buffers already exist.
                    skewAxis = new FloatKeyframeAnimation(Collections.<Keyframe<Float>>singletonList(new Keyframe<>(0.0f)));
                }
                skewAxis.setValueCallback((LottieValueCallback<Float>) callback);
            } else {
                return false;
            }
            return true;
        }

        @SuppressWarnings("ConstantConditions")
        public Matrix getMatrix() {
            // Every call rebuilds from the identity. The operations are written position first,
            // but each pre-operation multiplies on the right, so a point is transformed in reverse
            // order: minus anchor, scale, skew, rotation, then position. Example with anchor
            // (5,5), scale (2,2), position (10,20) and no rotation or skew: the point (5,5) goes
            // to (0,0), stays (0,0), then becomes (10,20). The point (6,5) goes to (1,0), then
            // (2,0), then (12,20).
            matrix.reset();

            PointF pos = position != null ? position.getValue() : null;
            // A zero offset is skipped because translating by (0,0) leaves the matrix unchanged. A
            // null value from the animation is treated the same way.
            if (pos != null && (pos.x != 0 || pos.y != 0)) {
                matrix.preTranslate(pos.x, pos.y);
            }
            if (rotation != null) {
                float rotationAngle;
                // Any rotation animation other than a ValueCallbackKeyframeAnimation must be a
                // FloatKeyframeAnimation, or the cast throws ClassCastException. For the evaluator
                // the angle comes from getFloatValue(), not getValue().
                if (rotation instanceof ValueCallbackKeyframeAnimation) {
                    rotationAngle = rotation.getValue();
                } else {
                    rotationAngle = ((FloatKeyframeAnimation) rotation).getFloatValue();
                }
                // Only an angle of exactly 0 skips preRotate. Any other value, including 360, is
                // applied.
                if (rotationAngle != 0) {
                    matrix.preRotate(rotationAngle);
                }
            }
            if (skew != null) {
                // skewAngle holds cos(90° − axis), which equals sin(axis), and mCos holds sin(90°
                // − axis), which equals cos(axis). With no skewAxis they default to 0 and 1, the
                // same values an axis of 0 gives. Example: an axis of 90 gives skewAngle 1 and
                // mCos 0.
                float skewAngle = skewAxis == null ? 0 : (float) Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));
                float mCos = skewAxis == null ? 1f : (float) Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));
                // aTan is the tangent of the skew angle in degrees, for example 1 for a skew of
                // 45. A skew of 90 gives a very large value because the tangent is unbounded
                // there.
                float aTan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

                resetSkewValues();
                skewValues[Matrix.MSCALE_X] = skewAngle;
                skewValues[Matrix.MSKEW_X] = mCos;
                skewValues[Matrix.MSKEW_Y] = -mCos;
                skewValues[Matrix.MSCALE_Y] = skewAngle;
                skewValues[Matrix.MPERSP_2] = 1f;
                // skewMatrix1 maps (x, y) to (skewAngle·x + mCos·y, −mCos·x + skewAngle·y). This
                // is a rotation, since skewAngle² + mCos² = 1. MPERSP_2 is set to 1 so the matrix
                // stays affine instead of collapsing to zero in that slot.
                skewMatrix1.setValues(skewValues);

                resetSkewValues();
                skewValues[Matrix.MSCALE_X] = 1f;
                skewValues[Matrix.MSKEW_Y] = aTan;
                skewValues[Matrix.MSCALE_Y] = 1f;
                skewValues[Matrix.MPERSP_2] = 1f;
                // skewMatrix2 keeps x and adds aTan·x to y, a shear along the vertical axis.
                skewMatrix2.setValues(skewValues);

                resetSkewValues();
                skewValues[Matrix.MSCALE_X] = skewAngle;
                skewValues[Matrix.MSKEW_X] = -mCos;
                skewValues[Matrix.MSKEW_Y] = mCos;
                skewValues[Matrix.MSCALE_Y] = skewAngle;
                skewValues[Matrix.MPERSP_2] = 1f;
                // skewMatrix3 flips the signs of the off-diagonal entries. That makes it the
                // transpose of skewMatrix1 and so the inverse rotation.
                skewMatrix3.setValues(skewValues);

                // After these preConcat calls the skew is skewMatrix3 × skewMatrix2 × skewMatrix1.
                // A point is rotated by the first matrix, sheared, then rotated back, which moves
                // the shear onto the skew axis. Example with axis 0 and skew 45: (0,1) goes to
                // (1,0), then (1,1), then (−1,1), so (x, y) becomes (x − y, y).
                skewMatrix2.preConcat(skewMatrix1);
                skewMatrix3.preConcat(skewMatrix2);
                matrix.preConcat(skewMatrix3);
            }

            if (this.scale != null) {
                ScaleXY scale = this.scale.getValue();
                // The local scale shadows the field, so this.scale is the animation and scale is
                // its current value. Unlike position, the value is used without a null check, so
                // the animation must return a ScaleXY. An exact 1 on both axes skips preScale.
                if (scale.getScaleX() != 1 || scale.getScaleY() != 1) {
                    matrix.preScale(scale.getScaleX(), scale.getScaleY());
                }
            }

            if (this.anchor != null) {
                PointF anchor = this.anchor.getValue();
                if (anchor.x != 0 || anchor.y != 0) {
                    // Translating by the negated anchor moves the anchor point to the origin, so
                    // the scale, skew and rotation applied after it pivot around the anchor.
                    matrix.preTranslate(-anchor.x, -anchor.y);
                }
            }
            return matrix;
        }

        public Matrix getMatrixAt(float progress) {
            // Interpolates from the identity toward the current position, scale and rotation by
            // progress. Translation grows linearly, scale factors grow geometrically through
            // Math.pow, and rotation grows linearly around the anchor. Skew and the anchor offset
            // are left out. Example at progress 0.5 with position (10,20), scale (4,1) and
            // rotation 90: translate (5,10), scale (2,1), rotate 45°. Progress 0 gives the
            // identity and 1 gives the full values.
            PointF p = position == null ? null : position.getValue();
            ScaleXY s = scale == null ? null : scale.getValue();

            matrix.reset();
            if (p != null) {
                matrix.preTranslate(p.x * progress, p.y * progress);
            }
            if (s != null) {
                // Math.pow returns NaN for a negative base with a non-integer exponent, so a
                // negative scale factor gives NaN here unless progress is a whole number.
                double scaleX = Math.pow(s.getScaleX(), progress);
                double scaleY = Math.pow(s.getScaleY(), progress);
                matrix.preScale((float) scaleX, (float) scaleY);
            }
            if (rotation != null) {
                float rotation = this.rotation.getValue();
                PointF a = anchor == null ? null : anchor.getValue();
                // Rotation pivots on the anchor value directly, whereas getMatrix instead
                // translates by the negated anchor. With no anchor animation the pivot is (0,0).
                // Because of the pre-order, this rotation reaches a point before the scale and the
                // translation.
                matrix.preRotate(rotation * progress, a == null ? 0 : a.x, a == null ? 0 : a.y);
            }
            return matrix;
        }

        @Nullable
        public BaseKeyframeAnimation<?, Integer> getOpacity() {
            return opacity;
        }

        @Nullable
        public BaseKeyframeAnimation<?, Float> getStartOpacity() {
            return startOpacity;
        }

        @Nullable
        public BaseKeyframeAnimation<?, Float> getEndOpacity() {
            return endOpacity;
        }

        /**
         * Pushes one progress value to every animation present, so their values agree on a single
         * point in time before getMatrix reads them. Animations created later by addValueCallback
         * are included because they are stored in the same fields.
         */
        public void setProgress(float progress) {
            if (opacity != null) {
                opacity.setProgress(progress);
            }
            if (startOpacity != null) {
                startOpacity.setProgress(progress);
            }
            if (endOpacity != null) {
                endOpacity.setProgress(progress);
            }
            if (anchor != null) {
                anchor.setProgress(progress);
            }
            if (position != null) {
                position.setProgress(progress);
            }
            if (scale != null) {
                scale.setProgress(progress);
            }
            if (rotation != null) {
                rotation.setProgress(progress);
            }
            if (skew != null) {
                skew.setProgress(progress);
            }
            if (skewAxis != null) {
                skewAxis.setProgress(progress);
            }
        }

        /**
         * Leaves every field null, including matrix, so getMatrix and getMatrixAt need an instance
         * built from an AnimatableTransform.
         */
        public TransformState() {
        }

        @SuppressWarnings("unused")
        public static Intent getYoutubeIntent(String url) {
            // Delegates to FontLoader.buildYoutubeIntent, so a null or non-matching url yields
            // null rather than an Intent.
            return FontLoader.buildYoutubeIntent(url);
        }
    }

    /**
     * Turns a font family and style into a Typeface. The plain family typeface and the styled
     * result are cached in separate maps, so each is built once per key. Fonts come from an
     * optional FontAssetDelegate or from the app's assets, reached through the View that hosts the
     * drawable.
     */
    public static final class FontLoader {
        private MutablePair<String> stringKey;
        private Map<MutablePair<String>, Typeface> keyedTypefaces;
        private Map<String, Typeface> typefaces;
        private String fontExtension;
        private AssetManager assets;
        private FontAssetDelegate delegate;

        public FontLoader(Drawable.Callback drawableCallback, FontAssetDelegate delegate) {
            stringKey = new MutablePair<>();
            keyedTypefaces = new HashMap<>();
            typefaces = new HashMap<>();
            // Only this extension is tried for the fallback asset path. Fonts stored under other
            // extensions must come through the delegate.
            fontExtension = ".ttf";
            this.delegate = delegate;
            // When the drawable callback is not a View there is no Context to reach assets from,
            // so a warning goes through Trace.warn and assets stays null. The delegate is already
            // stored by this point, because it is assigned before the check.
            if (!(drawableCallback instanceof View)) {
                Trace.warn("LottieDrawable must be inside of a view for images to work.");
                assets = null;
                return;
            }
            assets = ((View) drawableCallback).getContext().getAssets();
        }

        private Typeface loadTypeface(String family) {
            // Lookup order is the family cache, then the delegate's fetchFont, then a path from
            // the delegate's getFontPath loaded from assets, and finally fonts/ plus the family
            // plus the extension. For family Sans that last path is fonts/Sans.ttf. Whatever is
            // found is cached under the family alone, with no style.
            Typeface typeface = typefaces.get(family);
            if (typeface != null) {
                return typeface;
            }
            typeface = delegate != null ? delegate.fetchFont(family) : null;
            // getFontPath is asked only when fetchFont gave nothing. A null path falls through to
            // the fixed asset path below.
            if (delegate != null && typeface == null) {
                String path = delegate.getFontPath(family);
                if (path != null) {
                    typeface = Typeface.createFromAsset(assets, path);
                }
            }
            if (typeface == null) {
                String fileName = "fonts/" + family + fontExtension;
                typeface = Typeface.createFromAsset(assets, fileName);
            }
            typefaces.put(family, typeface);
            return typeface;
        }

        private Typeface applyStyle(Typeface typeface, String style) {
            // The style string is tested for the case-sensitive substrings Italic and Bold. Bold
            // Italic gives BOLD_ITALIC, SemiBold counts as BOLD, and a lower-case bold gives style
            // 0, the normal style.
            int styleInt = 0;
            boolean italic = style.contains("Italic");
            boolean bold = style.contains("Bold");
            if (italic && bold) {
                styleInt = Typeface.BOLD_ITALIC;
            } else if (italic) {
                styleInt = Typeface.ITALIC;
            } else if (bold) {
                styleInt = Typeface.BOLD;
            }

            // A typeface already in the wanted style is returned as is. Otherwise Typeface.create
            // derives a styled variant from it.
            return typeface.getStyle() == styleInt ? typeface : Typeface.create(typeface, styleInt);
        }

        public Typeface getTypeface(String fontFamily, String style) {
            // The shared stringKey is set to the requested family and style for the lookup, so a
            // cache hit allocates no key. A miss loads the family typeface, styles it and caches
            // the result.
            stringKey.set(fontFamily, style);
            Typeface typeface = keyedTypefaces.get(stringKey);
            if (typeface != null) {
                return typeface;
            }

            Typeface defaultTypeface = loadTypeface(fontFamily);
            typeface = applyStyle(defaultTypeface, style);
            keyedTypefaces.put(stringKey, typeface);
            return typeface;
        }

        /**
         * A new delegate only affects families not yet cached. Typefaces already stored in either
         * map keep being returned.
         */
        public void setDelegate(FontAssetDelegate assetDelegate) {
            delegate = assetDelegate;
        }

        public FontLoader() {
        }

        public static Intent buildYoutubeIntent(String url) {
            // A null url is rejected before isYoutubeUrl, which would otherwise dereference it,
            // and any url failing the prefix test also gives null. A matching url becomes an
            // ACTION_VIEW intent over the parsed Uri.
            if (url != null && isYoutubeUrl(url)) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            return null;
        }

        public static boolean isYoutubeUrl(String url) {
            // The test is a case-sensitive prefix match against two fixed https prefixes. A url
            // with another scheme, letter case or host form returns false, and a null url throws
            // NullPointerException.
            return url.startsWith("https://www.youtube.com/")
                    || url.startsWith("https://www.youtu.be/");
        }
    }

    /**
     * Holds one cubic segment as two control points and an end vertex. The setters change the
     * stored PointF objects in place, and the getters and the three-argument constructor share
     * those objects with callers. A setter call is therefore visible in every point a caller
     * passed in or received.
     */
    public static final class CubicCurve {
        private final PointF cp1;
        private final PointF cp2;
        private final PointF vertex;

        public PointF getCp1() {
            return cp1;
        }

        public PointF getCp2() {
            return cp2;
        }

        public PointF getVertex() {
            return vertex;
        }

        public void setCp1(float x, float y) {
            cp1.set(x, y);
        }

        public void setCp2(float x, float y) {
            cp2.set(x, y);
        }

        public void setVertex(float x, float y) {
            vertex.set(x, y);
        }

        public CubicCurve(PointF cp1, PointF cp2, PointF vertex) {
            this.cp1 = cp1;
            this.cp2 = cp2;
            this.vertex = vertex;
        }

        /**
         * Starts all three points at (0,0), using points owned by this curve alone.
         */
        public CubicCurve() {
            cp1 = new PointF();
            cp2 = new PointF();
            vertex = new PointF();
        }

        @SuppressLint("DefaultLocale")
        @Override
        public String toString() {
            // String.format without a Locale uses the default locale, so the decimal separator can
            // differ by device. Values print with two decimals, vertex first, for example
            // v=1.00,2.00 cp1=0.50,0.50 cp2=0.00,0.00.
            return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", vertex.x, vertex.y, cp1.x, cp1.y, cp2.x, cp2.y);
        }
    }

    /**
     * Describes one font by family, name, style and ascent, and hosts the static greedy
     * line-wrapping routine.
     */
    public static final class Font {
        private String family;
        private String name;
        private String style;
        private float ascent;
        private Typeface typeface;

        public Font(String family, String name, String style, float ascent) {
            this.family = family;
            this.name = name;
            this.style = style;
            this.ascent = ascent;
        }

        public String getFamily() {
            return family;
        }

        public String getName() {
            return name;
        }

        public String getStyle() {
            return style;
        }

        @SuppressWarnings("unused")
        public Typeface getTypeface() {
            return typeface;
        }

        public Font() {
        }

        /**
         * Stores each token's measured pixel width in its index field, which wrapText then reads
         * as that token's width.
         */
        private static void measureWords(TokenList list, Paint paint) {
            for (TextCursor phrase : list.tokens) {
                phrase.index = measureWidth(phrase.text, paint);
            }
        }

        private static int measureWidth(String word, Paint paint) {
            // measureText returns a float that the cast truncates, so a width of 12.9 becomes 12.
            return (int) paint.measureText(word);
        }

        /**
         * Greedy wrap: a token joins the open line while the line's width plus the token's width
         * stays strictly below measureWidth. The joining space is not counted in that test, but it
         * is included when the joined line is measured again. The first token always opens the
         * first line, even when wider than the limit. Example with tokens aa, bb and cc each 20
         * wide, a space 5 wide and a limit of 50: aa bb measures 45, and adding cc would reach 65,
         * so the lines are aa bb and cc.
         */
        public static TokenList wrapText(String text, int measureWidth, Paint paint) {
            TokenList listWords = new TokenList(text);
            // measure words.
            measureWords(listWords, paint);
            // phrase starts as an empty cursor and takes the first token's text when e is 0.
            TextCursor phrase = new TextCursor();

            int e;
            // The loop stops before the last token, which the block below handles. An empty token
            // list leaves e at 0, and the get(0) below then throws IndexOutOfBoundsException.
            for (e = 0; e < listWords.tokens.size() - 1; e++) {
                if (e == 0 || phrase.index + listWords.tokens.get(e).index < measureWidth) {
                    if (e != 0)
                        phrase.text += " " + listWords.tokens.get(e).text;
                    else
                        phrase.text = listWords.tokens.get(e).text;
                    // The joined line is measured again as a whole so the running width includes
                    // the inserted spaces.
                    phrase.index = measureWidth(phrase.text, paint);
                } else {
                    listWords.words.add(phrase.text);
                    // The open line is emitted and the token that did not fit starts the next
                    // line. phrase now refers to that token object in the list itself, so later
                    // appends also change that token's text.
                    phrase = listWords.tokens.get(e);
                }
            }
            // The last token is appended to the open line when it fits. Otherwise the open line
            // and the token are emitted as two separate lines. A lone token forms the only line.
            if (e == 0) {
                listWords.words.add(listWords.tokens.get(e).text);
            } else if (phrase.index + listWords.tokens.get(e).index < measureWidth) {
                // Same strict test as in the loop, again leaving the joining space out of the
                // width. When it passes, the last token joins the open line and that line is
                // emitted.
                phrase.text += " " + listWords.tokens.get(e).text;
                listWords.words.add(phrase.text);
            } else {
                listWords.words.add(phrase.text);
                listWords.words.add(listWords.tokens.get(e).text);
            }
            return listWords;
        }
    }

    /**
     * Carries the glyph shapes for one character of one font family and style, along with its size
     * and width. hashCode depends only on character, family and style. The class also holds static
     * bit-flag tests.
     */
    public static final class CharacterData {
        private List<ShapeFill.ShapeGroup> glyphs;
        private char character;
        private double size;
        private double width;
        private String style;
        private String family;

        /**
         * The parameter order differs from the field order: style1 comes before family and is
         * stored as style.
         */
        public CharacterData(List<ShapeFill.ShapeGroup> shapes, char character, double size, double width, String style1, String family) {
            this.glyphs = shapes;
            this.character = character;
            this.size = size;
            this.width = width;
            this.family = family;
            this.style = style1;
        }

        public List<ShapeFill.ShapeGroup> getGlyphs() {
            return glyphs;
        }

        public double getWidth() {
            return width;
        }

        @Override
        public int hashCode() {
            return CharacterData.hashOf(character, family, style);
        }

        /**
         * Combines the fields with the usual multiplier 31, so callers can compute the same hash
         * from raw values without an instance. For character A (65) the result is 65·31·31 +
         * 31·family.hashCode() + style.hashCode(), that is 62465 + 31·f + s, with int overflow
         * wrapping. A null family or style throws NullPointerException.
         */
        public static int hashOf(char character, String family, String style) {
            int result = character;
            result = 31 * result + family.hashCode();
            result = 31 * result + style.hashCode();

            return result;
        }

        /**
         * Leaves family and style null, so hashCode on such an instance throws
         * NullPointerException.
         */
        public CharacterData() {
        }

        /**
         * Each fixed-value wrapper passes a single power of two, so it tests exactly one bit.
         */
        public static boolean hasFlag4(int flags) {
            return hasFlags(flags, 4);
        }

        public static boolean hasFlag16(int flags) {
            return hasFlags(flags, 16);
        }

        public static boolean hasFlag2(int flags) {
            return hasFlags(flags, 2);
        }

        public static boolean hasFlag1(int flags) {
            return hasFlags(flags, 1);
        }

        public static boolean hasFlag32(int flags) {
            return hasFlags(flags, 32);
        }

        /**
         * True only when every bit of flag is also set in flags. Example: flags 6 (bits 2 and 4)
         * passes hasFlag2 and hasFlag4 but not hasFlag1. hasFlags(6, 3) is false because bit 1 is
         * missing, and a flag of 0 always gives true.
         */
        public static boolean hasFlags(int flags, int flag) {
            return (flags & flag) == flag;
        }
    }

    /**
     * Holds fixed integer constants and integer arrays, all set once in the static initializer
     * when the class is first used. The public final members can be read from other classes, while
     * the private arrays are visible only inside this class.
     */
    public static final class AttrIds {
        /**
         * Each attrN receives a fixed value between 0 and 21 in the static block. Many share the
         * same value, so the values do not identify their fields uniquely.
         */
        public static final int attr1;
        public static final int attr2;
        public static final int attr3;
        public static final int attr4;
        public static final int attr5;
        public static final int attr6;
        public static final int attr7;
        public static final int attr8;
        public static final int attr9;
        public static final int attr10;
        public static final int attr11;
        public static final int attr12;
        public static final int attr13;
        public static final int attr14;
        public static final int attr15;
        public static final int attr16;
        public static final int attr17;
        public static final int attr18;
        public static final int attr19;
        public static final int attr20;
        public static final int attr21;
        public static final int attr22;
        public static final int attr23;
        public static final int attr24;
        public static final int attr25;
        public static final int attr26;
        public static final int attr27;
        public static final int attr28;
        public static final int attr29;
        public static final int attr30;
        public static final int attr31;
        public static final int attr32;
        public static final int attr33;
        public static final int attr34;
        public static final int attr35;
        public static final int attr36;
        public static final int attr37;
        public static final int attr38;
        public static final int attr39;
        public static final int attr40;
        public static final int attr41;
        public static final int attr42;
        public static final int attr43;
        public static final int attr44;
        public static final int attr45;
        public static final int attr46;
        public static final int attr47;
        public static final int attr48;
        public static final int attr49;
        public static final int attr50;
        public static final int attr51;
        public static final int attr52;
        public static final int attr53;
        public static final int attr54;
        public static final int attr55;
        public static final int attr56;
        public static final int attr57;
        public static final int attr58;
        public static final int attr59;
        public static final int attr60;
        public static final int attr61;
        public static final int attr62;
        public static final int attr63;
        public static final int attr64;
        public static final int attr65;
        public static final int attr66;
        public static final int attr67;
        public static final int attr68;
        public static final int attr69;
        public static final int attr70;
        public static final int attr71;
        public static final int attr72;
        public static final int attr73;
        public static final int attr74;
        public static final int attr75;
        public static final int attr76;
        public static final int attr77;
        public static final int attr78;
        public static final int attr79;
        public static final int attr80;
        public static final int attr81;
        public static final int attr82;
        public static final int attr83;
        public static final int attr84;
        public static final int attr85;
        public static final int attr86;
        public static final int attr87;
        public static final int attr88;
        public static final int attr89;
        public static final int attr90;
        public static final int attr91;
        public static final int attr92;
        public static final int attr93;
        public static final int attr94;
        public static final int attr95;
        public static final int attr96;
        public static final int attr97;
        public static final int attr98;
        public static final int attr99;
        public static final int attr100;
        public static final int attr101;
        public static final int attr102;
        public static final int attr103;
        public static final int attr104;
        public static final int attr105;
        public static final int attr106;
        public static final int attr107;
        public static final int attr108;
        public static final int attr109;
        public static final int attr110;
        public static final int attr111;
        public static final int attr112;
        public static final int attr113;
        /**
         * Unlike the public arrays, the private arrays are not final, so code in this class could
         * replace them after the static block. The public final arrays cannot be reassigned, but
         * their elements can still be changed.
         */
        private static int[] styleable1;
        private static int[] styleable2;
        private static int[] styleable3;
        private static int[] styleable4;
        private static int[] styleable5;
        private static int[] styleable6;
        private static int[] styleable7;
        public static final int[] styleable8;
        public static final int[] styleable9;
        private static int[] styleable10;
        private static int[] styleable11;
        private static int[] styleable12;
        private static int[] styleable13;
        private static int[] styleable14;
        private static int[] styleable15;
        private static int[] styleable16;
        private static int[] styleable17;
        private static int[] styleable18;
        private static int[] styleable19;
        private static int[] styleable20;
        public static final int[] styleable21;
        private static int[] styleable22;
        private static int[] styleable23;
        private static int[] styleable24;
        private static int[] styleable25;
        private static int[] styleable26;
        private static int[] styleable27;
        private static int[] styleable28;
        private static int[] styleable29;
        private static int[] styleable30;
        private static int[] styleable31;
        private static int[] styleable32;
        private static int[] styleable33;
        private static int[] styleable34;
        private static int[] styleable35;
        private static int[] styleable36;
        private static int[] styleable37;
        private static int[] styleable38;
        private static int[] styleable39;
        private static int[] styleable40;
        private static int[] styleable41;
        private static int[] styleable42;
        private static int[] styleable43;
        private static int[] styleable44;
        private static int[] styleable45;
        private static int[] styleable46;
        public static final int[] styleable47;
        private static int[] styleable48;
        public static final int[] styleable49;
        public static final int[] styleable50;
        public static final int[] styleable51;
        private static int[] styleable52;
        public static final int[] styleable53;
        public static final int[] styleable54;
        public static final int[] styleable55;
        public static final int[] styleable56;
        public static final int[] styleable57;
        public static final int[] styleable58;
        public static final int[] styleable59;
        public static final int[] styleable60;
        public static final int[] styleable61;
        public static final int[] styleable62;
        public static final int[] styleable63;
        public static final int[] styleable64;
        public static final int[] styleable65;
        public static final int[] styleable66;
        public static final int[] styleable67;
        private static int[] styleable68;
        private static int[] styleable69;
        private static int[] styleable70;
        private static int[] styleable71;
        private static int[] styleable72;
        private static int[] styleable73;
        private static int[] styleable74;
        private static int[] styleable75;
        private static int[] styleable76;
        private static int[] styleable77;
        private static int[] styleable78;
        private static int[] styleable79;
        private static int[] styleable80;
        private static int[] styleable81;
        private static int[] styleable82;
        private static int[] styleable83;
        private static int[] styleable84;
        private static int[] styleable85;
        private static int[] styleable86;
        private static int[] styleable87;
        private static int[] styleable88;
        private static int[] styleable89;
        private static int[] styleable90;
        private static int[] styleable91;
        private static int[] styleable92;
        private static int[] styleable93;
        private static int[] styleable94;
        private static int[] styleable95;
        private static int[] styleable96;
        private static int[] styleable97;
        private static int[] styleable98;
        private static int[] styleable99;
        private static int[] styleable100;
        private static int[] styleable101;
        private static int[] styleable102;
        private static int[] styleable103;
        private static int[] styleable104;
        private static int[] styleable105;
        private static int[] styleable106;
        private static int[] styleable107;
        private static int[] styleable108;
        private static int[] styleable109;
        private static int[] styleable110;
        private static int[] styleable111;
        private static int[] styleable112;
        private static int[] styleable113;
        private static int[] styleable114;
        private static int[] styleable115;
        private static int[] styleable116;
        private static int[] styleable117;
        private static int[] styleable118;
        private static int[] styleable119;
        private static int[] styleable120;
        private static int[] styleable121;
        private static int[] styleable122;
        private static int[] styleable123;
        public static final int[] styleable124;
        private static int[] styleable125;
        private static int[] styleable126;
        private static int[] styleable127;
        public static final int[] styleable128;
        private static int[] styleable129;
        private static int[] styleable130;
        private static int[] styleable131;
        private static int[] styleable132;
        private static int[] styleable133;
        private static int[] styleable134;
        private static int[] styleable135;
        private static int[] styleable136;
        private static int[] styleable137;
        private static int[] styleable138;
        private static int[] styleable139;
        private static int[] styleable140;
        private static int[] styleable141;
        private static int[] styleable142;
        private static int[] styleable143;
        private static int[] styleable144;
        private static int[] styleable145;
        private static int[] styleable146;
        private static int[] styleable147;
        private static int[] styleable148;
        private static int[] styleable149;
        private static int[] styleable150;
        private static int[] styleable151;
        private static int[] styleable152;
        private static int[] styleable153;
        private static int[] styleable154;
        private static int[] styleable155;
        private static int[] styleable156;
        private static int[] styleable157;
        private static int[] styleable158;
        private static int[] styleable159;
        private static int[] styleable160;
        private static int[] styleable161;
        private static int[] styleable162;
        private static int[] styleable163;
        private static int[] styleable164;
        public static final int[] styleable165;

        static {
            // Java requires each static final field here to be assigned exactly once in this
            // block. Adding a public final member therefore means adding its assignment here as
            // well.
            attr1 = 0;
            attr2 = 1;
            attr3 = 1;
            attr4 = 4;
            attr5 = 1;
            attr6 = 4;
            attr7 = 4;
            attr8 = 0;
            attr9 = 3;
            attr10 = 8;
            attr11 = 6;
            attr12 = 0;
            attr13 = 0;
            attr14 = 5;
            attr15 = 0;
            attr16 = 5;
            attr17 = 1;
            attr18 = 6;
            attr19 = 2;
            attr20 = 1;
            attr21 = 2;
            attr22 = 0;
            attr23 = 11;
            attr24 = 1;
            attr25 = 3;
            attr26 = 2;
            attr27 = 0;
            attr28 = 6;
            attr29 = 4;
            attr30 = 2;
            attr31 = 0;
            attr32 = 0;
            attr33 = 8;
            attr34 = 0;
            attr35 = 6;
            attr36 = 4;
            attr37 = 3;
            attr38 = 4;
            attr39 = 1;
            attr40 = 0;
            attr41 = 15;
            attr42 = 5;
            attr43 = 1;
            attr44 = 8;
            attr45 = 16;
            attr46 = 0;
            attr47 = 5;
            attr48 = 18;
            attr49 = 20;
            attr50 = 0;
            attr51 = 2;
            attr52 = 9;
            attr53 = 9;
            attr54 = 3;
            attr55 = 10;
            attr56 = 4;
            attr57 = 2;
            attr58 = 1;
            attr59 = 0;
            attr60 = 2;
            attr61 = 3;
            attr62 = 3;
            attr63 = 10;
            attr64 = 0;
            attr65 = 2;
            attr66 = 1;
            attr67 = 0;
            attr68 = 3;
            attr69 = 2;
            attr70 = 6;
            attr71 = 2;
            attr72 = 5;
            attr73 = 5;
            attr74 = 1;
            attr75 = 5;
            attr76 = 2;
            attr77 = 1;
            attr78 = 0;
            attr79 = 1;
            attr80 = 7;
            attr81 = 4;
            attr82 = 7;
            attr83 = 2;
            attr84 = 0;
            attr85 = 1;
            attr86 = 7;
            attr87 = 9;
            attr88 = 0;
            attr89 = 0;
            attr90 = 3;
            attr91 = 1;
            attr92 = 2;
            attr93 = 0;
            attr94 = 2;
            attr95 = 3;
            attr96 = 7;
            attr97 = 17;
            attr98 = 1;
            attr99 = 0;
            attr100 = 6;
            attr101 = 19;
            attr102 = 3;
            attr103 = 4;
            attr104 = 14;
            attr105 = 21;
            attr106 = 1;
            attr107 = 5;
            attr108 = 11;
            attr109 = 7;
            attr110 = 1;
            attr111 = 0;
            attr112 = 0;
            attr113 = 8;
            // Each array literal keeps its values in the order written. Lengths range from zero
            // entries up to more than a hundred.
            styleable1 = new int[]{2130968689, 2130968699, 2130968700, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968998, 2130969022, 2130969024, 2130969053, 2130969158, 2130969166, 2130969172, 2130969173, 2130969182, 2130969206, 2130969227, 2130969372, 2130969495, 2130969648, 2130969659, 2130969660, 2130970514, 2130970518, 2130970662, 2130970674};
            styleable2 = new int[]{16842931};
            styleable3 = new int[]{16843071};
            // styleable4 is an empty array rather than null, so reading its length or looping over
            // it sees zero entries without a null check.
            styleable4 = new int[]{};
            styleable5 = new int[]{2130968689, 2130968699, 2130968873, 2130969158, 2130970518, 2130970674};
            styleable6 = new int[]{2130969076, 2130969212};
            styleable7 = new int[]{16842994, 2130968771, 2130968773, 2130969353, 2130969354, 2130969490, 2130969757, 2130969759};
            styleable8 = new int[]{2130969498, 2130969499, 2130969650, 2130969651};
            styleable9 = new int[]{2130968582, 2130968583, 2130968645, 2130968646, 2130969146};
            styleable10 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            styleable11 = new int[]{16842960, 16843161};
            styleable12 = new int[]{16843161, 16843849, 16843850, 16843851};
            styleable13 = new int[]{16842964, 16843919, 16844096, 2130969053, 2130969077, 2130969341, 2130969342, 2130970500};
            styleable14 = new int[]{2130970492, 2130970493, 2130970496, 2130970497};
            styleable15 = new int[]{2130969337, 2130969338};
            styleable16 = new int[]{16843033, 2130970481, 2130970660, 2130970661};
            styleable17 = new int[]{16843074, 2130970656, 2130970657, 2130970658};
            styleable18 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            styleable19 = new int[]{16842804, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130969033, 2130969034, 2130969035, 2130969036, 2130969038, 2130969039, 2130969040, 2130969041, 2130969057, 2130969105, 2130969130, 2130969139, 2130969254, 2130969346, 2130970568, 2130970609};
            styleable20 = new int[]{16842839, 16842926, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968635, 2130968636, 2130968637, 2130968638, 2130968682, 2130968742, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968775, 2130968776, 2130968820, 2130968829, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968907, 2130968908, 2130968915, 2130968970, 2130969013, 2130969014, 2130969015, 2130969026, 2130969028, 2130969043, 2130969044, 2130969046, 2130969047, 2130969048, 2130969172, 2130969196, 2130969349, 2130969350, 2130969351, 2130969352, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969559, 2130969560, 2130969561, 2130969647, 2130969649, 2130969671, 2130969673, 2130969674, 2130969675, 2130969705, 2130969712, 2130969713, 2130969714, 2130970473, 2130970474, 2130970526, 2130970580, 2130970582, 2130970583, 2130970584, 2130970586, 2130970587, 2130970588, 2130970589, 2130970597, 2130970600, 2130970677, 2130970678, 2130970679, 2130970680, 2130970724, 2130970744, 2130970745, 2130970746, 2130970747, 2130970748, 2130970749, 2130970750, 2130970751, 2130970752, 2130970753};
            styleable21 = new int[]{2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725};
            styleable22 = new int[]{2130968692, 2130968705, 2130968707, 2130969174, 2130969435, 2130969510, 2130970722};
            styleable23 = new int[]{16843065, 2130969164, 2130969207, 2130969449, 2130969750, 2130969752, 2130970687, 2130970690, 2130970692};
            styleable24 = new int[]{2130968701, 2130969053, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969167, 2130969549, 2130969554, 2130969555};
            styleable25 = new int[]{2130969222};
            styleable26 = new int[]{16843039, 16843840, 2130968701, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737, 2130969147, 2130969549, 2130969554, 2130969555, 2130969558, 2130969722, 2130969725};
            styleable27 = new int[]{2130968639};
            styleable28 = new int[]{2130969669, 2130969747};
            styleable29 = new int[]{16843071, 16843072, 2130968796, 2130968797, 2130968798, 2130968800, 2130968801, 2130968802, 2130968961, 2130968962, 2130968964, 2130968965, 2130968967};
            styleable30 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968823, 2130968824, 2130968827, 2130968828, 2130968830, 2130968831, 2130968832, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968845, 2130968846, 2130968847, 2130968849, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130969068, 2130969165, 2130969184, 2130969188, 2130969692, 2130969722, 2130969725, 2130969754, 2130970603, 2130970614};
            styleable31 = new int[]{2130968822, 2130968841, 2130968842, 2130968843, 2130969718, 2130969760, 2130969761};
            styleable32 = new int[]{2130969208, 2130969210, 2130969211};
            styleable33 = new int[]{2130968862, 2130968865};
            styleable34 = new int[]{2130968863, 2130969427, 2130969719};
            styleable35 = new int[]{2130968878, 2130968879, 2130968968, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969088, 2130969141, 2130969439, 2130969700, 2130969702, 2130970501, 2130970662, 2130970664, 2130970665, 2130970676};
            styleable36 = new int[]{2130969267, 2130969268};
            styleable37 = new int[]{16843173, 16843551, 16844359, 2130968640, 2130969247};
            styleable38 = new int[]{16843015, 2130968769, 2130968778, 2130968779};
            styleable39 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968668, 2130968669, 2130968710, 2130968711, 2130968712, 2130968816, 2130968950, 2130968951, 2130969032, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969484, 2130969485, 2130969567, 2130969638, 2130969644, 2130969664, 2130969665, 2130969666, 2130970695, 2130970697, 2130970699, 2130970729};
            styleable40 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968710, 2130968711, 2130968712, 2130968816, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968947, 2130968950, 2130968951, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969260, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969336, 2130969340};
            styleable41 = new int[]{2130968953, 2130969642};
            styleable42 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968668, 2130968669, 2130968710, 2130968711, 2130968712, 2130968816, 2130968946, 2130968950, 2130968951, 2130969012, 2130969032, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969149, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969484, 2130969485, 2130969567, 2130969638, 2130969644, 2130969666, 2130970697, 2130970699};
            styleable43 = new int[]{2130969246, 2130970498};
            styleable44 = new int[]{16842931, 2130969263, 2130969264, 2130969266, 2130969315, 2130969326, 2130969327};
            styleable45 = new int[]{2130968680, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968999, 2130969000, 2130969001, 2130969446};
            styleable46 = new int[]{2130968678, 2130968679, 2130968709, 2130968881, 2130969037, 2130969145, 2130970472, 2130970644};
            styleable47 = new int[]{2130969049, 2130969050, 2130969051};
            styleable48 = new int[]{2130970495};
            styleable49 = new int[]{2130970569};
            styleable50 = new int[]{2130968726, 2130969175, 2130969204, 2130969436, 2130969447, 2130970723};
            styleable51 = new int[]{2130969345, 2130969393, 2130969680};
            styleable52 = new int[]{2130968692, 2130968977, 2130969053, 2130969721};
            styleable53 = new int[]{2130969019};
            styleable54 = new int[]{2130969716, 2130969717, 2130970545};
            styleable55 = new int[]{2130969106, 2130969107};
            styleable56 = new int[]{2130968597, 2130968619, 2130968620, 2130968621, 2130968624, 2130968630, 2130968631, 2130969163, 2130969459, 2130969460, 2130969748, 2130969749};
            styleable57 = new int[]{2130969197};
            styleable58 = new int[]{2130969643};
            styleable59 = new int[]{2130969214, 2130969645};
            styleable60 = new int[]{2130969670};
            styleable61 = new int[]{2130969568, 2130969569, 2130969570};
            styleable62 = new int[]{2130968889, 2130968890, 2130968891, 2130968892, 2130968903, 2130968904, 2130968905, 2130968906};
            styleable63 = new int[]{2130970504, 2130970505, 2130970506, 2130970507, 2130970508, 2130970509, 2130970510};
            styleable64 = new int[]{2130968670, 2130969183, 2130969187, 2130969189, 2130969547, 2130969551, 2130969552, 2130969553};
            styleable65 = new int[]{2130970528, 2130970530, 2130970533, 2130970536, 2130970537, 2130970538, 2130970539, 2130970542, 2130970544, 2130970550, 2130970551, 2130970553, 2130970554, 2130970555, 2130970556, 2130970557, 2130970558, 2130970559, 2130970560, 2130970561, 2130970562, 2130970563};
            styleable66 = new int[]{2130968713, 2130969018, 2130969689, 2130970608, 2130970615, 2130970706};
            styleable67 = new int[]{2130969217, 2130969218};
            styleable68 = new int[]{2130968877, 2130969053, 2130969086, 2130969165, 2130969754, 2130969758};
            styleable69 = new int[]{2130968727, 2130968728};
            styleable70 = new int[]{16842766, 2130968701, 2130968702, 2130968741, 2130969053, 2130969068, 2130969094, 2130969095, 2130969165, 2130969176, 2130969438, 2130969657, 2130969692, 2130969722, 2130969725, 2130969754, 2130970716};
            styleable71 = new int[]{2130968727};
            styleable72 = new int[]{2130969236, 2130969347};
            styleable73 = new int[]{2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137};
            styleable74 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969129, 2130969138, 2130969139, 2130969140, 2130970705};
            styleable75 = new int[]{16843017, 16843264, 2130969142};
            styleable76 = new int[]{16842755, 16842960, 16842961};
            styleable77 = new int[]{16842755, 16842961};
            styleable78 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            styleable79 = new int[]{16843173, 16844052};
            styleable80 = new int[]{2130968643, 2130968738, 2130968762, 2130968969, 2130968989, 2130969198, 2130969199, 2130969200, 2130969201, 2130969546, 2130969694, 2130969695, 2130969696, 2130970731};
            styleable81 = new int[]{2130969549, 2130969554, 2130969555, 2130969558};
            styleable82 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968991, 2130969143, 2130969484, 2130969486, 2130970695, 2130970697, 2130970699};
            styleable83 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968991, 2130969143, 2130969484, 2130969486, 2130970697, 2130970699, 2130970733, 2130970734, 2130970735, 2130970736, 2130970737};
            styleable84 = new int[]{2130968991, 2130969032, 2130969143, 2130969244, 2130969486, 2130969567, 2130969572, 2130969573, 2130969574, 2130969575, 2130969762, 2130970697};
            styleable85 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968991, 2130969143, 2130969484, 2130969486, 2130970697, 2130970699, 2130970732, 2130970733, 2130970734, 2130970735, 2130970736};
            styleable86 = new int[]{2130969143, 2130969486, 2130969487, 2130969488, 2130969512, 2130969514, 2130969515, 2130970702, 2130970703, 2130970704, 2130970726, 2130970727, 2130970728};
            styleable87 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968710, 2130968711, 2130968712, 2130968816, 2130968950, 2130968951, 2130969149, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969328, 2130969340, 2130969437, 2130969441, 2130969448, 2130969452};
            styleable88 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969024, 2130969027, 2130969443, 2130969753};
            styleable89 = new int[]{16842931, 16842996, 16842997, 16843137};
            styleable90 = new int[]{2130969205, 2130969209};
            styleable91 = new int[]{16843436, 16843437};
            styleable92 = new int[]{2130968852, 2130969194, 2130969195};
            styleable93 = new int[]{2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391};
            styleable94 = new int[]{2130968644, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130969255, 2130969256, 2130969257, 2130969258, 2130969364, 2130969392, 2130970707, 2130970708, 2130970709, 2130970710, 2130970711, 2130970712, 2130970713, 2130970714, 2130970719, 2130970757};
            styleable95 = new int[]{2130968694, 2130968695, 2130968696, 2130968697};
            styleable96 = new int[]{2130969404, 2130969405, 2130969406, 2130969407, 2130969408};
            styleable97 = new int[]{16843296};
            styleable98 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968701, 2130968702, 2130968977, 2130969053, 2130969182, 2130969185, 2130969186, 2130969187, 2130969189, 2130969190, 2130969692, 2130969722, 2130969725, 2130970502, 2130970503};
            styleable99 = new int[]{2130968821, 2130969718, 2130969761};
            styleable100 = new int[]{16843277, 2130969002, 2130969003, 2130969004, 2130969005, 2130969503, 2130969672, 2130970754, 2130970755, 2130970756};
            styleable101 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969220, 2130969229, 2130969230, 2130969237, 2130969238, 2130969242};
            styleable102 = new int[]{16843237, 2130968799, 2130968823, 2130968825, 2130968826, 2130968827, 2130969692, 2130969722, 2130969725, 2130970494, 2130970502, 2130970503};
            styleable103 = new int[]{2130968778, 2130970717};
            styleable104 = new int[]{2130968778, 2130970717};
            styleable105 = new int[]{2130969722, 2130969725};
            styleable106 = new int[]{16843958, 16844159, 2130969346};
            styleable107 = new int[]{16842804, 16844159, 2130969346};
            styleable108 = new int[]{2130968864, 2130969245};
            styleable109 = new int[]{2130969494, 2130970515, 2130970663};
            styleable110 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            styleable111 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968598, 2130968618, 2130968623, 2130968642, 2130968954, 2130969189, 2130969190, 2130969511, 2130969751, 2130970682};
            styleable112 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969656, 2130970512};
            styleable113 = new int[]{2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458};
            styleable114 = new int[]{2130968668, 2130968669, 2130969032, 2130969483, 2130969485, 2130969567, 2130969664, 2130969665, 2130969666, 2130970697};
            styleable115 = new int[]{2130969513, 2130969516};
            styleable116 = new int[]{2130968673, 2130968990, 2130969260, 2130969461, 2130969484, 2130969755};
            styleable117 = new int[]{2130969006, 2130969261};
            styleable118 = new int[]{2130970565, 2130970566, 2130970567};
            styleable119 = new int[]{2130968701, 2130969053, 2130969219, 2130969224, 2130969225, 2130969228, 2130969240, 2130969241, 2130969242, 2130969250, 2130969444};
            styleable120 = new int[]{2130969155, 2130969445};
            styleable121 = new int[]{16842964, 16842973, 16843039, 2130969053, 2130969155, 2130969219, 2130969221, 2130969223, 2130969224, 2130969225, 2130969226, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969239, 2130969242, 2130969444, 2130969722, 2130969725};
            styleable122 = new int[]{2130968861, 2130970564};
            styleable123 = new int[]{2130968681, 2130969029, 2130969030, 2130969031, 2130969344, 2130969432, 2130969440, 2130969489, 2130969501, 2130969518, 2130969693, 2130970476, 2130970477, 2130970478, 2130970479, 2130970480, 2130970683, 2130970684, 2130970685};
            styleable124 = new int[]{2130969442, 2130970490};
            styleable125 = new int[]{16843126, 16843465, 2130969545};
            styleable126 = new int[]{2130970491};
            styleable127 = new int[]{2130969202, 2130969698};
            styleable128 = new int[]{2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403};
            styleable129 = new int[]{16842972, 16843551, 2130969303, 2130969484, 2130970729};
            styleable130 = new int[]{2130969427};
            styleable131 = new int[]{2130969450, 2130970721};
            styleable132 = new int[]{2130969548, 2130969557};
            styleable133 = new int[]{16842948, 16842987, 16842993, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969262, 2130969688, 2130969767, 2130970482};
            styleable134 = new int[]{2130969213};
            styleable135 = new int[]{2130968734};
            styleable136 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968866, 2130968940, 2130969008, 2130969148, 2130969191, 2130969259, 2130969667, 2130969668, 2130969703, 2130969704, 2130970513, 2130970523, 2130970730};
            styleable137 = new int[]{2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982};
            styleable138 = new int[]{2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130969722, 2130969725, 2130970502, 2130970503};
            styleable139 = new int[]{2130968774, 2130968911, 2130969699};
            styleable140 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969150, 2130969151, 2130969248, 2130969249, 2130970645, 2130970646, 2130970647, 2130970648, 2130970649, 2130970653, 2130970654, 2130970655, 2130970659, 2130970687, 2130970688, 2130970689, 2130970691};
            styleable141 = new int[]{2130969764, 2130969765, 2130969766};
            styleable142 = new int[]{16843039, 2130968622, 2130968671, 2130968698, 2130968701, 2130968702, 2130969053, 2130969433};
            styleable143 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969648};
            styleable144 = new int[]{16842960, 2130968952};
            styleable145 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            styleable146 = new int[]{16843161};
            styleable147 = new int[]{2130969009};
            styleable148 = new int[]{16843044, 16843045, 16843074, 2130969756, 2130970475, 2130970524, 2130970525, 2130970527, 2130970650, 2130970651, 2130970652, 2130970686, 2130970693, 2130970694};
            styleable149 = new int[]{2130970717};
            styleable150 = new int[]{16842754, 16842994, 16843087};
            styleable151 = new int[]{2130970528, 2130970529, 2130970530, 2130970531, 2130970532, 2130970533, 2130970534, 2130970535, 2130970536, 2130970537, 2130970538, 2130970539, 2130970540, 2130970542, 2130970543, 2130970544, 2130970545, 2130970546, 2130970547, 2130970548, 2130970549, 2130970550, 2130970551, 2130970553, 2130970554, 2130970555};
            styleable152 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969130, 2130969139, 2130970568, 2130970609};
            styleable153 = new int[]{2130970605};
            styleable154 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969078, 2130969159, 2130969160, 2130969161, 2130969162, 2130969168, 2130969169, 2130969170, 2130969171, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969639, 2130969640, 2130969641, 2130969653, 2130969654, 2130969655, 2130969722, 2130969725, 2130970484, 2130970485, 2130970486, 2130970487, 2130970488, 2130970520, 2130970521, 2130970522};
            styleable155 = new int[]{16842804, 2130969066, 2130969067};
            styleable156 = new int[]{16842927, 16843072, 2130968770, 2130968875, 2130968876, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130969372, 2130969373, 2130969434, 2130969444, 2130969492, 2130969493, 2130969648, 2130970514, 2130970516, 2130970517, 2130970662, 2130970666, 2130970667, 2130970668, 2130970669, 2130970670, 2130970671, 2130970672, 2130970673};
            styleable157 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968701};
            styleable158 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970695};
            styleable159 = new int[]{16842960, 2130968688, 2130968948, 2130968949, 2130969045, 2130969261, 2130969481, 2130969567, 2130970483, 2130970696, 2130970698};
            styleable160 = new int[]{2130968952, 2130969683, 2130969684, 2130969685, 2130969686};
            styleable161 = new int[]{16842752, 16842970, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968634, 2130968703, 2130968747, 2130968748, 2130968763, 2130968772, 2130968777, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968937, 2130968938, 2130968939, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130969023, 2130969056, 2130969103, 2130969104, 2130969243, 2130969251, 2130969252, 2130969253, 2130969343, 2130969365, 2130969366, 2130969367, 2130969500, 2130969519, 2130969520, 2130969521, 2130969524, 2130969530, 2130969531, 2130969533, 2130969534, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969550, 2130969556, 2130969652, 2130969662, 2130969663, 2130969708, 2130970519, 2130970618, 2130970620, 2130970621, 2130970622, 2130970623, 2130970624, 2130970625, 2130970626, 2130970627, 2130970628, 2130970629, 2130970630, 2130970631, 2130970632, 2130970633, 2130970638, 2130970643, 2130970720, 2130970738, 2130970739, 2130970740, 2130970741, 2130970742, 2130970743};
            styleable162 = new int[]{16842964, 2130968701, 2130968702};
            styleable163 = new int[]{16842948};
            styleable164 = new int[]{16842960, 16842994, 16842995};
            styleable165 = new int[]{2130968746};
        }
    }
}
