/*
 * Base list row that describes a view tree and builds it on demand. Callers set the title,
 * subtitle, children, buttons and listeners. createView then inflates the layout, fills the title,
 * subtitle and icon views through refreshViews, recursively builds button items into
 * button_holder_VG and child items into holder_VG, and wires the click and enabled state. The
 * built root is kept in view, so setters called afterwards update the screen directly, while
 * setters called before createView only store values. Subclasses change the layout or view ids
 * through the protected getters.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm_prod.bad.R;

import java.util.ArrayList;

public class ListItem2 {
	public interface BindListener {
		void onBind(ListItem2 item,View view);
	}

	/**
	 * Called at the end of createView with the built root, so callers can adjust the finished
	 * view.
	 */
	protected BindListener bindListener;
	public View.OnClickListener clickListener;
	/**
	 * Once a view exists, this tags the root with the item and sets the listener even when
	 * clickable is false; before createView it only stores the listener.
	 */
	public void setOnClickListener2(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (this.view != null) {
			this.view.setTag(this);
			this.view.setOnClickListener(clickListener);
		}
	}

	private int layoutId;
	public View view;

	@Nullable private CharSequence title, subtitle;
	@Nullable private Drawable icon;
	@Nullable private Integer backgroundRes = null;

	/**
	 * These lists are returned directly and read only during createView, so items added after the
	 * view is built do not appear.
	 */
	@NonNull private ArrayList<ListItem2> children = new ArrayList<>();
	@NonNull private ArrayList<ButtonItem> buttons = new ArrayList<>();
	@NonNull private ArrayList<IconButtonItem> iconButtons= new ArrayList<>();
	private boolean clickable = false;
	/**
	 * Null means createView leaves the view's enabled and clickable state as inflated.
	 */
	@Nullable private Boolean enabled = null;
	public ListItem2(int layoutId) {
		this.layoutId = layoutId;
	}

	public ListItem2(@Nullable CharSequence title, @Nullable CharSequence subtitle, int layoutId) {
		this.title = title;
		this.subtitle = subtitle;
		this.layoutId = layoutId;
	}

	@IdRes
	protected int getTitleViewId() {
		return R.id.description;
	}

	@IdRes
	protected int getSubtitleViewId(){
		return R.id.value;
	}

	@IdRes
	protected int getIconViewId() {
		return R.id.left_iv;
	}

	protected int getLayoutId() {
		return layoutId;
	}

	public void setTitle(@Nullable CharSequence title) {
		this.title = title;
		if(this.view != null) {
			// The layout must contain the title view here, because the result is used without the
			// null check that refreshViews does.
			TextView titleView = this.view.findViewById(getTitleViewId());
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	public void setSubtitle(@Nullable CharSequence subtitle) {
		this.subtitle = subtitle;
		if(this.view != null) {
			TextView subtitleView = this.view.findViewById(getSubtitleViewId());
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subtitle);
		}
	}

	@Nullable
	public Drawable getIcon() {return icon;}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setBindListener(BindListener listener){
		this.bindListener = listener;
	}

	public View getView() {
		return view;
	}

	public ArrayList<ListItem2> getChildren() {
		return children;
	}

	public ArrayList<ButtonItem> getButtons() {
		return buttons;
	}

	public ArrayList<IconButtonItem> getIconButtons() {
		return iconButtons;
	}

	public void addChild(ListItem2 child) {
		this.children.add(child);
	}


	/**
	 * Needs view to be set by createView first. Each of the three target views is optional, and
	 * each one is hidden with GONE when its value is null.
	 */
	public void refreshViews() {
		if(backgroundRes != null) this.view.setBackgroundResource(backgroundRes);


		TextView titleView = view.findViewById(getTitleViewId());
		TextView subtitleView = view.findViewById(getSubtitleViewId());
		ImageView iconView = view.findViewById(getIconViewId());

		if(titleView != null) {
			if (title != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}

		if(subtitleView != null) {
			if (subtitle != null) {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(subtitle);
			} else {
				subtitleView.setVisibility(View.GONE);
			}
		}

		if(iconView != null) {
			if(icon!=null) {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageDrawable(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}

	}
	public View createView(@NonNull LayoutInflater inflater, @NonNull final ViewGroup parentView) {
		View view = inflater.inflate(getLayoutId(), parentView, false);
		this.view = view;

		// This runs before the button and child views are added, so it only touches this row's own
		// views.
		refreshViews();

		ViewGroup buttonHolder = view.findViewById(R.id.button_holder_VG);
		if(buttonHolder!=null) {
			for (ButtonItem buttonItem : getButtons())
				addItemView(buttonItem, inflater,buttonHolder);

			for (IconButtonItem iconButtonItem : getIconButtons())
				addItemView(iconButtonItem, inflater,buttonHolder);
		}

		ViewGroup holder = view.findViewById(R.id.holder_VG);
		if(holder!=null) {
			// text items are added after all other children
			for (ListItem2 item : getChildren()) {
				if(!(item instanceof TextItem2))addItemView(item, inflater,holder);
			}
			// The second pass appends the text items, so children [text A, row B, text C] end up
			// in the order B, A, C.
			for (ListItem2 item : getChildren()) {
				if(item instanceof TextItem2)addItemView(item, inflater,holder);
			}
		}


		// Only rows marked clickable get the listener here; setOnClickListener2 called after
		// creation sets the listener regardless.
		if(clickable) {
			view.setTag(this);
			view.setOnClickListener(clickListener);
		}

		if(this.enabled!=null){
			view.setEnabled(enabled);
			// The row accepts clicks only when it is both enabled and clickable; enabled=false
			// keeps it inert even when clickable is true.
			view.setClickable(enabled && clickable);
		}

		if(bindListener!=null) bindListener.onBind(this, this.view);
		return view;
	}

	private void addItemView(ListItem2 item, LayoutInflater inflater, ViewGroup parent) {
		parent.addView(item.createView(inflater, parent));
	}

}
