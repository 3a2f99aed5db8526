/*
 * Request parameters for fetching a test page: the shared user, signature and timestamp fields
 * from TestRequestParams, plus a filter type and a paper id that stay 0 until set.
 */
package atom.jc.tiku.activity;

import android.content.Context;

/**
 * 取测试页面的请求参数: 另有过滤类型 (1 知识点测试 2 科目测试) 和试卷ID (0 新试卷)
 */
public class KnowledgeParams extends TestRequestParams {

	private int filterType;
	private int tpagerKid;

	public KnowledgeParams(Context context) {
		super(context);
	}

	public int getFilterType() {
		return filterType;
	}
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	public int getTpagerKid() {
		return tpagerKid;
	}
	public void setTpagerKid(int tpagerKid) {
		this.tpagerKid = tpagerKid;
	}
}
