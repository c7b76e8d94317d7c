package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class CallbackDay implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateValue date = null;
    /**
     * Starts as an empty list, so getHours is non-null unless setHours stores null.
     */
    private ArrayList<WebCallbackSchedule> hours = new ArrayList<WebCallbackSchedule>();

    public CallbackDay() {
        ViewUtils.ImageAsset.verbose("WebCallbackDay cree (constructeur)");
    }

    public DateValue getDate() {
        return date;
    }

    public void setDate(DateValue date) {
        this.date = date;
    }

    /**
     * A day without a date is the immediate call-back option: it is available now, with no time
     * to pick.
     */
    public boolean isAvailable() {
        return date == null;
    }

    public ArrayList<WebCallbackSchedule> getHours() {
        return hours;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through.
     */
    public void setHours(ArrayList<WebCallbackSchedule> hours) {
        this.hours = hours;
    }
}
