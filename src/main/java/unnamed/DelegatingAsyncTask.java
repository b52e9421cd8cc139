/*
 * Runs an AsyncTask whose work and callbacks are all handed to a delegate set through setDelegate.
 * Each AsyncTask hook checks the delegate with Asserts.assertNotEquals and then forwards to the
 * matching AsyncDelegate method, so the delegate must be set before execute is called.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

/**
 * An implementation of an AsyncTask that delegates the background operations to
 * a delegate object.
 */
public class DelegatingAsyncTask extends AsyncTask<Object, Object, Object> {

	private AsyncDelegate<Object, Object, Object> delegate;

	public void setDelegate(AsyncDelegate<Object, Object, Object> delegate) {
		this.delegate = delegate;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// If cancellation has been requested by the time runInBackground returns, null is returned
		// instead of its result; AsyncTask then passes that null to onCancelled, and so to
		// onCancelled2, rather than to onPostExecute.
		Asserts.assertNotEquals(delegate, null, "AsyncTask Delegate Cannot be null!");
		
		Object result = delegate.runInBackground(params);
		if (isCancelled())
			result = null;
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Asserts.assertNotEquals(delegate, null, "Cannot be null!");
		delegate.onPreExecute2();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Asserts.assertNotEquals(delegate, null, "Cannot be null!");
		delegate.onPostExecute2(result);
	}

	@Override
	protected void onCancelled(Object result) {
		Asserts.assertNotEquals(delegate, null, "Cannot be null!");
		Log.e("Dorian", "AsynTaskHandler onCancelled。。。。。。");
		delegate.onCancelled2(result);
	}

	/**
	 * runInBackground runs on the AsyncTask worker thread and the other three run on the main
	 * thread, as their AsyncTask counterparts do.
	 */
	interface AsyncDelegate<Params, Progress, Result> {
		Result runInBackground(Params... params);

		void onPreExecute2();

		void onPostExecute2(Result result);
		
		void onCancelled2(Result result);
	}

	/**
	 * Implementation of the AsyncDelegate that has default empty
	 * implementations for more convenient implementation of the AsyncDelegate
	 * when not all the methods need to be used.
	 */
	public abstract static class SimpleAsyncDelegate implements AsyncDelegate<Object, Object, Object> {

		/**
		 * Subclasses still have to supply runInBackground and onPostExecute2, which are left
		 * abstract here.
		 */
		@Override
		public void onPreExecute2() {
			// default empty implementation
		}
		@Override
		public void onCancelled2(Object result) {
			// default empty implementation
		}
	}

}
