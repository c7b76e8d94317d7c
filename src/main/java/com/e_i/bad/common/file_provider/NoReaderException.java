package com.e_i.bad.common.file_provider;

/**
 * Reported by PdfLauncher when no installed app can open a saved file.
 */
public class NoReaderException extends Exception {
}
