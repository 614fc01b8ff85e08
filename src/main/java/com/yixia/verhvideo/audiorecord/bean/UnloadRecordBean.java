package com.yixia.verhvideo.audiorecord.bean;

import com.yixia.bean.DontObs;

/**
 * Result of 1/voice/auth.json: temporary storage credentials and the object key for the next
 * voice upload.
 */
public class UnloadRecordBean implements DontObs {

	private String ak;
	private String sk;
	private String token;
	private String endPoint;
	private String bucket;
	private String amr_name;

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public String getSk() {
		return sk;
	}

	public void setSk(String sk) {
		this.sk = sk;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getAmr_name() {
		return amr_name;
	}

	public void setAmr_name(String amr_name) {
		this.amr_name = amr_name;
	}
}
