/*
 * Keeps the current user's profile and login state in static fields, so the whole program shares
 * one user at a time; clear() sets the login and VIP flags back to false and empties most profile
 * strings.
 */
package entity;

public class User {
	public static String id = "";
	public static String gxqm = "";// 个性签名
	public static String msn = "";
	public static String qq = "";
	public static String icon = "";// 头像-小
	public static String provinence = "";// 省份
	public static String city = "";// 城市
	public static String loginid = "";// 登陆ID
	public static String name = "";// 真实姓名
	public static String password = "";// 登陆密码
	// ----------------------------
	public static String level = "";// 用户等级
	public static String score = "";// 积分
	public static String gap = "";// 距离下一等级差值
	public static String nick = "";// 昵称
	public static String phonenumber = "";
	public static String email = "";
	public static String xb = "";// 性别
	public static String xx = "";// 血型
	public static String birth = "";// 生日
	// ----------------------------
	public static String idtype = "";
	public static String idcard = "";
	// ----------------------------
	public static int landtype = 1;
	// ----------------------------
	public static Boolean IFLANDED = false;
	public static Boolean IFVIP = false;

	/**
	 * Leaves password, provinence, city, gap, idtype, idcard and landtype as they are, so they
	 * keep earlier values until set again.
	 */
	public static void clear() {
		IFLANDED = false;
		IFVIP = false;
		gxqm = "";
		msn = "";
		qq = "";

		id = "";
		loginid = "";
		name = "";
		nick = "";
		icon = "";
		xx = "";
		xb = "";
		level = "";
		score = "";
		phonenumber = "";
		email = "";
		birth = "";
	}

}
