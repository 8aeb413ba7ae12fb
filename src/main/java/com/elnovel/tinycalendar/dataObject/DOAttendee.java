/*
 * Holds one attendee of a calendar event as a plain mutable record: the fields are filled through
 * the full constructor or the setters, and read back through the getters or directly. No method
 * checks or converts a value, so after the no-argument constructor every field stays null until it
 * is set.
 */
package com.elnovel.tinycalendar.dataObject;

public class DOAttendee {
	/**
	 * Record key; boxed, so it is null until it is set.
	 */
	public Long _id;
	/**
	 * Links the attendee to its event; nothing here checks that such an event exists.
	 */
	public Long event_id;
	/**
	 * 出席者的邮箱地址
	 */
	public String attendeeEmail;
	public String attendeeName;
	/**
	 * 与此人的关系
	 */
	public Integer attendeeRelationship;
	/**
	 * 出席状态
	 */
	public Integer attendeeStatus;
	/**
	 * Relationship, status and type are boxed Integers, so null means unset, and their code values
	 * are not defined in this class.
	 */
	public Integer attendeeType;

	public DOAttendee() {
	}

	/**
	 * Copies each argument into the field of the same meaning, in declaration order; null
	 * arguments are stored as given.
	 */
	public DOAttendee(Long _id, Long event_id, String attendeeEmail,
			String attendeeName, Integer attendeeRelationship,
			Integer attendeeStatus, Integer attendeeType) {
		this._id = _id;
		this.event_id = event_id;
		this.attendeeEmail = attendeeEmail;
		this.attendeeName = attendeeName;
		this.attendeeRelationship = attendeeRelationship;
		this.attendeeStatus = attendeeStatus;
		this.attendeeType = attendeeType;
	}

	public String getAttendeeEmail() {
		return attendeeEmail;
	}

	public String getAttendeeName() {
		return attendeeName;
	}

	public Integer getAttendeeRelationship() {
		return attendeeRelationship;
	}

	public Integer getAttendeeStatus() {
		return attendeeStatus;
	}

	public Integer getAttendeeType() {
		return attendeeType;
	}

	public Long getEvent_id() {
		return event_id;
	}

	/**
	 * 唯一键
	 */
	public Long get_id() {
		return _id;
	}

	public void setAttendeeEmail(String attendeeEmail) {
		this.attendeeEmail = attendeeEmail;
	}

	public void setAttendeeName(String attendeeName) {
		this.attendeeName = attendeeName;
	}

	public void setAttendeeRelationship(Integer attendeeRelationship) {
		this.attendeeRelationship = attendeeRelationship;
	}

	public void setAttendeeStatus(Integer attendeeStatus) {
		this.attendeeStatus = attendeeStatus;
	}

	public void setAttendeeType(Integer attendeeType) {
		this.attendeeType = attendeeType;
	}

	public void setEvent_id(Long event_id) {
		this.event_id = event_id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

}
