/*
 * Share content: title, description, image, link and a tag appended to shared text. Fields start
 * as empty strings, and the tag starts with a fixed account mention.
 */
package com.prinodor.mmbang.vo;

@SuppressWarnings("UnusedDeclaration")
public class ShareParam extends BaseVO{

    private static final long serialVersionUID = 1L;
    public String share_title = "";
	public String share_desc = "";
	public String share_image = "";
	public String share_url = "";
	public String tag = " @SampleShareAccount";

	/**
	 * Keeps the field defaults: empty strings and the default tag.
	 */
	public ShareParam() {
		super();
	}

	/**
	 * Stores every argument as given, so passing null replaces an empty-string default with null.
	 */
	public ShareParam(String share_title, String share_desc,
			String share_image, String share_url, String tag) {
		super();
		this.share_title = share_title;
		this.share_desc = share_desc;
		this.share_image = share_image;
		this.share_url = share_url;
		this.tag = tag;
	}

	/**
	 * Delegates to the five-argument constructor with the same tag as the field default, so both
	 * constructors give the same tag.
	 */
	public ShareParam(String share_title, String share_desc,
			String share_image, String share_url) {
		this(share_title,share_desc,share_image,share_url," @SampleShareAccount");
	}

	@Override
	public String toString() {
		return "ShareParam [share_title=" + share_title + ", share_desc="
				+ share_desc + ", share_image=" + share_image + ", share_url="
				+ share_url + ", tag=" + tag + "]";
	}
	
	
	
	
}
