/*
 * Holds a contract's title strings, its blocs of sections, its renvois references and its
 * retraction and cancellation details as public fields. Each Section subclass marks itself with a
 * type code, so readers can branch on type before casting. Every constructor fills in empty
 * strings and lists, so no field starts null except Section.dblEnCours.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractDocument implements Serializable {
    /**
     * These codes match the type each subclass constructor sets: 0 for ListSection, 1 for
     * TableSection and 2 for MultiRowSection.
     */
    public static final int TYPE_ARRAY_MULTI = 2;
    public static final int TYPE_ARRAY_SIMPLE = 1;
    public static final int TYPE_CLASSIC = 0;
    public ArrayList<Section> blocs;
    public TitledLink2 productCancel;
    public SubscriptionDetail retraction;
    public ArrayList<Reference> renvois;
    public String titre_nomproduit;
    public String titre_ref;

    public static class MultiRow implements Serializable {
        public String header;
        public String subtitle;
        /**
         * Each inner list is one row of fields.
         */
        public ArrayList<ArrayList<FormField2>> values;

        public MultiRow() {
            this.header = null;
            this.subtitle = null;
            this.values = new ArrayList<>();
        }
    }

    public static final class MultiRowSection extends Section {
        public ArrayList<MultiRow> multipleRows;

        public MultiRowSection() {
            this.multipleRows = new ArrayList<>();
            // The Section constructor runs first and sets type 0; this line then replaces it.
            this.type = 2;
        }
    }

    public static class Reference implements Serializable {
        public String libelle;
        public String ref;

        public Reference() {
            this.ref = "";
            this.libelle = "";
        }
    }

    public static class Section implements Serializable {
        /**
         * A nullable Boolean, so null stays distinct from false.
         */
        public Boolean dblEnCours;
        public boolean isExpendable;
        public boolean isExpended;
        public String titre;
        public int type;

        public Section() {
            this.dblEnCours = null;
            this.type = 0;
            this.titre = "";
            this.isExpendable = false;
            this.isExpended = false;
        }
    }

    public static final class ListSection extends Section {
        public ArrayList<FormField2> listElements;

        public ListSection() {
            this.listElements = new ArrayList<>();
            this.type = 0;
        }
    }

    public static final class TableSection extends Section {
        public ArrayList<String> headers;
        /**
         * Each inner list is one table row of fields; headers holds the column titles separately.
         */
        public ArrayList<ArrayList<FormField2>> rows;

        public TableSection() {
            this.headers = new ArrayList<>();
            this.rows = new ArrayList<>();
            this.type = 1;
        }
    }

    /**
     * retraction and productCancel start as new empty objects rather than null.
     */
    public ContractDocument() {
        this.titre_nomproduit = "";
        this.titre_ref = "";
        this.blocs = new ArrayList<>();
        this.renvois = new ArrayList<>();
        this.retraction = new SubscriptionDetail();
        this.productCancel = new TitledLink2();
    }
}
