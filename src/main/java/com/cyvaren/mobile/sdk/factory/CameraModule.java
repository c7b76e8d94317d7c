/*
 * Exposes concrete camera classes under their interface types: each method returns its parameter
 * unchanged, only widened to the interface.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk._internal.camera.CameraResource;
import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import com.cyvaren.mobile.sdk._internal.camera.ResourceLoader;
import com.cyvaren.mobile.sdk._internal.camera.VideoSource;
import com.cyvaren.mobile.sdk._internal.impl.camera.AssetResourceLoader;
import com.cyvaren.mobile.sdk._internal.impl.camera.CameraResourceImpl;
import com.cyvaren.mobile.sdk._internal.impl.camera.FileResourceLoader;
import com.cyvaren.mobile.sdk._internal.impl.camera.VideoResourceProvider;
import com.cyvaren.mobile.sdk._internal.impl.camera.VideoSourceImpl;

import javax.inject.Named;

public class CameraModule {
  @Named("_file_")
  ResourceLoader provideFileResource(FileResourceLoader resource) {
    return resource;
  }

  CameraResource bindCameraResource(CameraResourceImpl resource) {
    return resource;
  }

  @Named("_asset_")
  ResourceLoader provideAssetResource(AssetResourceLoader resource) {
    return resource;
  }

  IVideoResourceProvider bindVideoResourceProvider(VideoResourceProvider resource) {
    return resource;
  }

  VideoSource bindVideoSource(VideoSourceImpl source) {
    return source;
  }
}
