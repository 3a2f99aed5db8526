// Stand-in for the video SDK's prepared listener (the SDK is served by no registry).
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
	void onPrepared(IMediaPlayer mp);
}
