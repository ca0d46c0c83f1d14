/*
 * Holds a user's account and profile data as String fields on top of ResponseModel: token, name,
 * phone, level, growth and points figures, balance, membership and activity links, and the
 * selected pickup point. Every field has just a getter and a setter. No method validates, converts
 * or relates values, so numeric figures such as balance, points and nextvalue stay text. Fields
 * are declared in among the accessors, some after their own getters, which Java permits.
 */
package com.dorvinor.dishanv3.model;

public class UserModel extends ResponseModel {

	/**
	 * Whatever string the setter receives is stored unchanged, null included.
	 */
	private String token;
	private String sharerankbg;
    //领取红包字样
	private String acceptgive;
	/**
	 * No allowed set of status values is enforced here.
	 */
	private String status;
	private String accountno;
	private String birth;
	/**
	 * No date format is enforced on birth, so callers must parse it themselves.
	 */
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getSharerankbg() {
		return sharerankbg;
	}
	public void setSharerankbg(String sharerankbg) {
		this.sharerankbg = sharerankbg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @category 主页面用户--会员等级
	 */
	private String levelid;
	
	public String getAcceptgive() {
		return acceptgive;
	}
	public void setAcceptgive(String acceptgive) {
		this.acceptgive = acceptgive;
	}
	public String getAccountno() {
		return accountno;
	}
	public void setAccountno(String accountno) {
		this.accountno = accountno;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	//绑定第三方的类型
	private String accounttype;
	public String getAccounttype() {
		return accounttype;
	}
	public void setAccounttype(String accounttype) {
		this.accounttype = accounttype;
	}
	public String getLevelid() {
		return levelid;
	}
	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}
	/**
	 * Returns levelpic, whose field is declared just below; this compiles because field order
	 * within a class does not matter to methods.
	 */
	public String getLevelpic() {
		return levelpic;
	}
	public void setLevelpic(String levelpic) {
		this.levelpic = levelpic;
	}
	/**	
	 * @category 主页面用户--会员等级url
	 */
	private String levelpic;
	/**
	 * @category 提示领券的字样
	 */
	private String couponnum;
	public String getCouponnum() {
		return couponnum;
	}
	public void setCouponnum(String couponnum) {
		this.couponnum = couponnum;
	}
	/**
	 * @category 主页面用户--邀请码url
	 */
	private String inviteurl;
	public String getInviteurl() {
		return inviteurl;
	}
	public void setInviteurl(String inviteurl) {
		this.inviteurl = inviteurl;
	}
	/**
     * @category 主页面用户--是否激活了代金券等活动
     */
    private String isactopen;
	/**
	 * Returns the activity-open flag as text, so checks must compare strings rather than test a
	 * boolean; it is null when unset or when set to null.
	 */
	public String getIsactopen() {
		return isactopen;
	}
	public void setIsactopen(String isactopen) {
		this.isactopen = isactopen;
	}
    /**
     * @category 主页面用户--代金券等活动url
     */
    private String acturl;
	public String getActurl() {
		return acturl;
	}
	public void setActurl(String acturl) {
		this.acturl = acturl;
	}
	/**
	 * @category 主页面用户--会员等级详情url
	 */
	private String memberurl;
	public String getMemberurl() {
		return memberurl;
	}
	public void setMemberurl(String memberurl) {
		this.memberurl = memberurl;
	}
	/**
	 * @category 主页面用户--余额
	 */
	private String balance;
	/**
	 * Balance, points, grow, nextvalue and needscore are all Strings; any arithmetic on them needs
	 * parsing, and null or empty values must be handled before that.
	 */
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	/**
	 * @category 主页面用户--距离下一等级的成长值
	 */
	private String nextvalue;
	public String getNextvalue() {
		return nextvalue;
	}
	public void setNextvalue(String nextvalue) {
		this.nextvalue = nextvalue;
	}
	/**
	 * @category 主页面用户--成长值
	 */
	private String grow;
	public String getGrow() {
		return grow;
	}
	public void setGrow(String grow) {
		this.grow = grow;
	}
	/**
	 * @category 主页面用户--积分
	 */
	private String points;
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	/**
	 * @category 主页面用户--下一等级需要的积分
	 */
	private String needscore;
	public String getNeedscore() {
		return needscore;
	}
	public void setNeedscore(String needscore) {
		this.needscore = needscore;
	}
	/**
	 * @category 主页面用户--会员等级
	 */
	private String levelname;
	public String getLevelname() {
		return levelname;
	}
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	/**
	 * @category 主页面用户--下一等级的照片
	 */
	private String nextlevel;
	public String getNextlevel() {
		return nextlevel;
	}
	public void setNextlevel(String nextlevel) {
		this.nextlevel = nextlevel;
	}
	/**
	 * @category 主页面用户--用户的id
	 */
	private String id;
	/**
	 * @category 主页面用户--用户的名字
	 */
	private String name;
	/**
	 * @category 主页面用户--用户的账户
	 */
	private String phone;
	/**
	 * @category 主页面用户--用户的性别
	 */
	private String sex;
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @category 主页面用户--用户的headpicture
	 */
	private String headpicture;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadpicture() {
		return headpicture;
	}
	public void setHeadpicture(String headpicture) {
		this.headpicture = headpicture;
	}
	/**
	 * Kept as text, so version comparison needs splitting or numeric parsing; plain String order
	 * would put "10" before "9".
	 */
	private String versionno;//版本号

	public String getVersionno() {
		return versionno;
	}
	public void setVersionno(String versionno) {
		this.versionno = versionno;
	}
	/**
	 * Shares its name with the id field of SelectTermItemModel, but no code here links the two;
	 * keeping them in step falls to the caller.
	 */
	private String selecttermid;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSelecttermid() {
		return selecttermid;
	}
	public void setSelecttermid(String selecttermid) {
		this.selecttermid = selecttermid;
	}
	/**
	 * Like tjzt and tjm below, it shares a name with a TjmModel field; no code in either class
	 * moves values across.
	 */
	private String tjr;

	/**
	 * Stores the login time as a String with no format enforced.
	 */
	private String logontime;

	public void setTjr(String tjr) {
		this.tjr = tjr;
	}

	public String getTjr() {
		return tjr;
	}
	/**
	 * Held apart from id; setting one leaves the other unchanged.
	 */
	private String otherid;
	public String getOtherid() {
		return otherid;
	}
	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}
	//是否完善资料
	private String complete;
	
	public String getComplete() {
		return complete;
	}
	
	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getLogontime() {
		return logontime;
	}

	public void setLogontime(String logontime) {
		this.logontime = logontime;
	}
	//选餐点名称
	private String selecttermname;
	public String getSelecttermname() {
		return selecttermname;
	}
	
	public void setSelecttermname(String selecttermname) {
		this.selecttermname = selecttermname;
	}
	//是否是测试用户
	private String istest;

	private String tjzt;
	private String acceptmsg;

	public String getAcceptmsg() {
		return acceptmsg;
	}

	public void setAcceptmsg(String acceptmsg) {
		this.acceptmsg = acceptmsg;
	}

	public String getTjzt() {
		return tjzt;
	}

	public void setTjzt(String tjzt) {
		this.tjzt = tjzt;
	}

	/**
	 * Like isplus and ispaypass, istest is text rather than a boolean, so an unset value shows up
	 * as null, not false.
	 */
	public String getIstest() {
		return istest;
	}
	public void setIstest(String istest) {
		this.istest = istest;
	}
	private String tjm;
	public String getTjm() {
		return tjm;
	}
	public void setTjm(String tjm) {
		this.tjm = tjm;
	}
	private String bonus;
	
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	//会员卡v4等级图片
	private String v4levelpic;
	public String getV4levelpic() {
		return v4levelpic;
	}
	public void setV4levelpic(String v4levelpic) {
		this.v4levelpic = v4levelpic;
	}
	private String repoint;
	public String getRepoint() {
		return repoint;
	}
	public void setRepoint(String repoint) {
		this.repoint = repoint;
	}
	private String plusrechargeinfo;
	public String getPlusrechargeinfo() {
		return plusrechargeinfo;
	}
	public void setPlusrechargeinfo(String plusrechargeinfo) {
		this.plusrechargeinfo = plusrechargeinfo;
	}
	private String expenditure;
	public String getExpenditure() {
		return expenditure;
	}
	public void setExpenditure(String expenditure) {
		this.expenditure = expenditure;
	}
	/**
	 * Stores the end time as text, so comparing it with the current time needs parsing first.
	 */
	private String endtime;
	
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	private String isplus;
	
	public String getIsplus() {
		return isplus;
	}
	public void setIsplus(String isplus) {
		this.isplus = isplus;
	}
	private String retrench;
	
	public String getRetrench() {
		return retrench;
	}
	public void setRetrench(String retrench) {
		this.retrench = retrench;
	}
	private String recharge;
	
	public String getRecharge() {
		return recharge;
	}
	public void setRecharge(String recharge) {
		this.recharge = recharge;
	}
	/**
	 * The getter and setter come before the field declared just below; moving that declaration
	 * changes nothing.
	 */
	public String getIspaypass() {
		return ispaypass;
	}
	public void setIspaypass(String ispaypass) {
		this.ispaypass = ispaypass;
	}
	private String ispaypass;
	/**
	 * Like every field here, its value is stored and returned unchanged, with no check.
	 */
	private String isrecommendplusparam;
	public String getIsrecommendplusparam() {
		return isrecommendplusparam;
	}
	public void setIsrecommendplusparam(String isrecommendplusparam) {
		this.isrecommendplusparam = isrecommendplusparam;
	}
}
