/*
 * Extends the GetContent contract so the launched picker intent also carries the accepted MIME
 * types, taken from the FileType values given at construction.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MimeTypeGetContent extends ActivityResultContracts.GetContent {

    private final List<FileType> contentTypes;

    public MimeTypeGetContent(List<? extends FileType> contentTypes) {
        super();
        Intrinsics.checkNotNullParameter(contentTypes, "");
        this.contentTypes = (List<FileType>) contentTypes;
    }

    @Override
    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(input, "");
        // The base GetContent intent is built from input and then gets an EXTRA_MIME_TYPES array,
        // letting the picker accept several types.
        Intent intent = super.createIntent(context, input)
                .putExtra("android.intent.extra.MIME_TYPES", toMimeTypes(contentTypes));

        return intent;
    }

    private String[] toMimeTypes(List<? extends FileType> contentTypes) {

        Iterable types = contentTypes;
        // The list is presized to the input's size, or 10 when that size is unknown.
        Collection mimeTypeLists = (new ArrayList(CollectionsKt.collectionSizeOrDefault(types,
                10)));

        for (Object item : types) {
            String value = ((FileType) item).getValue();
            // Each FileType value is split at ';' so one value can name several types. All pieces
            // are then flattened into a single String array.
            mimeTypeLists.add(StringUtils.split((CharSequence) value, new String[]{";"}, false, 0));
        }

        Collection collection = CollectionsKt.flatten((Iterable) ((List) mimeTypeLists));
        String[] result = (String[]) collection.toArray(new String[0]);

        return result;
    }
}
