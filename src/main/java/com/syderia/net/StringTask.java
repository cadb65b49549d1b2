package com.syderia.net;

import android.os.AsyncTask;

/**
 * Runs runInBackground on AsyncTask's thread with the strings given to execute.
 */
public abstract class StringTask extends AsyncTask<String, Void, Object> {

    protected abstract Object runInBackground(String[] params);

    @Override
    protected Object doInBackground(String... params) {
        return runInBackground(params);
    }
}
