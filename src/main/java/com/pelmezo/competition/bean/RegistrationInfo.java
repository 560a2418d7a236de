/*
 * Serializable bean with seven private string fields, each reached through a getter and setter
 * that only copy the reference. Score and rank are kept as text, so ordering or summing them needs
 * parsing elsewhere, and every field is null until set.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class RegistrationInfo implements Serializable {

	
	private static final long serialVersionUID = -5458682130775061355L;
	/**
	 * Both names are free text and may be left null.
	 */
	private String registContestName,registStudentName;
	/**
	 * Date, score and rank info are strings with no format enforced here, so whatever a caller
	 * passes is kept as is.
	 */
	private String registExamDate,registExamPlace,registExamGroup,registScore,registRankInfo;
	
	public String getRegistContestName() {
		return registContestName;
	}
	public void setRegistContestName(String registContestName) {
		this.registContestName = registContestName;
	}
	public String getRegistStudentName() {
		return registStudentName;
	}
	public void setRegistStudentName(String registStudentName) {
		this.registStudentName = registStudentName;
	}
	public String getRegistExamDate() {
		return registExamDate;
	}
	public void setRegistExamDate(String registExamDate) {
		this.registExamDate = registExamDate;
	}
	public String getRegistExamPlace() {
		return registExamPlace;
	}
	public void setRegistExamPlace(String registExamPlace) {
		this.registExamPlace = registExamPlace;
	}
	public String getRegistExamGroup() {
		return registExamGroup;
	}
	public void setRegistExamGroup(String registExamGroup) {
		this.registExamGroup = registExamGroup;
	}
	public String getRegistScore() {
		return registScore;
	}
	public void setRegistScore(String registScore) {
		this.registScore = registScore;
	}
	public String getRegistRankInfo() {
		return registRankInfo;
	}
	public void setRegistRankInfo(String registRankInfo) {
		this.registRankInfo = registRankInfo;
	}
	
	
}
