/*
 * Holds one record of a user action as eight plain strings: device and area codes, the network
 * type, the action with its target and flag, and a coordinate pair. It is a bare data holder. The
 * getters and setters read and write the fields directly, with no validation or conversion, so any
 * value, null included, is stored exactly as given.
 */
package com.renverix.entity;

public class BehaviorInfo
{
	
	private String deviceId;//设备号
	private String areaNo;	//地市编码
	private String networkType;//操作时的网络连接方式
	
	private String operateType;//操作类型
	private String operateObjid;//每条新闻本身的ID编码
	private String serviceParm;//操作类型标识
	
	private String longitude;//所在地经度
	private String latitude;//所在地纬度
	
	
	
	public String getDeviceId() {
		return deviceId;
	}



	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}



	public String getAreaNo() {
		return areaNo;
	}



	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}



	public String getNetworkType() {
		return networkType;
	}



	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}



	public String getOperateType() {
		return operateType;
	}



	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}



	public String getOperateObjid() {
		return operateObjid;
	}



	public void setOperateObjid(String operateObjid) {
		this.operateObjid = operateObjid;
	}



	public String getServiceParm() {
		return serviceParm;
	}



	public void setServiceParm(String serviceParm) {
		this.serviceParm = serviceParm;
	}



	public String getLongitude() {
		return longitude;
	}



	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}



	public String getLatitude() {
		return latitude;
	}



	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}



	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public BehaviorInfo()
	{
		
	}
	
	/**
	 * Assigns all eight fields in parameter order. Longitude comes before latitude, and swapped
	 * arguments are accepted silently because every field is a String.
	 */
	public BehaviorInfo(String deviceId, String areaNo, String networkType,
			String operateType, String operateObjid, String serviceParm,
			String longitude, String latitude)
	{
		super();
		this.deviceId = deviceId;
		this.areaNo = areaNo;
		this.networkType = networkType;
		this.operateType = operateType;
		this.operateObjid = operateObjid;
		this.serviceParm = serviceParm;
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
}
