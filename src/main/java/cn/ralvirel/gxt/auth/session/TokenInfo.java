/*
 * Mutable holder for a token, its refresh token, its alive time and the millisecond time it was
 * saved, filled by the TokenStore load methods.
 */
package cn.ralvirel.gxt.auth.session;

/**
 * Description: Token value with its alive time and the time it was saved
 */
public class TokenInfo {
	public String token;
	public String refreshToken;
	public int aliveTime;
	public long refreshTime;

	/**
	 * These defaults match the TokenStore load fallbacks: empty strings and zero times.
	 */
	public TokenInfo() {
		this.token = "";
		this.refreshToken = "";
		this.aliveTime = 0;
		this.refreshTime = 0L;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TokenInfo [token=");
		builder.append(this.token);
		builder.append(", refershToken=");
		builder.append(this.refreshToken);
		builder.append(", aliveTime=");
		builder.append(this.aliveTime);
		builder.append(", refershTime=");
		builder.append(this.refreshTime);
		builder.append("], currentTime");
		// Appends the current clock, so a logged value can be set against refreshTime.
		builder.append(System.currentTimeMillis());
		return builder.toString();
	}
}
