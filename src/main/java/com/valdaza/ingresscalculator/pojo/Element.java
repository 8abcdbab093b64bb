/*
 * Holds a wiki entry's name, description and Detail lines; the list starts empty, not null, so
 * code can append to it at once.
 */
package com.valdaza.ingresscalculator.pojo;

import java.util.ArrayList;

/**
 * One wiki entry with its details, as Utils.parseWikiJson reads it.
 */
public class Element {
	public String name;
	public String description;
	public ArrayList<Detail> details = new ArrayList<Detail>();

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
