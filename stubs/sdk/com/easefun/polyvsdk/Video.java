// Stand-in for the video SDK's Video class (the SDK is served by no registry).
// Only the download speed type VideoItemBean reads.
package com.easefun.polyvsdk;

public class Video {

	public enum HlsSpeedType {
		SPEED_1X("1x");

		private final String name;

		HlsSpeedType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
