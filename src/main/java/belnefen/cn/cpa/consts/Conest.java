package belnefen.cn.cpa.consts;

public class Conest {

	/**
	 * @content 基本 域名 地址
	 */
	public static final String URL = "http://mapi.example/";
	/**
	 * 客户端
	 */
	public static String CLIENT = "ANDROID";
	/**
	 * APP 版本
	 */
	public static String VERSION = "1.0.0";
	/**
	 * APP 名字
	 */
    public static String APPNAME = "CPA_MINGSHITANG";
}
