/*
 * Exposes an AppConfiguration payload as a PfmSource: maintenance state, PFM status and
 * visibility, feature flags and the default analysis period. Flags for checking and carbon
 * estimation come from scanning the user parameter list for a named enabled entry, while the other
 * answers read payload fields directly. setMaintenance writes to the payload, so later
 * isInMaintenance and isPfmVisible calls on the same object return true.
 */
package app.ui;

import java.util.Collection;
import kotlin.jvm.internal.Intrinsics;

public final class UserMaintenanceState extends ResponseBase<AppConfiguration> implements PfmSource {
   @Override
   public AppConfiguration.PfmStatus getPfmStatus() {
      // The user infos value is compared by its name, and a null value stays null.
      String infos = getObjects().getUserInfos() != null ? getObjects().getUserInfos().name() : null;
      // "PFM_ENABLED" and "PFM_DISABLED" map to their statuses; null or any other name gives
      // PFM_HIDDEN.
      return Intrinsics.areEqual((Object) infos, (Object) "PFM_ENABLED") ? AppConfiguration.PfmStatus.PFM_ENABLED : (Intrinsics.areEqual((Object) infos, (Object) "PFM_DISABLED") ? AppConfiguration.PfmStatus.PFM_DISABLED : AppConfiguration.PfmStatus.PFM_HIDDEN);
   }

   @Override
   public boolean isInMaintenance() {
      return getObjects().isInMaintenanceMode();
   }

   @Override
   public boolean isPfmVisible() {
      // Maintenance forces visibility even when the status is PFM_HIDDEN.
      return getObjects().isInMaintenanceMode() || getPfmStatus() != AppConfiguration.PfmStatus.PFM_HIDDEN;
   }

   @Override
   public void setMaintenance() {
      getObjects().setInMaintenanceMode(true);
   }

   @Override
   public boolean isCheckingEnabled() {
      Iterable userParameters = (Iterable) getObjects().getUserParameters();
      // An empty collection returns false without iterating; otherwise the first parameter enabled
      // for checking_activated returns true.
      if(userParameters instanceof Collection && ((Collection) userParameters).isEmpty()) {
         return false;
      }

      for (Object element : userParameters) {
         if (((UserParameter) element).isEnabled("checking_activated")) {
            return true;
         }
      }

      return false;
   }

   @Override
   public PeriodSelection.PeriodType getDefaultRange() {
      Iterable userParameters = (Iterable) getObjects().getUserParameters();
      UserParameter filterParameter = null;
      // Takes the first parameter named filter_period; with no match the range is null.
      for (Object element : userParameters) {
         UserParameter parameter = (UserParameter) element;
         if (Intrinsics.areEqual((Object) parameter.getName(), (Object) "filter_period")) {
            filterParameter = parameter;
            break;
         }
      }

      return filterParameter != null ? filterParameter.getAnalysisPeriod() : null;
   }

   @Override
   public boolean isCarbonEstimationEnabled() {
      Iterable userParameters = (Iterable) getObjects().getUserParameters();
      if(userParameters instanceof Collection && ((Collection) userParameters).isEmpty()) {
         return false;
      }

      for (Object element : userParameters) {
         // Same scan as isCheckingEnabled, keyed on carbon_estimation_activated.
         if (((UserParameter) element).isEnabled("carbon_estimation_activated")) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean isCarbonEstimationAvailable() {
      return getObjects().getHasCarbonEstimation();
   }

   @Override
   public String getCategoriesVersionText() {
      return getObjects().getCategoryVersion();
   }

   @Override
   public boolean isAggregationEnabled() {
      return getObjects().getHasAccountAggregation();
   }

   @Override
   public String getMaintenanceMessage2() {
      return getObjects().getMaintenanceModeMessage();
   }
}
