package app.ui;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A content node that accepts property value callbacks and takes part in key path resolution.
 */
public interface ContentCallback extends ContentNode {
    <T> void addValueCallback(T property, @Nullable ValueCallback2<T> callback);
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                        KeyPath currentPartialKeyPath);
}
