/*
 * Immutable value holding a start and an end time as separate hour and minute fields, with
 * equality, hashing and a readable string over all four fields. The constructor checks neither the
 * ranges nor whether the end comes after the start.
 */
package app.ui;

final class Interval {
    private final int endHour;
    private final int endMinute;
    private final int startHour;
    private final int startMinute;

    public Interval(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public final int getStartMinute() {
        return this.startMinute;
    }

    public final int getEndMinute() {
        return this.endMinute;
    }

    public final int getStartHour() {
        return this.startHour;
    }

    public final int getEndHour() {
        return this.endHour;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Interval)) {
            return false;
        }
        Interval interval = (Interval) other;
        if (this.startHour != interval.startHour) {
            return false;
        }
        if (this.startMinute != interval.startMinute) {
            return false;
        }
        if (this.endHour != interval.endHour) {
            return false;
        }
        return this.endMinute == interval.endMinute;
    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier combination in start hour, start minute, end hour, end
        // minute order. For example, 9:00 to 17:30 gives ((9*31+0)*31+17)*31+30 = 268676.
        return (((((Integer.hashCode(this.startHour) * 31) + Integer.hashCode(this.startMinute)) * 31) + Integer.hashCode(this.endHour)) * 31) + Integer.hashCode(this.endMinute);
    }

    @Override
    public String toString() {
        return "Interval(startHour=" + this.startHour + ", startMinute=" + this.startMinute + ", endHour=" + this.endHour + ", endMinute=" + this.endMinute + ")";
    }
}
