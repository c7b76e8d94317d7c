package app.ui;

import java.io.Serializable;

/**
 * Whether an enrolment code can be sent to the user (otpAvailabilityResult of the enrolment
 * status, EnrolmentStatusHandler): if not, why; if so, how it is delivered.
 */
public class OtpAvailability implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean available = false;
	private String unavailabilityDescription = null;
	private DeliveryInfo delivery = null;

	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	public String getUnavailabilityDescription() {
		return unavailabilityDescription;
	}
	public void setUnavailabilityDescription(String unavailabilityDescription) {
		this.unavailabilityDescription = unavailabilityDescription;
	}
	public DeliveryInfo getDelivery() {
		return delivery;
	}
	public void setDelivery(DeliveryInfo delivery) {
		this.delivery = delivery;
	}
}
