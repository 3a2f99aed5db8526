/*
 * Builds a themed dialog from dialog_normal_layout with a title, a message and up to two buttons.
 * Builder stores the texts and listeners. create inflates the layout, hides the title or any
 * button whose text is null, and wires each shown button to its listener, passing the dialog and
 * the matching button constant.
 */
package belnefen.cn.cpa.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import belnefen.cn.cpa.R;

/** 通用提示对话框：标题、内容、确定按钮（Del_dialog.Builder 再加一个取消按钮）*/
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		protected Context context;
		protected String title;
		protected String message;
		protected String positiveButtonText;
		/**
		 * This Builder has no setter for the negative button. The field is protected, so it stays
		 * null, and the negative button stays hidden, unless a subclass sets it.
		 */
		protected String negativeButtonText;
		protected DialogInterface.OnClickListener positiveButtonClickListener;
		protected DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/** 按钮的点击只交给监听器，关不关对话框由监听器决定*/
		public CustomDialog create() {
			// Each create call makes a new dialog from the builder's current values; setters
			// called later do not affect dialogs already created.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			dialog.setContentView(layout);
			// Ignores touches outside the dialog; this does not change cancelling with the back
			// key.
			dialog.setCanceledOnTouchOutside(false);

			TextView titleTv = (TextView) layout.findViewById(R.id.title);
			if (title != null) {
				titleTv.setText(title);
			} else {
				// GONE removes the title's space, so the message moves up instead of leaving an
				// empty line.
				titleTv.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A button that has text but no listener is shown and does nothing when
						// clicked.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}

			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
