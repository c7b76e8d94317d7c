/*
 * Holds the parsed data of one animation: its bounds, frame range and rate, layers (both as a list
 * and keyed by id), precomposition layer lists, images, fonts, character data and markers. init
 * sets all of these together, and getters then read them. Timing queries come from the frame
 * range: getFrameSpan subtracts start from end, getDurationMs turns that span into milliseconds,
 * and interpolate maps a 0..1 progress onto the range. It also keeps a set of warnings, a loaded
 * flag, a running repeat counter and a playback listener object. Lookups such as getLayerById and
 * findMarker dereference the collections stored by init, so init must run first.
 */
package app.ui;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.MiscUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AnimationComposition {
  private final Listeners playbackState = new Listeners();
  /**
   * A set, so adding the same warning text twice keeps one entry, although addWarning still passes
   * every call to Trace.warn.
   */
  private final HashSet<String> warnings = new HashSet<>();
  private Rect bounds;
  private float startFrame;
  private float endFrame;
  private float frameRate;
  private LongSparseArray<Layer> layerMap;
  private List<Layer> layers;
  private Map<String, List<Layer>> precomps;
  private Map<String, ViewUtils.ImageAsset> images;
  private Map<String, ViewUtils.Font> fonts;
  private List<HttpClients.ClientFactory> markers;
  private SparseArrayCompat<ViewUtils.CharacterData> imageAssets;
  private int repeatCount = 0;
  private boolean loaded;

  @SuppressWarnings("WeakerAccess")
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
                   List<Layer> layers, LongSparseArray<Layer> layerMap,
                   Map<String, List<Layer>> precomps, Map<String, ViewUtils.ImageAsset> images,
                   SparseArrayCompat<ViewUtils.CharacterData> imageAssets,
                   Map<String, ViewUtils.Font> fonts, List<HttpClients.ClientFactory> markers) {

    // Each argument is stored as given, with no checks. Fields not passed here (warnings, loaded,
    // repeatCount, playback state) keep their current values.
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layerMap = layerMap;
    this.precomps = precomps;
    this.images = images;
    this.imageAssets = imageAssets;
    this.fonts = fonts;
    this.markers = markers;
  }

  @SuppressWarnings("WeakerAccess")
  public void addWarning(String warning) {
    Trace.warn(warning);
    warnings.add(warning);
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void incrementRepeatCount(int count) {
    // Adds count to the running total. A negative count lowers it, and nothing caps it.
    repeatCount += count;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  public void setPlaying(boolean playing) {
    playbackState.setPlaying(playing);
  }

  public Listeners getPlaybackState() {
    return playbackState;
  }

  public Layer getLayerById(long id) {
    // An id with no entry in layerMap gives null from the sparse array.
    return layerMap.get(id);
  }

  @SuppressWarnings("WeakerAccess")
  public Rect getBounds() {
    return bounds;
  }

  @SuppressWarnings("WeakerAccess")
  public float getDurationMs() {
    // Frames divided by frames per second gives seconds, and times 1000 gives milliseconds; the
    // long cast then truncates before the value widens back to float. For example, start 0 and end
    // 90 at 30 fps gives 90 / 30 * 1000 = 3000. A zero frame rate gives a float infinity, which
    // the cast clamps to Long.MAX_VALUE.
    return (long) (getFrameSpan() / frameRate * 1000);
  }

  public float getStartFrame() {
    return startFrame;
  }

  public float getEndFrame() {
    return endFrame;
  }

  public float interpolate(float normal) {
    // Linear blend from start to end, so with start 10, end 50 and normal 0.25 the result is 20.
    // Values outside 0..1 extrapolate past the range.
    return MiscUtils.lerp(startFrame, endFrame, normal);
  }

  public float getFrameRate() {
    return frameRate;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  public List<Layer> getPrecompLayers(String id) {
    // Returns null for an id that has no precomp entry.
    return precomps.get(id);
  }

  public SparseArrayCompat<ViewUtils.CharacterData> getImageAssets() {
    return imageAssets;
  }

  public Map<String, ViewUtils.Font> getFonts() {
    return fonts;
  }

  public HttpClients.ClientFactory findMarker(String markerName) {
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0, markersSize = markers.size(); i < markersSize; i++) {
      HttpClients.ClientFactory marker = markers.get(i);
      if (marker.matches(markerName)) {
        return marker;
      }
    }
    return null;
  }

  public Map<String, ViewUtils.ImageAsset> getImages() {
    return images;
  }

  public float getFrameSpan() {
    return endFrame - startFrame;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LottieComposition:\n");
    // Appends each layer's text, with a tab prefix, in list order after the header line.
    for (Layer layer : layers) {
      sb.append(layer.toString("\t"));
    }
    return sb.toString();
  }
}
