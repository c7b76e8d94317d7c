package app.ui

import com.cm_prod.bad.R

/** Defaults of the scan form (`spid_holder_form_scan`): where the camera goes, which files may be picked. */
object ScanDefaults {
  fun cameraContainerId(): Int = R.id.spid_technical_scan_camera_container

  fun defaultMimeTypes(): List<String> = listOf("image/jpeg", "image/png", "application/pdf")
}
