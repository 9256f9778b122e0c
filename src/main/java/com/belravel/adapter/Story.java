package com.belravel.adapter;

/**
 * One lesson, as a list page, the lesson page or the cache gives it. A Story not found in the
 * cache keeps id 0 and content "".
 */
public class Story {
	private long id = 0;
	private String title = "";
	private String introImg = "";
	private String content = "";
	private int vote = 0;
	private int is_voted = 0;
	private int state = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroImg() {
		return introImg;
	}

	public void setIntroImg(String introImg) {
		this.introImg = introImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getVote() {
		return vote;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public int getIs_voted() {
		return is_voted;
	}

	public void setIs_voted(int is_voted) {
		this.is_voted = is_voted;
	}

	/**
	 * 1 when the lesson's whole content came from the server.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
