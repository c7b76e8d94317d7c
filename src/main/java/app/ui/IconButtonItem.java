/*
 * List row holding a single image button. createView inflates the layout, sets the icon returned
 * by this class's getIcon override (the icon2 field rather than ListItem2's icon), wires the
 * stored click listener and then calls the bind listener. setOnClickListener2 only stores the
 * listener, so it must be called before createView to take effect.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cm_prod.bad.R;

public final class IconButtonItem extends ListItem2 {

    @Nullable private View view4;
    private Drawable icon2;
    @Override
    public Drawable getIcon() {
        return this.icon2;
    }

    @Override
    public View getView() {
        return view4;
    }

    protected IconButtonItem() {
        super(0);
    }
    @NonNull
    @Override
    public View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentView) {
        // attachToRoot is false because the parent row adds the returned view itself.
        View view = inflater.inflate(this.getLayoutId(), parentView, false);
        view4 = view;
        ImageButton button = view4.findViewById(R.id.button_IB);

        button.setImageDrawable(getIcon());
        button.setFocusable(true);
        // The button is not tagged with this item, so a listener cannot recover the row through
        // getTag.
        button.setOnClickListener(this.clickListener3);

        if(this.bindListener != null)this.bindListener.onBind(this, this.view4);
        return this.view4;
    }
    private View.OnClickListener clickListener3;

    @Override
    public void setOnClickListener2(View.OnClickListener listener){
        this.clickListener3 = listener;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
