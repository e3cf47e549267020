// Stand-in for the AIR runtime's Java API (com.adobe.fre): the context that the runtime makes for
// an extension. The host's part: setActivity gives it the app's Activity, and the status events
// that the extension dispatches are kept in order, to read or to wait for.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	private Activity activity;
	private FREObject actionScriptData;
	private final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public FREObject getActionScriptData() {
		return actionScriptData;
	}

	public void setActionScriptData(FREObject data) throws FREWrongThreadException {
		actionScriptData = data;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		synchronized (statusEvents) {
			statusEvents.add(new String[] {code, level});
			statusEvents.notifyAll();
		}
	}

	/** The status events dispatched so far, each {code, level}, in order. */
	public List<String[]> getStatusEvents() {
		synchronized (statusEvents) {
			return new ArrayList<String[]>(statusEvents);
		}
	}

	/** Waits until an event of this level has been dispatched and returns its code, or null. */
	public String waitForStatusEvent(String level, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (statusEvents) {
			while (true) {
				for (String[] event : statusEvents) {
					if (event[1].equals(level)) {
						return event[0];
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				statusEvents.wait(left);
			}
		}
	}
}
