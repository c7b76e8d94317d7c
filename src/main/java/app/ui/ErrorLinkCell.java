/*
 * A link cell with an extra error text. The error view is resolved through a ViewProperty
 * delegate, filled with linkText when the view is created, and shown or hidden through
 * setErrorVisible. Both callers check for a null view, so a layout without the error id is
 * tolerated.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ErrorLinkCell extends CellLink {
    /**
     * Property metadata handed to the delegate; getErrorTv reads index 0, so this array's order
     * must match it.
     */
    private static KProperty[] $$delegatedProperties = {Reflection.property1((PropertyReference1) new PropertyReference1Impl(ErrorLinkCell.class, "errorTv", "getErrorTv()Landroid/widget/TextView;", 0))};
    private final String linkText;
    private final ViewProperty errorTvDelegate;

    public ErrorLinkCell(String title, String linkText, Function0<Unit> onClick) {
        super(com.cm_prod.bad.R.layout.re_molecule_pfm_cgu_cell_link, title, onClick);
        Intrinsics.checkNotNullParameter(title, "");
        Intrinsics.checkNotNullParameter(linkText, "");
        Intrinsics.checkNotNullParameter(onClick, "");
        this.linkText = linkText;
        // The delegate is registered at construction, but it is read only in onCreateView and
        // setErrorVisible.
        this.errorTvDelegate = viewOf(com.cm_prod.bad.R.id.error);
    }

    private final TextView getErrorTv() {
        return (TextView) this.errorTvDelegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override // app.ui.CellLink
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        // The base class inflates the layout first, so the error view exists before its text is
        // set.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        TextView errorTv = getErrorTv();
        if (errorTv != null) {
            errorTv.setText(this.linkText);
        }
        return onCreateView;
    }

    /**
     * Only toggles visibility; the text was fixed in onCreateView. Does nothing when getErrorTv
     * returns null.
     */
    public final void setErrorVisible(boolean visible) {
        TextView errorTv = getErrorTv();
        if (errorTv != null) {
            ShapeData.setVisible((View) errorTv, visible);
        }
    }
}
