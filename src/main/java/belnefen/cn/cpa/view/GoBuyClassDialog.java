/*
 * Reuses TimeOvreDialog with dialog_buy_layout.
 */
package belnefen.cn.cpa.view;

import android.app.Activity;

import belnefen.cn.cpa.R;

/** 试用中“我要购买>”的对话框：和 TimeOvreDialog 相同，只换了布局*/
public class GoBuyClassDialog extends TimeOvreDialog {

	public GoBuyClassDialog(Activity context, int theme) {
		super(context, theme);
		// This works because onCreate reads layout only when the dialog is first shown, which is
		// after this assignment.
		layout = R.layout.dialog_buy_layout;
	}
	/** 购买地址*/
	public void setBug_url(String buyURL) {
		setBuyURL(buyURL);
	}
}
