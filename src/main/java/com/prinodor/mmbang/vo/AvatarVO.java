/*
 * Holds one string per size name, w24 up to w160 including w120, in private fields reachable only
 * through the getters and setters.
 */
package com.prinodor.mmbang.vo;

public class AvatarVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	/**
	 * Because the fields are private, any code that fills this object has to go through the
	 * setters or reflection.
	 */
	private String w64;
	private String w100;
	private String w120;
	private String w24;
	private String w32;
	private String w160;
	private String w48;

	public String getW32()
	{
		return w32;
	}

	public void setW32(String w32)
	{
		this.w32 = w32;
	}

	public String getW100()
	{
		return w100;
	}

	public void setW100(String w100)
	{
		this.w100 = w100;
	}

	public String getW24()
	{
		return w24;
	}

	public void setW24(String w24)
	{
		this.w24 = w24;
	}
	public String getW160()
	{
		return w160;
	}
	public String getW120()
	{
		return w120;
	}

	public void setW120(String w120)
	{
		this.w120 = w120;
	}
	public void setW160(String w160)
	{
		this.w160 = w160;
	}

	public String getW64()
	{
		return w64;
	}

	public void setW64(String w64)
	{
		this.w64 = w64;
	}

	public String getW48()
	{
		return w48;
	}

	public void setW48(String w48)
	{
		this.w48 = w48;
	}

}
