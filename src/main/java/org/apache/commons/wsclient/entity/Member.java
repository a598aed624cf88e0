package org.apache.commons.wsclient.entity;

import java.io.Serializable;

/**
 * 会员，属性名即服务器返回的字段名
 */
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 当前登录的会员，未登录时为 null */
	public static Member loginer;

	private Long id;
	private String androidKey;
	private String name;
	private String avatar;
	private String mobilePhone;
	private String email;
	private String gender;
	private Long fcityId;
	private Boolean isBindqq;
	private Boolean isBindwb;
	/** 监控开关，1 开，null 视为关 */
	private Integer monitorSwitch;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAndroidKey() {
		return androidKey;
	}

	public void setAndroidKey(String androidKey) {
		this.androidKey = androidKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Long getFcityId() {
		return fcityId;
	}

	public void setFcityId(Long fcityId) {
		this.fcityId = fcityId;
	}

	public Boolean getIsBindqq() {
		return isBindqq;
	}

	public void setIsBindqq(Boolean isBindqq) {
		this.isBindqq = isBindqq;
	}

	public Boolean getIsBindwb() {
		return isBindwb;
	}

	public void setIsBindwb(Boolean isBindwb) {
		this.isBindwb = isBindwb;
	}

	public Integer getMonitorSwitch() {
		return monitorSwitch;
	}

	public void setMonitorSwitch(Integer monitorSwitch) {
		this.monitorSwitch = monitorSwitch;
	}
}
