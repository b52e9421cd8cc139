/*
 * Bridges page JavaScript to Java: each annotated notifyAndroid_ method forwards its argument to
 * one method of the held Listener. The login constructor builds a Listener that ignores every call
 * except result. It reposts result onto the activity's UI thread before passing it to
 * ResultListener.onResult. The other ResultListener callbacks are never invoked from here.
 */
package com.prinodor.mmbang.adapter;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JSInterface
{
	Listener listener;

	public JSInterface()
	{
	}

	/** For the login pages: the page's result JSON reaches resultListener.onResult on the UI thread. */
	public JSInterface(final Activity activity, final ResultListener resultListener)
	{
		listener = new Listener()
		{
			public void finished(int pos) {}
			public void result(final String msg)
			{
				// JavascriptInterface methods run on a WebView background thread, so the message
				// is posted through the activity so that onResult always runs on the UI thread.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						resultListener.onResult(msg);
					}
				});
			}
			public void resultImg(String msg) {}
			public void showComments() {}
		};
	}
	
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

	public interface ResultListener
	{
		void onError(int errorCode);
		void onResult(String jsonResult);
		void onUnionId(String unionId);
		void onClose();
	}
}
