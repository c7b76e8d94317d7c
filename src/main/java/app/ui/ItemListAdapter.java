package app.ui;

/**
 * The web call-back availability (AvailabilityHandler), read through ResponseBase.
 */
public final class ItemListAdapter extends ResponseBase<Availability> {
    private Availability availability;

    public Availability getAvailability() {
        return availability;
    }

    public void setAvailability(Availability availability) {
        this.availability = availability;
    }
}
