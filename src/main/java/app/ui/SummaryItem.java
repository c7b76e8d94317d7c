package app.ui;

import java.io.Serializable;

/**
 * One attribute of a card's detail ("attribute" element): a label and a value, typed by the
 * element's type attribute.
 */
public class SummaryItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ItemType {
        STRING, AMOUNT, DATE
    }

    private ItemType type = ItemType.STRING;
    private String label = null;
    private String value = null;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
