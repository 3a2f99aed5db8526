/*
 * Gson target for the version-check reply: the Code and a Body with the upgrade flag and the
 * download address.
 */
package belnefen.cn.cpa.application;

/**
 * 检测 app 版本的返回报文
 */
public class CheckApp {

	private int Code;
	private Body Body;

	public int getCode() {
		return Code;
	}
	public Body getBody() {
		return Body;
	}

	public class Body {
		private int IsUpgrade;			//1 需要升级
		private String DownloadUrl;		//新版本下载地址

		public int getIsUpgrade() {
			return IsUpgrade;
		}
		public String getDownloadUrl() {
			return DownloadUrl;
		}
	}
}
