/*
 * Records, per socket hash code, a destination address in a concurrent map and an optional send
 * flag in a list locked on itself. The two stores are updated independently, and clear empties
 * only the addresses.
 */
package com.albetor.sdk.instrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketDestAddrs {

	private static final Map<Integer, String> destAddrs = new ConcurrentHashMap<Integer, String>();

	/**
	 * This is a list, so a code flagged twice needs two removals before isSendMato returns false.
	 */
	private static final List<Integer> sendMatoFlags = new ArrayList<Integer>();

	public static void add(String addr, int socketHashCode) {
		destAddrs.put(socketHashCode, addr);
	}

	public static void add(String host, int port, int socketHashCode) {
		String addr = host + ":" + port;
		add(addr, socketHashCode);
	}

	public static void addSendMatoFlag(int socketHashCode) {
		synchronized (sendMatoFlags) {
			sendMatoFlags.add(socketHashCode);
		}
	}

	public static void clear() {
		destAddrs.clear();
	}

	/**
	 * Unknown codes give an empty string, never null.
	 */
	public static String get(int socketHashCode) {
		String addr = destAddrs.get(socketHashCode);
		if (addr == null) {
			return "";
		} else {
			return addr;
		}
	}

	public static boolean isSendMato(int socketHashCode) {
		synchronized (sendMatoFlags) {
			return sendMatoFlags.contains(socketHashCode);
		}
	}

	public static void remove(int socketHashCode) {
		if (!destAddrs.containsKey(socketHashCode)) {
			return;
		}
		destAddrs.remove(socketHashCode);
	}

	public static void removeSendMatoFlag(int socketHashCode) {
		synchronized (sendMatoFlags) {
			if (sendMatoFlags.contains(socketHashCode)) {
				// Integer.valueOf selects remove(Object), which drops the first equal entry
				// instead of treating the code as an index.
				sendMatoFlags.remove(Integer.valueOf(socketHashCode));
			}
		}
	}
}
