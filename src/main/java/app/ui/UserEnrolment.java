/*
 * Serializable record of one device enrolment for a user: name, date, default flag, ids, platform
 * and completeness. getInfo and getInfoContentDescription build display and accessibility text
 * from the date and an optional main-device line. getIcon picks and tints an icon by platform
 * using the application context.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class UserEnrolment implements Serializable { 

	private static final long serialVersionUID = 1L;

	private String deviceName = null;
	private DateValue enrolmentDate = null;
	private Boolean isDefault = Boolean.valueOf("");
	private String userEnrolmentId = null;
	private String deviceId  = null;	
	private Platform platform;
	private Boolean isIncomplete;
	
	/**
	 * Only logs at verbose level. Every field starts null until set.
	 */
	public UserEnrolment(){
		ViewUtils.logger.verbose("EnrolmentForUser cree (constructeur)");
	}
	
	public Boolean getIsIncomplete() {
		return isIncomplete;
	}
	public void setIsIncomplete(Boolean isIncomplete) {
		this.isIncomplete = isIncomplete;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public DateValue getEnrolmentDate() {
		return enrolmentDate;
	}
	public void setEnrolmentDate(DateValue enrolmentDate) {
		this.enrolmentDate = enrolmentDate;
	}
	public Boolean isIsDefault() {
		return isDefault;
	}
	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}
	public String getUserEnrolmentId() {
		return userEnrolmentId;
	}
	public void setUserEnrolmentId(String userEnrolmentId) {
		this.userEnrolmentId = userEnrolmentId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public Platform getPlatform() {
		return platform;
	}
	public void setPlatform(Platform platform) {
		this.platform = platform;
	} 
	
	
	/**
	 * @return La date d'enregistrement de l'enrollment, précédée éventuellement
	 * 		de la mention "Appareil principal" suivie d'un retour à la ligne.
	 */
	public String getInfo(){
		// Requires a non-null enrolment date. The optional main-device line comes first, then the
		// date in numeric day/month/short-year form.
		return  getDefaultDeviceString() 
				+ getEnrolmentDate().format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER);
	}
	
	/** @return La valeur 'Appareil principal' si l'appareil est défini 'par défaut'*/	
	private String getDefaultDeviceString(){
		// The main-device line is added only when the enrolment is marked default and the feature
		// flag is on. A null isDefault throws on unboxing here.
		if (isIsDefault() && FeatureFlags.isDefaultDeviceMarkerEnabled()) {
			MyApplication.getAppContext();
			return "Appareil principal\n";
		}
		return "" ;
	}
	
	/** @return La description accessible de l'enrollment, constituée :<ol>
	 * <li>éventuellement de la mention "Appareil principal" suivie d'un retour à la ligne
	 * <li>de la date d'enregistrement
	 * 		</ol>*/
	public String getInfoContentDescription() {
		// Uses the same optional prefix as getInfo, then a localised template with the formatted
		// date substituted for its "date" placeholder.
		return getDefaultDeviceString() +
				Localizer.from(R.string.imt_common_desc_device_date_item_content_desc1)
				.put("date", 
						getEnrolmentDate().format(
						DateValue.NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER)
				).format();

	}	
	/**  @return l'icône associé à la plateforme de l'enrollment s'il existe*/
	public Drawable getIcon(){
		int drawableRid;
  		// Android and iOS get their own icons. A null platform or any other value uses the
  		// newsletter icon.
  		if (platform == null) {
  			drawableRid = R.drawable.ic_newsletter;
  		} else switch(platform){
  		case ANDROID:
  			drawableRid = R.drawable.ic_send_to_mobile;
			break;
		case IOS:
			drawableRid = R.drawable.ic_tablet_mac;
			break;
		default:
			drawableRid = R.drawable.ic_newsletter;
			break;
		}
		final Drawable drawable =
				ContextCompat.getDrawable(MyApplication.getAppContext(), drawableRid) ;
		// The drawable lookup can return null. In that case no tint is applied and null is
		// returned.
		if (drawable != null){  
			// Android icons use the light text colour. Every other platform, including null, uses
			// the regular text colour.
			DrawableHelper.Companion.tintDrawable(drawable, 
					platform == Platform.ANDROID
						?  ContextCompat.getColor(MyApplication.getAppContext(),
								R.color.imt_common_light_text_color)
						: ContextCompat.getColor(MyApplication.getAppContext(),
								R.color.imt_common_text_color)
			);
		}
		return drawable;
	}

}
