package com.weldafen.app.entity;

import java.io.Serializable;

/**
 * A bank card to withdraw to: its ID, bank name and the card's last digits.
 */
public class Bank_SimpleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID;
	private String Name;
	private String Code;

	public Bank_SimpleEntity(String id, String name, String code) {
		this.ID = id;
		this.Name = name;
		this.Code = code;
	}

	public String getID() {
		return ID;
	}

	public String getName() {
		return Name;
	}

	public String getCode() {
		return Code;
	}
}
