/*
 * Holds one detail string in a public field, also settable through setValue.
 */
package com.valdaza.ingresscalculator.pojo;

/**
 * One line of a wiki Element.
 */
public class Detail {
	public String value;

	public void setValue(String value) {
		this.value = value;
	}
}
