/*
 * Serializable holder for one department record, with all fields strings set in the constructor.
 * Only the id and the department name can be read back; deptCode, status and areaNo have no
 * getters.
 */
package com.renverix.bean;

import java.io.Serializable;

/**
 * 问政部门
 */
public class BuMenBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String deptCode;
	private String deptName;
	private String status;
	private String areaNo;

	public BuMenBean(String id, String deptCode, String deptName, String status, String areaNo) {
		this.id = id;
		this.deptCode = deptCode;
		this.deptName = deptName;
		this.status = status;
		this.areaNo = areaNo;
	}

	public String getId() {
		return id;
	}

	public String getDeptName() {
		return deptName;
	}
}
