/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls, written from the callers.
 */
package com.cyvaren.kmc.ken.engines.processing;

/** Whether processing crops the page to the capture's target frame. */
public enum TargetFrameCropType { TARGET_FRAME_CROP_ON, TARGET_FRAME_CROP_OFF }
