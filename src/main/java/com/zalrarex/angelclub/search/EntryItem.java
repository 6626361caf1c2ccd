/*
 * Holds one search result's six text fields, set once in the constructor and only read afterwards
 * through getters; EntryAdapter reads the picture URL, name and company for each row, and any
 * field may be null.
 */
package com.zalrarex.angelclub.search;

public class EntryItem {
	private String prof;
	private String name;
	private String enroll;
	private String position;
	private String company;
	private String phone;

	public EntryItem(String prof, String name, String enroll, String position, String company, String phone) {
		this.prof = prof;
		this.name = name;
		this.enroll = enroll;
		this.position = position;
		this.company = company;
		this.phone = phone;
	}

	public String getProf() {
		return prof;
	}

	public String getName() {
		return name;
	}

	public String getEnroll() {
		return enroll;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}
	public String getPhone() {
		return phone;
	}
}
