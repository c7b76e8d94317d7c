/*
 * Decides from camera preview frames when to switch the torch on in auto-torch mode. Bus events
 * supply the flash mode, camera parameters, darkness threshold, sampling interval and suspension
 * state. Each accepted frame has its luminance computed and added to a run of consecutive dark
 * frames. Once the run is long enough while a request is pending, it sets the shared
 * CameraParameters to TORCH, posts a FocusStartEvent, and reports state through a FlashStateEvent.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.kmc.kui.uicontrols.data.Flash;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraParameters;
import com.cyvaren.mobile.sdk._internal.impl.event.CameraParametersEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.DarknessThresholdEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FlashModeEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FlashStateEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.FocusStartEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.PreviewImageReadyBusEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SampleIntervalEvent;
import com.cyvaren.mobile.sdk._internal.impl.event.SuspensionEvent;
import com.cyvaren.mobile.sdk.luminance.LuminanceCalculator;

import javax.inject.Inject;
import com.squareup.otto.Subscribe;

/**
 * Determines when to use the flashlight.
 */
public class FlashController {

	private static final int UNSET = -1;

	private IBus bus;
	private LuminanceCalculator lumi;
	private int darknessThreshold;
	/**
	 * This value is both the sampling period used when no request is pending and the number of
	 * consecutive dark frames needed before the torch goes on.
	 */
	private int darkFrameLimit;
	private CameraParameters cameraParameters = null;
	private int frameCounter = 0;
	private int darkFrameCount = 0;
	private int lastLumaValue = 0;
	private boolean torchPending = false;
	private boolean suspended = false;
	private boolean torchOn = false;
	private boolean frameDark = false;

	@Inject
	public FlashController(final IBus bus, final LuminanceCalculator lumi) {
		this(bus, lumi, UNSET, UNSET);
	}

	public FlashController(final IBus bus, final LuminanceCalculator lumi,
			final int inDarknessThreshold, final int inDarkFrameLimit) {

		// Guards against invalid dependencies
		if (bus == null) {
			throw new IllegalArgumentException("bus cannot be null");
		}
		if (lumi == null) {
			throw new IllegalArgumentException("lumi cannot be null");
		}

		this.bus = bus;
		this.lumi = lumi;
		this.darknessThreshold = (inDarknessThreshold <= UNSET) ? 0
				: inDarknessThreshold;
		// Values at or below UNSET are stored as 0, so the injected constructor starts with
		// threshold and limit both at 0.
		this.darkFrameLimit = (inDarkFrameLimit <= UNSET) ? 0
				: inDarkFrameLimit;

		bus.register(this);
	}

	/**
	 * Tracks and applies flash mode changes.
	 */
	@Subscribe
	public void onFlashModeChanged(final FlashModeEvent event) {
		// Only AUTOTORCH starts a new request; any other mode leaves the state untouched.
		if (event.flash == Flash.AUTOTORCH) {
			reset();
			torchPending = true;
			torchOn = false;
			frameDark = false;
		}
	}

	/**
	 * Tracks hardware capabilities changes.
	 */
	@Subscribe
	public void onCameraParametersProduced(final CameraParametersEvent event) {
		cameraParameters = event.parameters;
	}

	/**
	 * Tracks the lux level for enabling the flashlight.
	 */
	@Subscribe
	public void onDarknessThresholdChanged(final DarknessThresholdEvent event) {
		darknessThreshold = (event.threshold > 0) ? event.threshold : 0;
	}

	/**
	 * Tracks the sampling interval.
	 */
	@Subscribe
	public void onSampleIntervalChanged(final SampleIntervalEvent event) {
		darkFrameLimit = (event.interval > 0) ? event.interval : 0;
	}

	/**
	 * Suspends or resumes the flash controller.
	 */
	@Subscribe
	public void onSuspensionChanged(final SuspensionEvent event) {
		suspended = event.suspended;

		// Suspending while the torch is lit turns the flash off and reports it. Resuming while it
		// is off restarts the counts and re-arms the request.
		if (suspended && torchOn) {
			enableManualFocus();
			torchOn = false;
			post();
		}

		else if ((!suspended) && (!torchOn)) {
			frameCounter = 0;
			darkFrameCount = 0;
			torchPending = true;
		}
	}

	@Subscribe
	public void onPreviewImageReady(final PreviewImageReadyBusEvent event) {
		// A frame is used only when the controller is not suspended, parameters have arrived, and
		// either a request is pending or this frame is a sampling tick. A state event follows
		// every frame that is used.
		if (shouldProcessFrame()) {
			lastLumaValue = lumi.computeLuminance(event.imageData, event.width,
					event.height);

			frameDark = checkDarkness(lastLumaValue);

			// enableTorch always returns true and clears the pending flag, so the torch is
			// switched on at most once per request.
			if (shouldEnableTorch(frameDark)) {
				torchOn = enableTorch();
			}
			post();
		}
	}

	private boolean enableTorch() {
		cameraParameters.setFlash(Flash.TORCH);
		bus.post(new FocusStartEvent(cameraParameters));

		torchPending = false;
		frameCounter = UNSET;
		darkFrameCount = UNSET;

		return true;
	}

	private boolean shouldEnableTorch(final boolean frameDark) {
		return torchPending && frameDark && hasEnoughDarkFrames();
	}

	private void enableManualFocus() {
		cameraParameters.setFlash(Flash.OFF);
		bus.post(new FocusStartEvent(cameraParameters));
	}

	private boolean checkDarkness(final int lastLumaValue) {
		final boolean frameDark = (lastLumaValue < darknessThreshold);
		// A bright frame resets the run to 0. After enableTorch sets the count to -1, the next
		// dark frame brings it to 0.
		darkFrameCount = (frameDark) ? ++darkFrameCount : 0;
		return frameDark;
	}

	private boolean shouldProcessFrame() {
		return (!suspended) && hasParameters() && shouldSample();
	}

	private boolean hasParameters() {
		return cameraParameters != null;
	}

	private boolean shouldSample() {
		// While a request is pending, short-circuiting skips isSamplingTick, so frameCounter does
		// not advance.
		return torchPending || isSamplingTick();
	}

	private boolean isSamplingTick() {
		// With a limit of 3 the counter goes 1, 2, 3 and only the third frame is sampled. After
		// enableTorch sets it to -1, the next frame makes it 0 and is sampled at once. A limit of
		// 0 gives no ticks.
		return (darkFrameLimit > 0) && ((++frameCounter % darkFrameLimit) == 0);
	}

	private void reset() {
		frameCounter = 0;
		darkFrameCount = 0;
		lastLumaValue = 0;
	}

	private boolean hasEnoughDarkFrames() {
		// With a limit of 3, three dark frames in a row are needed. With a limit of 0, one dark
		// frame is enough.
		return darkFrameCount >= darkFrameLimit;
	}

	private void post() {
		bus.post(new FlashStateEvent(lastLumaValue, frameDark, torchOn));
	}
}
