/*
 * Passes every constructor argument straight to Z_MediaController and adds nothing of its own.
 */
package atom.jc.tiku.activity;

import android.content.Context;

import belnefen.cn.cpa.polyv.Z_MediaController;

/**
 * 解析视频页的播放控制栏，与知识点视频页的相同。
 */
public class MediaController extends Z_MediaController {

	public MediaController(Context context, boolean b, String s, int userPlanId) {
		super(context, b, s, userPlanId);
	}
}
