/*
 * ResponseData carrying a list of tutorial page data, returned as is.
 */
package app.ui;

import java.util.ArrayList;

public class TutorialPagesResponse extends ResponseData {
   private ArrayList<CanvasFactory.TutorialPage.PageData> pages;

   public ArrayList<CanvasFactory.TutorialPage.PageData> getPages() {
      return this.pages;
   }
}
