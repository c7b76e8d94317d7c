package com.e_i.bad.common.file_provider;

/**
 * Thrown by PdfLauncher when a downloaded file could not be written to the shared files folder.
 */
public class FileNotSavedException extends Exception {
}
