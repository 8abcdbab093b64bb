/*
 * Holds a list of Element entries, created empty so entries can be added right away.
 */
package com.valdaza.ingresscalculator.pojo;

import java.util.ArrayList;

public class WikiInfo {
	public ArrayList<Element> elements;

	public WikiInfo() {
		elements = new ArrayList<Element>();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
