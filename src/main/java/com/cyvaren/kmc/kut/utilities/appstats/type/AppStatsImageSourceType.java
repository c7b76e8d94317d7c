package com.cyvaren.kmc.kut.utilities.appstats.type;

/**
 * Image source kinds, each paired with a fixed description string that getImageSourceDescription
 * returns unchanged.
 */
public enum AppStatsImageSourceType
{
   IMAGE_SOURCE_TYPE_IMAGE("Image"),
   INST_TYPE_IMAGE_PROCESSOR("ImageProcessor"),
   INST_TYPE_IMAGE_CAPTURE("ImageCapture");

   /** Private static Tag for this class */
   private static final String TAG = AppStatsImageSourceType.class.getSimpleName();

   /** Data Source type description. */
   private final String description;

   /**
    * Constructor
    * @param description The description of the type
    */
   AppStatsImageSourceType(String description)
   {
      this.description = description;
   }

   /**
    * Gets the type description.
    * @return type description
    */
   public final String getImageSourceDescription()
   {
      return description;
   }
}
