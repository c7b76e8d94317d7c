package app.ui;

/**
 * Form screen built from a layout with no scrolling and no button, adding nothing else.
 */
public final class NoScrollFormFragment extends ListItem3 {
    public NoScrollFormFragment() {
        super(com.cm_prod.bad.R.layout.re_fragment_form_no_scroll_nor_button_layout);
    }
}
