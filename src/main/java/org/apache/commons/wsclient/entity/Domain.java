package org.apache.commons.wsclient.entity;

public class Domain {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
