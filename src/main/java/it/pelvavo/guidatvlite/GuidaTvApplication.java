/*
 * Stores the running Application object in a static field when the process creates it.
 */
package it.pelvavo.guidatvlite;

import android.app.Application;

public class GuidaTvApplication extends Application {

	private static GuidaTvApplication instance;
	
	@Override
    public void onCreate() {
        super.onCreate();
        instance = this;
      }
}
