package com.garletia.anehelper;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the AIR runtime's part, on Robolectric, and prints what the extension answers.
 * Run it with: mvn -B test -Dtest=AirHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

	@Test
	public void run() throws Exception {
		AneHelper extension = new AneHelper();
		extension.initialize();
		FREContext context = extension.createContext("com.garletia.anehelper");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());

		for (String name : new String[] {"getDevice", "isWifi"}) {
			FREObject result = context.getFunctions().get(name).call(context, new FREObject[0]);
			System.out.println(name + " -> " + result.getAsString());
		}
		for (String[] event : context.getStatusEvents()) {
			System.out.println("event " + event[1] + ": " + event[0]);
		}
		context.dispose();
		extension.dispose();
	}
}
