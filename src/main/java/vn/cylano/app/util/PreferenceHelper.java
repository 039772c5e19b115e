/*
 * Wraps the app's default SharedPreferences in a process-wide singleton. getInstance creates it on
 * the first call from the given context's application context, and the no-argument form uses
 * MainApplication.appContext, which must be set by then. All writes go through one shared Editor.
 * autoCommit is set true and never changed here, so every put or remove is committed at once.
 */
package vn.cylano.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import vn.cylano.app.application.MainApplication;

public class PreferenceHelper {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private boolean autoCommit = true;
	private static PreferenceHelper instance;

	Context context = null;

	private PreferenceHelper(Context context) {
		this.autoCommit = true;
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A single Editor is kept for the whole life of the instance, so every write shares it.
		this.editor = prefs.edit();
	}

	public static PreferenceHelper getInstance(Context context) {

		if (instance == null) {
			// Only the first call's context counts; contexts passed to later calls are ignored.
			instance = new PreferenceHelper(context.getApplicationContext());
		}

		return instance;
	}

	public static PreferenceHelper getInstance() {
		return getInstance(MainApplication.appContext);
	}

	public void remove(String key) {
		editor.remove(key);
		if (autoCommit)
			commit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		if (autoCommit)
			commit();
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		if (autoCommit)
			commit();
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		if (autoCommit)
			commit();
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public void commit() {
		// commit writes to storage synchronously on the calling thread, so each auto-committed
		// write pays that cost where it is called.
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		if (autoCommit)
			commit();
	}

	public boolean contains(String key){
	    return prefs.contains(key);
	}
}
