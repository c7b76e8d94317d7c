/*
 * Delegate that finds a view by id inside its owner's item view each time it is read, using the
 * getValue signature of Kotlin property delegation.
 */
package app.ui;

import android.view.View;

import androidx.annotation.IdRes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.reflect.KProperty;

public final class ViewProperty<T extends View> {
	@Nullable
	private T view;

	private final int viewId;
	private final ListItem3 owner;

	public final T getView() {
		return this.view;
	}

	public ViewProperty(@IdRes int viewId, @NotNull ListItem3 owner) {
		this.viewId = viewId;
		this.owner = owner;
	}

	/**
	 * Nothing is cached: every read calls findViewById again, and a read before the owner has an
	 * item view returns null.
	 */
	@Nullable
	public T getValue(@Nullable Object thisRef, @NotNull KProperty<?> property ) {
		View itemView = this.owner.getItemView();
		if(itemView != null)
			return itemView.findViewById(this.viewId);

		return null;
	}
}
