/*
 * Serializable search filter holding a type, a label, a list of CriterionValue choices and the
 * chosen value. getValue fills in a default date for the start and end criteria when no value is
 * set, and getCriterionValue looks up the chosen value in the list.
 */
package app.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchCriterion
	implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private CriterionType criterionType;
	private String label = null;
	private ArrayList<CriterionValue> valuesList = new ArrayList<>();
	private String value = null; //For DateValue display format
	private String idContext = null;
	
	public SearchCriterion() {
		super();
		ViewUtils.log.verbose("CCriterion cree (constructeur)");
	}

	public CriterionType getCriterionType() {
		return criterionType;
	}

	public void setCriterionType(CriterionType criterionType) {
		this.criterionType = criterionType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ArrayList<CriterionValue> getValuesList() {
		return valuesList;
	}

	public void setValuesList(ArrayList<CriterionValue> valuesList) {
		this.valuesList = valuesList;
	}

	public String getValue() {
		
		// When value is null or empty, datDeb becomes today minus two years and datFin the date of
		// a new DateValue, or now if that date is null. Both are formatted with
		// SHORT_WS_DATE_FORMATTER and stored for reuse; other types return value as it is. A null
		// criterionType makes the switch throw NullPointerException.
		if(this.value == null || TextUtils.isEmpty(this.value)) {
			Calendar c = Calendar.getInstance();
			
			switch(this.getCriterionType()) {
				case datDeb:
					c.add(Calendar.YEAR, -2);
					DateValue dateValue = new DateValue(c.getTimeInMillis());
					this.value = dateValue.format(DateValue.SHORT_WS_DATE_FORMATTER, new String[] {null});
				break;
				case datFin:
					dateValue = new DateValue();
					if(dateValue.getDate() != null) {
						c.setTime(dateValue.getDate());
					}
					dateValue = new DateValue(c.getTimeInMillis());
					this.value = dateValue.format(DateValue.SHORT_WS_DATE_FORMATTER, new String[] {null});
				break;
				default:
				break;
			}
		}
		
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public CriterionValue getCriterionValue() {
		// Reads the field directly, so the date default from getValue is not applied. Returns the
		// first exact, case-sensitive match, or null when value or the list is null or nothing
		// matches.
		if(this.value != null && this.valuesList != null) {
			for(CriterionValue critValue : this.valuesList) {
				if(this.value.equals(critValue.getValue())) {
					return critValue;
				}
			}
		}
		
		return null;
	}
	
	public String getIdContext() {
		return idContext;
	}

	public void setIdContext(String idContext) {
		this.idContext = idContext;
	}

	public enum CriterionType {
		rub,
		crit1,
		crit2,
		crit3,
		datDeb,
		datFin

	}

}
