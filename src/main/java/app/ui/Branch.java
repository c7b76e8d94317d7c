/*
 * Carries a locator point of interest as a mutable Serializable bean, with its address and manager
 * held in the nested Location and Manager beans. Every field is read and written through a plain
 * getter and setter, with no checks and no copies. Serializing a Branch also writes the objects in
 * its fields, so the nested types, the enums and any set GeoPoint or OpeningHour values travel
 * with it.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A point of interest of the locator (branch or ATM), as the agency search and the bank details
 * service return it.
 */
public class Branch implements Serializable {

    /**
     * Fixed so that a serialized copy stays readable while the fields keep their names and types.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private BranchType type;
    private BankGroup bankGroup;
    private String bankCode;
    private String branchCode;
    private String officeCode;
    /**
     * Map position, kept apart from the postal address in location.
     */
    private GeoPoint coordinates;
    private Location location;
    private Manager manager;
    private String email;
    private String phone;
    private String fax;
    /**
     * Boxed, so it has three states: true, false, or null when the answer never set it.
     */
    private Boolean hasCashDispenser;
    /**
     * Both lists start empty rather than null, so callers can loop over them until a setter puts
     * null in.
     */
    private ArrayList<OpeningHour> openingHours = new ArrayList<>();
    private ArrayList<OpeningHour> appointmentsHours = new ArrayList<>();

    /** Postal address of the point of interest. */
    public static class Location implements Serializable {
        /**
         * Each nested class carries its own version id, because it is serialized as its own class.
         */
        private static final long serialVersionUID = 1L;
        private String address;
        private String city;
        private String postalCode;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }
    }

    /** The branch manager shown under the branch name. */
    public static class Manager implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String name;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BranchType getType() {
        return type;
    }

    public void setType(BranchType type) {
        this.type = type;
    }

    public BankGroup getBankGroup() {
        return bankGroup;
    }

    public void setBankGroup(BankGroup bankGroup) {
        this.bankGroup = bankGroup;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public GeoPoint getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(GeoPoint coordinates) {
        this.coordinates = coordinates;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Manager getManager() {
        return manager;
    }

    public void setManager(Manager manager) {
        this.manager = manager;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * May return null; unboxing it directly into a boolean would throw.
     */
    public Boolean getHasCashDispenser() {
        return hasCashDispenser;
    }

    public void setHasCashDispenser(Boolean hasCashDispenser) {
        this.hasCashDispenser = hasCashDispenser;
    }

    /**
     * Returns the live list, so adding to it changes this branch.
     */
    public ArrayList<OpeningHour> getOpeningHours() {
        return openingHours;
    }

    /**
     * Stores the given list itself, not a copy; passing null makes the getter return null.
     */
    public void setOpeningHours(ArrayList<OpeningHour> openingHours) {
        this.openingHours = openingHours;
    }

    /**
     * Also the live list: appointment slots are kept apart from the opening hours and can differ
     * from them.
     */
    public ArrayList<OpeningHour> getAppointmentsHours() {
        return appointmentsHours;
    }

    public void setAppointmentsHours(ArrayList<OpeningHour> appointmentsHours) {
        this.appointmentsHours = appointmentsHours;
    }
}
