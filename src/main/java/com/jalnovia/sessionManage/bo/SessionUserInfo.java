/*
 * Serializable holder for a logged-in user's staff ID and password, so the whole object can go
 * through Java serialization into the session cache.
 */
package com.jalnovia.sessionManage.bo;

import java.io.Serializable;

/**
 * 缓存在session中的登录用户信息
 *
 */

@SuppressWarnings("serial")
public class SessionUserInfo implements Serializable {
	private String staffId;//工号
	private String staffPwd;//密码

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getStaffPwd() {
		return staffPwd;
	}

	public void setStaffPwd(String staffPwd) {
		this.staffPwd = staffPwd;
	}
}
