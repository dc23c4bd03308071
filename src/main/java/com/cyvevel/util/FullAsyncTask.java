package com.cyvevel.util;

import android.os.AsyncTask;

/**
 * The base of the HTTP tasks: doInBackground runs on a worker thread, onPostExecute on the UI
 * thread.
 */
public abstract class FullAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
