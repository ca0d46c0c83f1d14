/*
 * Carries the membership fields as Strings with getter and setter pairs and no logic; growth and
 * the next grade's value stay as text, so a caller comparing them must parse them first.
 */
package com.quaterio.chianc.model;

/**
 * The signed-in user's membership: grade, growth towards the next grade, and the club's page.
 */
public class MemberInfo {
	private String name;
	private String levelname;
	private String levelpic;
	private String grow;
	private String nextlevel;
	/**
	 * Kept as text like grow, so a gap between the two needs both parsed as numbers, and either
	 * may be null when never set.
	 */
	private String nextvalue;
	private String memberurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getLevelpic() {
		return levelpic;
	}

	public void setLevelpic(String levelpic) {
		this.levelpic = levelpic;
	}

	public String getGrow() {
		return grow;
	}

	public void setGrow(String grow) {
		this.grow = grow;
	}

	public String getNextlevel() {
		return nextlevel;
	}

	public void setNextlevel(String nextlevel) {
		this.nextlevel = nextlevel;
	}

	public String getNextvalue() {
		return nextvalue;
	}

	public void setNextvalue(String nextvalue) {
		this.nextvalue = nextvalue;
	}

	public String getMemberurl() {
		return memberurl;
	}

	public void setMemberurl(String memberurl) {
		this.memberurl = memberurl;
	}
}
