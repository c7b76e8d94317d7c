/*
 * Serializable data holder with three Boolean flags, a count and four lists, each with a getter
 * and a setter. Getters return the live lists, so callers can change them in place. Setters
 * replace the list reference without copying it.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class RdvInfos implements Serializable {
    /**
     * Fixed version number, so Java serialization matches across builds that keep the same fields.
     */
    private static final long serialVersionUID = 1;
    private Boolean isCDCAvailable;
    private Boolean isEventSent;
    private Boolean isMaxTryNbReached;
    /**
     * Stays -1 until setNbRDV is called.
     */
    private int nbRDV = -1;
    /**
     * The lists start empty, so their getters return non-null until a setter stores null.
     */
    private ArrayList<Rdv> rdvList = new ArrayList<>();
    private ArrayList<Ground> grounds = new ArrayList<>();
    private ArrayList<HalfDay> halfDays = new ArrayList<>();
    private ArrayList<RdvType> types = new ArrayList<>();

    /**
     * Each flag is built by Boolean's string constructor, and every construction logs a verbose
     * message.
     */
    public RdvInfos() {
        this.isMaxTryNbReached = new Boolean("");
        this.isCDCAvailable = new Boolean("");
        this.isEventSent = new Boolean("");
        ViewUtils.ImageAsset.verbose("InfosRDV cree (constructeur)");
    }

    public int getNbRDV() {
        return this.nbRDV;
    }

    public void setNbRDV(int nbRDV) {
        this.nbRDV = nbRDV;
    }

    public ArrayList<Rdv> getRdvList() {
        return this.rdvList;
    }

    public void setRdvList(ArrayList<Rdv> rdvList) {
        this.rdvList = rdvList;
    }

    public Boolean isIsMaxTryNbReached() {
        return this.isMaxTryNbReached;
    }

    public void setIsMaxTryNbReached(Boolean isMaxTryNbReached) {
        this.isMaxTryNbReached = isMaxTryNbReached;
    }

    public Boolean isIsCDCAvailable() {
        return this.isCDCAvailable;
    }

    public void setIsCDCAvailable(Boolean isCDCAvailable) {
        this.isCDCAvailable = isCDCAvailable;
    }

    public Boolean isIsEventSent() {
        return this.isEventSent;
    }

    public void setIsEventSent(Boolean isEventSent) {
        this.isEventSent = isEventSent;
    }

    public ArrayList<Ground> getGrounds() {
        return this.grounds;
    }

    public void setGrounds(ArrayList<Ground> grounds) {
        this.grounds = grounds;
    }

    public ArrayList<HalfDay> getHalfDays() {
        return this.halfDays;
    }

    public void setHalfDays(ArrayList<HalfDay> halfDays) {
        this.halfDays = halfDays;
    }

    public ArrayList<RdvType> getTypes() {
        return this.types;
    }

    public void setTypes(ArrayList<RdvType> types) {
        this.types = types;
    }
}
