/*
 * Value holder for a PDF entry: an int id, its Uri and a read flag. Equality and hashing cover all
 * three fields, so two entries are equal only when every field matches.
 */
package app.ui;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class PreviousPdf {
    private final int pdfHash;
    private final Uri uri;
    private final boolean hasBeenRead;

    public PreviousPdf(int pdfHash, Uri uri, boolean hasBeenRead) {
        Intrinsics.checkNotNullParameter(uri, "");
        this.pdfHash = pdfHash;
        this.uri = uri;
        this.hasBeenRead = hasBeenRead;
    }

    public final int getPdfHash() {
        return this.pdfHash;
    }

    public final boolean isRead() {
        return this.hasBeenRead;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) return true;
        if(!(object instanceof PreviousPdf)) return false;
        
        PreviousPdf that = (PreviousPdf) object;
        
            if(that.pdfHash != this.pdfHash) return false ;
            
            // Uri equality goes through Intrinsics.areEqual, which compares with equals rather
            // than by reference.
            if(Intrinsics.areEqual(this.uri, that.uri)) return this.hasBeenRead == that.hasBeenRead;
        
            
            return false;
    }


    @Override
    public int hashCode() {
        // Fields are combined in declaration order with factor 31; a true read flag adds 1 to the
        // final value.
        return (Integer.hashCode(this.pdfHash) * 31 + this.uri.hashCode()) * 31 + (this.hasBeenRead ? 1 : 0);
    }

    @Override
    public String toString() {
        int pdfHash = this.pdfHash;
        Uri uri = this.uri;
        boolean hasBeenRead = this.hasBeenRead;
        // The int field prints under the label hashCode, not pdfHash.
        return "PreviousPdf(hashCode=" + pdfHash + ", uri=" + uri + ", hasBeenRead=" + hasBeenRead + ")";
    }
}
