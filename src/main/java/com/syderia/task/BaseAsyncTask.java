/*
 * Empty AsyncTask base; subclasses supply the work and the types.
 */
package com.syderia.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
