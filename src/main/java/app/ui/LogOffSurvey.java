package app.ui;

/**
 * The log-off survey of a LogOffSurveyResponse: whether it is open to the user.
 */
public class LogOffSurvey {
   private boolean activated;

   public boolean isActivated() {
      return this.activated;
   }
}
