package gov.nih.aidsinfo.guidelines.Helpers.bitly;

/**
 * The shorten reply, {"data": {"url": "..."}}, as gson fills it; other fields are ignored.
 */
public class BitlyResponse {

	private BitlyData data;

	public BitlyData getBitlyData() {
		return data;
	}

	public static class BitlyData {

		private String url;

		public String getUrl() {
			return url;
		}
	}
}
