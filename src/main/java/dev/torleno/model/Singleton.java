/*
 * Lazily builds one shared instance on the first getInstantce call and captures the context that
 * Contextor holds at that moment.
 */
package dev.torleno.model;

import android.content.Context;

public class Singleton {

	private static Singleton instantce;
	private Context mContext;

	public static Singleton getInstantce() {
		if (instantce == null)
			instantce = new Singleton();
		return instantce;
	}

	private Singleton() {
		mContext = Contextor.getInstance().getContext();
	}


}
