/*
 * Asynchronous socket request that parses tutorial pages with TutorialPagesTypeProvider and hands
 * the parsed response to a listener through a task posted on publishHandler.
 */
package app.ui;

import org.xml.sax.InputSource;

public class TutorialPagesService extends AbstractSocketRequest {
   /**
    * Public and read only when the posted task runs, so clearing it before then suppresses the
    * callback.
    */
   public TutorialPagesListener listener;

   @Override
   public boolean onParse(InputSource inputSource) {
      ViewUtils.imageAsset.verbose("parseReponse() : creation de LyfPayGetTutorialPagesParser");
      final TutorialPagesTypeProvider parser = new TutorialPagesTypeProvider();
      // The listener is only notified when parsing succeeds; a failure just returns false.
      boolean parseOk = BundleHelper.parseWith(inputSource, parser, this);
      if(parseOk) {
         publishHandler.post(new Runnable() {
            @Override
            public void run() {
               if(TutorialPagesService.this.listener != null) {
                  TutorialPagesService.this.listener.onItemLoaded(TutorialPagesService.this, parser.getResponse());
               }

            }
         });
      }

      return parseOk;
   }

   @Override
   public boolean isSynchronous() {
      return false;
   }

   public TutorialPagesService(String url, TutorialPagesListener listener) {
      super(url, listener);
      ViewUtils.imageAsset.verbose("LyfPayGetTutorialPagesService cree (constructeur)");
      // The listener also goes to the superclass; this field is the one the posted task reads.
      this.listener = listener;
   }
}
