package com.prinodor.mmbang.adapter;

import android.webkit.JavascriptInterface;

public class JSInterface
{
	Listener listener;
	
	@JavascriptInterface
	public void notifyAndroid_isFinished(int pos)
	{
		listener.finished(pos);
	}
	
	@JavascriptInterface
	public void notifyAndroid_getResult(String msg)
	{
		listener.result(msg);
	}
	
	@JavascriptInterface
	public void notifyAndroid_getResultImg(String msg)
	{
		listener.resultImg(msg);
	}

	@JavascriptInterface
	public void notifyAndroid_showComments()
	{
		listener.showComments();
	}

	public interface Listener
	{
		void finished(int pos);
		void result(String msg);
		void resultImg(String msg);
		void showComments();
	}
}
