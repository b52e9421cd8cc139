/*
 * Title bar setup with an optional text button, title, icon button, button list, background, back
 * icon and hide and share flags. convertTextWithIconButton turns a list entry into an OptionMenu.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.entity.OptionMenu;

import java.util.List;

public class TitleBarParam extends BaseVO {

	public TextButton textButton;
	public Title title;
	public IconButton iconButton;
	public List<TextWithIconButton> listButton;
	public String headerBg;
	public String backButtonIcon;
	/**
	 * Both flags default to false, so the bar shows and has no share button unless data sets them.
	 */
	public boolean hide = false;
	public boolean shareButton = false;
	
	public static class TextButton extends BaseVO{
		public String method;
		public String text;
		public String target;
		public String fontcolor;
	}

	public static class Title extends BaseVO{
		public String text;
		public String fontcolor;
	}
	
	public static class IconButton extends BaseVO{
		public String method;
		public String target;
		public String icon;
	}
	
	public static class TextWithIconButton extends BaseVO{
		public String method;
		public String text;
		public String target;
		public String icon;
		public String fontcolor;
	}
	
	/**
	 * Copies text, icon, target, method and fontcolor into a new OptionMenu. The argument must not
	 * be null. Only one entry is converted per call, so callers loop over listButton themselves.
	 */
	public static OptionMenu convertTextWithIconButton(TextWithIconButton textIcon){
		OptionMenu p = new OptionMenu();
		p.text = textIcon.text;
		p.icon = textIcon.icon;
		p.target = textIcon.target;
		p.method = textIcon.method;
		p.fontcolor = textIcon.fontcolor;
		return p;
	}
}
