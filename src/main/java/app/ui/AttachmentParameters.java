/*
 * Holds the secure mailbox's attachment rules as a mutable Serializable bean: each flag and limit
 * is stored and returned as given, and nothing here compares a file against them. Only the
 * extensions are reworked, parsed from the stored raw text on every getExtensions call, and
 * getExtensionsInReadableFormat builds its display text from that parsed list.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Attachment rules of the secure mailbox (get_bank_parameters' AttachmentParameters): whether
 * attachments are allowed, the accepted extensions, and the count and size limits to check.
 */
public class AttachmentParameters implements Serializable {

    /**
     * Fixed so that a serialized copy stays readable as long as the fields keep their names and
     * types.
     */
    private static final long serialVersionUID = 1L;

    private boolean attachmentEnabled;
    private boolean attachmentFormatCheckingEnabled;
    /**
     * The raw list as received; it is kept unparsed so that the setter stays a plain assignment.
     */
    private String extensions;
    private boolean checkAttachment;
    private boolean checkGlobalAttachmentSize;
    private boolean checkPerFileAttachmentSize;
    private boolean checkAttachmentCount;
    /**
     * Limits start at 0 until a setter runs; whether 0 means no limit is left to the callers.
     */
    private int maxGlobalAttachmentSize;
    private int maxAttachmentCount;
    private int maxAttachmentSize;

    public boolean isAttachmentEnabled() {
        return attachmentEnabled;
    }

    public void setAttachmentEnabled(boolean attachmentEnabled) {
        this.attachmentEnabled = attachmentEnabled;
    }

    public boolean isAttachmentFormatCheckingEnabled() {
        return attachmentFormatCheckingEnabled;
    }

    public void setAttachmentFormatCheckingEnabled(boolean attachmentFormatCheckingEnabled) {
        this.attachmentFormatCheckingEnabled = attachmentFormatCheckingEnabled;
    }

    /**
     * The accepted extensions, lower case, from the server's list (separated by ";", "," or
     * spaces, e.g. "pdf;jpg;png"). Empty when none are given.
     */
    public String[] getExtensions() {
        // Never returns null: with no extensions set, the list stays empty and an empty array
        // comes back.
        ArrayList<String> result = new ArrayList<>();
        if (extensions != null) {
            // The separator run splits as one, so " PDF;;Jpg , png" gives "", "PDF", "Jpg", "png";
            // the leading empty piece is skipped below, giving ["pdf", "jpg", "png"].
            for (String extension : extensions.split("[;,\\s]+")) {
                if (!extension.isEmpty()) {
                    result.add(extension.toLowerCase(java.util.Locale.ROOT));
                }
            }
        }
        // A new array on each call, so a caller may change it without touching the stored text.
        return result.toArray(new String[0]);
    }

    /** The accepted extensions for display, e.g. "pdf, jpg, png". */
    public String getExtensionsInReadableFormat() {
        // Gives an empty string when there are no extensions, since it joins the same parsed list.
        return android.text.TextUtils.join(", ", getExtensions());
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    public boolean isCheckAttachment() {
        return checkAttachment;
    }

    public void setCheckAttachment(boolean checkAttachment) {
        this.checkAttachment = checkAttachment;
    }

    public boolean isCheckGlobalAttachmentSize() {
        return checkGlobalAttachmentSize;
    }

    public void setCheckGlobalAttachmentSize(boolean checkGlobalAttachmentSize) {
        this.checkGlobalAttachmentSize = checkGlobalAttachmentSize;
    }

    public boolean isCheckPerFileAttachmentSize() {
        return checkPerFileAttachmentSize;
    }

    public void setCheckPerFileAttachmentSize(boolean checkPerFileAttachmentSize) {
        this.checkPerFileAttachmentSize = checkPerFileAttachmentSize;
    }

    public boolean isCheckAttachmentCount() {
        return checkAttachmentCount;
    }

    public void setCheckAttachmentCount(boolean checkAttachmentCount) {
        this.checkAttachmentCount = checkAttachmentCount;
    }

    /** In bytes. */
    public int getMaxGlobalAttachmentSize() {
        return maxGlobalAttachmentSize;
    }

    public void setMaxGlobalAttachmentSize(int maxGlobalAttachmentSize) {
        this.maxGlobalAttachmentSize = maxGlobalAttachmentSize;
    }

    public int getMaxAttachmentCount() {
        return maxAttachmentCount;
    }

    public void setMaxAttachmentCount(int maxAttachmentCount) {
        this.maxAttachmentCount = maxAttachmentCount;
    }

    /** Per file, in bytes. */
    public int getMaxAttachmentSize() {
        return maxAttachmentSize;
    }

    public void setMaxAttachmentSize(int maxAttachmentSize) {
        this.maxAttachmentSize = maxAttachmentSize;
    }
}
