/*
 * Child row that shows one text. createView inflates its own layout into view3, writes the text
 * into the view found through text_TV, and calls the bind listener. Because it overrides
 * refreshViews and createView, the base class's title, subtitle, icon, button, child and click
 * handling are skipped. ListItem2.createView adds TextItem2 children after all other children.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.cm_prod.bad.R;

public final class TextItem2 extends ListItem2 {
    @Override
    public View getView() {
        return this.view3;
    }

    private View view3;

    protected TextItem2() {
        super(0);
    }

    private String text;

    @IdRes
    @Override
    protected int getTitleViewId(){
        return R.id.text_TV;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Needs view3, so this works only after createView. A layout without the text view is skipped
     * without error.
     */
    @Override
    public void refreshViews() {
        TextView textTV = this.view3.findViewById(getTitleViewId());
        if(textTV != null){
            textTV.setText(text);
        }
    }

    @NonNull
    @Override
    public View createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentView) {

        View view = inflater.inflate(this.getLayoutId(), parentView, false);
        this.view3 = view;
        this.refreshViews();

        if(this.bindListener != null) {
            this.bindListener.onBind(this, this.view3);
        }

        return this.view3;
    }
}
