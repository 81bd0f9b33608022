/*
 * Holds the text of one message together with thirteen optional variants of it, each in its own
 * suffixed field, plus a nativeLang marker. It is a plain holder with one getter and setter per
 * field and no logic between them. content and nativeLang start as empty strings, but every
 * suffixed field starts null until its setter runs, so callers that read those fields must handle
 * null.
 */
package com.tormetro.futuer_text.bean;

public class MessageContentBean {

	/**
	 * Starts as an empty string rather than null, so getContent returns "" on a fresh instance
	 * until setContent is called.
	 */
	private String content = "";
	/**
	 * This and the twelve fields below it have no initializer and stay null until set; nothing
	 * here falls back to content when one is missing.
	 */
	private String enContent;
	private String zhContent;
	private String deContent;
	private String frContent;
	private String ruContent;
	private String esContent;
	private String jaContent;
	private String arContent;
	private String koContent;
	private String ptContent;
	private String itContent;
	private String thContent;
	private String msContent;
	
	/**
	 * Like content, this defaults to "" rather than null. No setter here checks its value against
	 * the suffixed field names.
	 */
	private String nativeLang = "";
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEnContent() {
		return enContent;
	}
	public void setEnContent(String enContent) {
		this.enContent = enContent;
	}
	public String getZhContent() {
		return zhContent;
	}
	public void setZhContent(String zhContent) {
		this.zhContent = zhContent;
	}
	public String getDeContent() {
		return deContent;
	}
	public void setDeContent(String deContent) {
		this.deContent = deContent;
	}
	public String getFrContent() {
		return frContent;
	}
	public void setFrContent(String frContent) {
		this.frContent = frContent;
	}
	public String getRuContent() {
		return ruContent;
	}
	public void setRuContent(String ruContent) {
		this.ruContent = ruContent;
	}
	public String getEsContent() {
		return esContent;
	}
	public void setEsContent(String esContent) {
		this.esContent = esContent;
	}
	public String getJaContent() {
		return jaContent;
	}
	public void setJaContent(String jaContent) {
		this.jaContent = jaContent;
	}
	public String getArContent() {
		return arContent;
	}
	public void setArContent(String arContent) {
		this.arContent = arContent;
	}
	public String getKoContent() {
		return koContent;
	}
	public void setKoContent(String koContent) {
		this.koContent = koContent;
	}
	public String getPtContent() {
		return ptContent;
	}
	public void setPtContent(String ptContent) {
		this.ptContent = ptContent;
	}
	public String getItContent() {
		return itContent;
	}
	public void setItContent(String itContent) {
		this.itContent = itContent;
	}
	public String getThContent() {
		return thContent;
	}
	public void setThContent(String thContent) {
		this.thContent = thContent;
	}
	public String getMsContent() {
		return msContent;
	}
	public void setMsContent(String msContent) {
		this.msContent = msContent;
	}
	public String getNativeLang() {
		return nativeLang;
	}
	public void setNativeLang(String nativeLang) {
		this.nativeLang = nativeLang;
	}
}
