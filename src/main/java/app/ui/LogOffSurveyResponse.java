/*
 * ResponseData carrying one LogOffSurvey, exposed read-only through its getter.
 */
package app.ui;

public class LogOffSurveyResponse extends ResponseData {
   private LogOffSurvey logOffSurvey;

   public LogOffSurvey getLogOffSurvey() {
      return this.logOffSurvey;
   }
}
