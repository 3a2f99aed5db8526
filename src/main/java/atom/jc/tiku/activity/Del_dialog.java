/*
 * Adds a negative button to the CustomDialog builder, so the same dialog can offer both confirm
 * and cancel.
 */
package atom.jc.tiku.activity;

import android.content.Context;
import android.content.DialogInterface;

import belnefen.cn.cpa.view.CustomDialog;

/** 确认/取消对话框：和 CustomDialog 一样，多一个取消按钮*/
public class Del_dialog {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Only stores the text and listener in the inherited fields and returns this builder, so
		 * the calls can be chained.
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}
	}
}
