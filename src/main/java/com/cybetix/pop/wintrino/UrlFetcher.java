/*
 * Reads the first line a URL serves on the AsyncTask worker thread and returns it as the task
 * result, so callers get it through AsyncTask's result or get().
 */
package com.cybetix.pop.wintrino;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads the first line of the text that the given URL serves, off the UI thread. The result is
 * null when the fetch fails.
 */
public class UrlFetcher extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... urls) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new URL(urls[0]).openStream(), "UTF-8"))) {
			return reader.readLine();
		} catch (IOException e) {
			// An empty URL lands here, because its MalformedURLException is an IOException.
			return null;
		}
	}
}
