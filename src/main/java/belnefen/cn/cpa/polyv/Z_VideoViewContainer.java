package belnefen.cn.cpa.polyv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;

/**
 * 视频容器：屏幕横竖切换时改的是它的大小，视频铺满它。
 */
public class Z_VideoViewContainer extends RelativeLayout {

	public Z_VideoViewContainer(Context context) {
		super(context);
	}

	public Z_VideoViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts the video in this container (behind the other children) and makes it fill it. */
	public void setVideoView(IjkVideoView videoView) {
		if (videoView.getParent() == null) {
			addView(videoView, 0);
		}
		if (videoView.getParent() == this) {
			videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
