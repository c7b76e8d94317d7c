/*
 * Marks a loaded page as FORM_PDF when ViewHelper2 maps its layout name to the form PDF holder
 * layout resource; a null layout is ignored.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class FormPdfTypeResolver
   implements ItemCallback {

   @Override
   public void onPageLoaded(SpidView pageData) {
      String template = pageData.getLayout();
      if (template != null && ViewHelper2.getDrawableResId(template) == R.layout.spid_holder_form_pdf) {
         pageData.setType(SpidView.ViewType.FORM_PDF);
      }
   }
}
