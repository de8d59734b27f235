/* Stand-in for the billing and sign-in SDK (see README): play and trial addresses. */
package cn.valrerex.sdk.service.auth.bean;

public class PlayExtResponse {
	private final String playUrl;
	private final String playUrl4Trial;

	public PlayExtResponse(String playUrl, String playUrl4Trial) {
		this.playUrl = playUrl;
		this.playUrl4Trial = playUrl4Trial;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getPlayUrl4Trial() {
		return playUrl4Trial;
	}
}
