package app.ui;

import java.io.Serializable;

import app.ui.DeliveryInfo.DeliveryMethod;

public class BackupDeliveryMethod
	implements Serializable
{	
	
	/**
	 * Fixed so that serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private DeliveryMethod method = null;
	private String desc = null;
	private String obfuscatedCoordinate = null;
	private String backupInputHiddenValue = null;
	
	public BackupDeliveryMethod() {
		super();
		ViewUtils.log.verbose("BackupDeliveryMethod cree (constructeur)");
	}

	public DeliveryMethod getMethod() {
		return method;
	}

	public void setMethod(DeliveryMethod state) {
		this.method = state;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getObfuscatedCoordinate() {
		return obfuscatedCoordinate;
	}

	public void setObfuscatedCoordinate(String obfuscatedCoordinate) {
		this.obfuscatedCoordinate = obfuscatedCoordinate;
	}

	public String getBackupInputHiddenValue() {
		return backupInputHiddenValue;
	}

	public void setBackupInputHiddenValue(String backupInputHiddenValue) {
		this.backupInputHiddenValue = backupInputHiddenValue;
	}

}
