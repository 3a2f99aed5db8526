/*
 * Adds nothing to Z_VideoViewContainer; both constructors, one for code and one for layout
 * inflation, pass straight through.
 */
package atom.jc.tiku.activity;

import android.content.Context;
import android.util.AttributeSet;

import belnefen.cn.cpa.polyv.Z_VideoViewContainer;

/**
 * 解析视频页的视频容器，与知识点视频页的相同。
 */
public class VideoViewContainer extends Z_VideoViewContainer {

	public VideoViewContainer(Context context) {
		super(context);
	}

	public VideoViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
