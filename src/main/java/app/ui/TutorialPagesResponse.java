package app.ui;

import java.util.ArrayList;

/**
 * Tutorial pages parsed from a reply. The list has no initial value, so it stays null unless set.
 */
public class TutorialPagesResponse extends ResponseData {
   private ArrayList<CanvasFactory.TutorialPage.DefaultImpls> pages;

   public ArrayList<CanvasFactory.TutorialPage.DefaultImpls> getPages() {
      return this.pages;
   }
}
