// Stand-in for the ijkplayer media player interface (the library is served by no registry).
// Only what the app uses: the player type handed to listeners and its completion listener.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}
