/*
 * Delivers integer-typed events to java.util.Observer instances. Each dispatch is posted as a
 * Handler message, and matching registrations are notified when that message is handled.
 * Registrations live in one list guarded by its own lock; each entry pairs an event type with an
 * observer and a private Observable that wraps it. reset clears the list and drops the shared
 * instance, so the next getInstance builds a new one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * 事件中心
 */
public class EventCenter implements Handler.Callback {

	private ArrayList<ObserverEntry> observers;

	static private EventCenter sInstance = null;
	
	private Handler handler;

	synchronized static public EventCenter getInstance() {
		if (null == sInstance) {
			sInstance = new EventCenter();
		}
		return sInstance;
	}

	public EventCenter() {
		observers = new ArrayList<EventCenter.ObserverEntry>();
		// The Handler binds to the Looper of the constructing thread, so handleMessage and every
		// observer callback run on that thread.
		handler = new Handler(this);
	}

	/**
	 * Each call adds a new entry, so registering the same pair twice gives two notifications per
	 * event; unregisterObserver removes every matching entry.
	 */
	public void registerObserver(int typeEvent, Observer observer) {
		synchronized (observers) {
			if (observers != null) {
				ObserverEntry entry = new ObserverEntry();
				entry.type = typeEvent;
				entry.observer = observer;
				ObservableSource notifier = new ObservableSource();
				notifier.addObserver(observer);
				entry.notifier = notifier;
				observers.add(entry);
			}
		}
	}

	public void unregisterObserver(int typeEvent, Observer observer) {
		synchronized (observers) {
			if (observers != null) {
				int i = 0;
				while (i < observers.size()) {
					ObserverEntry entry = observers.get(i);
					if (entry.type == typeEvent
							&& entry.observer.equals(observer)) {
						// 删除后下一项移到当前位置，下标不变
						observers.remove(entry);
						continue;
					}
					i++;
				}
			}
		}
	}

	public void reset() {
		synchronized (observers) {
			if (observers != null) {
				observers.clear();
				sInstance = null;
			}
		}
	}

	public void dispatch(int update, Object data) {
		synchronized (observers) {
			// 通过Handler发送消息，在handleMessage中通知观察者
			Message msg = new Message();
			msg.what = update;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * setChanged is overridden only so EventCenter can call it; notifyObservers does nothing
	 * unless setChanged was called first.
	 */
	class ObservableSource extends Observable {

		private ObservableSource() {}
		
		@Override
		protected void setChanged() {
			super.setChanged();
		}
	}

	public class ObserverEntry {
		public int type;
		public Observer observer;
		public ObservableSource notifier;
	}

	@Override
	public boolean handleMessage(Message msg) {
		synchronized (observers) {
			if (observers != null) {
				// Iterating a copy lets an observer register or unregister during its own callback
				// without a ConcurrentModificationException on the live list.
				for (Iterator<ObserverEntry> iter = new ArrayList<ObserverEntry>(observers).iterator(); iter
						.hasNext();) {
					ObserverEntry entry = iter.next();
					if (entry.type == msg.what) {
						entry.notifier.setChanged();
						entry.notifier.notifyObservers(msg.obj);
					}
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
