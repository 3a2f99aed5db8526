package belnefen.cn.cpa.login;

/**
 * 登陆接口返回的用户信息 (JSON 数组里的一个对象, 字段名即 JSON 的键)
 * S_ID 为 -2 (禁止登陆) / -3 (密码错误) / -4 (帐号不存在) 时表示登陆失败
 */
public class LoginBean {

	private int S_ID;				//用户ID
	private String S_Name;			//用户名
	private String S_PassWord;		//密码
	private String S_NickName;		//昵称
	private String S_RealName;		//真实姓名
	private String S_Sex;			//性别
	private String S_Email;			//邮箱
	private String S_Telephone;		//电话
	private String S_Address;		//地址
	private String S_MailCode;		//邮编
	private String S_RegDate;		//注册日期
	private String S_LastLogin;		//最后登陆时间
	private String S_Type;			//用户类型
	private String S_State;			//用户状态
	private String S_Money;			//余额
	private String S_Head;			//头像地址

	public int getS_ID() {
		return S_ID;
	}
	public String getS_Name() {
		return S_Name;
	}
	public String getS_PassWord() {
		return S_PassWord;
	}
	public String getS_NickName() {
		return S_NickName;
	}
	public String getS_RealName() {
		return S_RealName;
	}
	public String getS_Sex() {
		return S_Sex;
	}
	public String getS_Email() {
		return S_Email;
	}
	public String getS_Telephone() {
		return S_Telephone;
	}
	public String getS_Address() {
		return S_Address;
	}
	public String getS_MailCode() {
		return S_MailCode;
	}
	public String getS_RegDate() {
		return S_RegDate;
	}
	public String getS_LastLogin() {
		return S_LastLogin;
	}
	public String getS_Type() {
		return S_Type;
	}
	public String getS_State() {
		return S_State;
	}
	public String getS_Money() {
		return S_Money;
	}
	public String getS_Head() {
		return S_Head;
	}
}
