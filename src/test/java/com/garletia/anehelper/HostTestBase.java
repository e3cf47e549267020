package com.garletia.anehelper;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does the AIR runtime's part for the tests: loads the extension, makes a context with an
 * Activity, and calls its functions by name with ActionScript values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
	protected AneHelper extension;
	protected FREContext context;
	protected Map<String, FREFunction> functions;

	@Before
	public void loadExtension() {
		extension = new AneHelper();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		functions = context.getFunctions();
	}

	@After
	public void disposeExtension() {
		context.dispose();
		extension.dispose();
	}

	/** Calls a function as ActionScript does; Strings and ints become FREObjects. */
	protected String call(String name, Object... args) throws Exception {
		FREObject[] values = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof FREObject) {
				values[i] = (FREObject) args[i];
			} else if (args[i] instanceof Integer) {
				values[i] = FREObject.newObject((Integer) args[i]);
			} else {
				values[i] = FREObject.newObject((String) args[i]);
			}
		}
		FREObject result = functions.get(name).call(context, values);
		return result == null ? null : result.getAsString();
	}

	/** The codes of the status events of this level, in the order dispatched. */
	protected List<String> codes(String level) {
		List<String> codes = new ArrayList<String>();
		for (String[] event : context.getStatusEvents()) {
			if (event[1].equals(level)) {
				codes.add(event[0]);
			}
		}
		return codes;
	}
}
