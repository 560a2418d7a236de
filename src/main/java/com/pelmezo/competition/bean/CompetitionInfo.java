/*
 * Serializable bean of private string fields with matching getters and setters that only store and
 * return the value, with no checks or conversion. Every field, including dates, money and the
 * finished flag, is text, so parsing is left to whoever reads it. Each field is null until its
 * setter runs.
 */
package com.pelmezo.competition.bean;

import java.io.Serializable;

public class CompetitionInfo implements Serializable {

	private static final long serialVersionUID = 490090263001769626L;
	private String competitionName;
	private String examinationDate;
	private String examinationGroup;
	private String examinationPlace;
	/**
	 * Held as a string rather than a boolean, and nothing here limits which values it may take.
	 */
	private String isFinished;
	/**
	 * Six fields share one declaration; totalMoney is a string, so any arithmetic on it needs
	 * parsing by the caller.
	 */
	private String payCondition,gradeId,contestId,indentId,totalMoney,sendAddress;
	private String userRank;
	
	
	

	public String getSignInfoId() {
		return signInfoId;
	}

	public void setSignInfoId(String signInfoId) {
		this.signInfoId = signInfoId;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public String getCompetitionName() {
		return competitionName;
	}

	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}

	public String getExaminationDate() {
		return examinationDate;
	}

	public void setExaminationDate(String examinationDate) {
		this.examinationDate = examinationDate;
	}

	public String getExaminationGroup() {
		return examinationGroup;
	}

	public void setExaminationGroup(String examinationGroup) {
		this.examinationGroup = examinationGroup;
	}

	public String getExaminationPlace() {
		return examinationPlace;
	}

	public void setExaminationPlace(String examinationPlace) {
		this.examinationPlace = examinationPlace;
	}

	public String getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}

	public String getPayCondition() {
		return payCondition;
	}

	public void setPayCondition(String payCondition) {
		this.payCondition = payCondition;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getContestId() {
		return contestId;
	}

	public void setContestId(String contestId) {
		this.contestId = contestId;
	}

	public String getIndentId() {
		return indentId;
	}

	public void setIndentId(String indentId) {
		this.indentId = indentId;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * Declared after its accessors, which Java allows; getSignInfoId at the top reads this field
	 * and returns null until setSignInfoId runs.
	 */
	private String signInfoId;
	

}
