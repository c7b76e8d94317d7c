/*
 * Holds one appointment's data as a plain mutable bean. Each field starts null, is filled through
 * its setter and is read back unchanged through its getter, with no validation or derived values.
 * Because it is Serializable, a whole instance can be written out and restored.
 */
package app.ui;

import java.io.Serializable;

/**
 * An appointment with the advisor (RdvListParser's RDV): when and where, with whom, and why.
 */
public class Rdv implements Serializable {

    /**
     * Fixed at 1 so serialized forms keep matching this class, though removing or retyping a field
     * can still make stored copies fail to deserialize. Java serialization also needs each
     * non-null DateValue field's class to be Serializable, or writing the object throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The start day and the start and end times are kept as separate DateValue objects. Creation
     * date and time follow the same split.
     */
    private DateValue startDate;
    private DateValue startTime;
    private DateValue endTime;
    private DateValue creationDate;
    private DateValue creationTime;
    private String cdcId;
    private String cdcName;
    private String placeType;
    private String placeName;
    private String placeAddress;
    private String bank;
    private String counter;
    private String office;
    private String lib;
    /**
     * Boxed, so it stays null until set. Callers that unbox getIsCancelable() into a boolean then
     * throw NullPointerException.
     */
    private Boolean isCancelable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DateValue getStartDate() {
        return startDate;
    }

    public void setStartDate(DateValue startDate) {
        this.startDate = startDate;
    }

    public DateValue getStartTime() {
        return startTime;
    }

    public void setStartTime(DateValue startTime) {
        this.startTime = startTime;
    }

    public DateValue getEndTime() {
        return endTime;
    }

    public void setEndTime(DateValue endTime) {
        this.endTime = endTime;
    }

    public DateValue getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(DateValue creationDate) {
        this.creationDate = creationDate;
    }

    public DateValue getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(DateValue creationTime) {
        this.creationTime = creationTime;
    }

    public String getCdcId() {
        return cdcId;
    }

    public void setCdcId(String cdcId) {
        this.cdcId = cdcId;
    }

    public String getCdcName() {
        return cdcName;
    }

    public void setCdcName(String cdcName) {
        this.cdcName = cdcName;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getLib() {
        return lib;
    }

    public void setLib(String lib) {
        this.lib = lib;
    }

    /**
     * Returns null, not false, when setIsCancelable was never called or was given null.
     */
    public Boolean getIsCancelable() {
        return isCancelable;
    }

    public void setIsCancelable(Boolean isCancelable) {
        this.isCancelable = isCancelable;
    }
}
