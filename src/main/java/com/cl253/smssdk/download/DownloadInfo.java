/*
 * Carries one downloadable file's URL, file name and expected MD5, filled from a config response
 * and read while the file downloads.
 */
package com.cl253.smssdk.download;

public class DownloadInfo {
	private String url;
	
	private String fileName;
	
	private String md5;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
}
