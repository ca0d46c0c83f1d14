package com.quaterio.chianc.model;

/**
 * One picture of the launch screen (src_list of the start banner reply): the picture's url, the
 * page a tap opens (link, with its name as title) and how many seconds it stays (interval).
 */
public class LaunchAd {
	private String url;
	private String link;
	private String name;
	private int interval;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public String toString() {
		return "LaunchAd[" + url + ", " + link + ", " + interval + "s]";
	}
}
