package com.velrora.ranzhi.utils;

import android.os.AsyncTask;

/**
 * AsyncTask that can be subclassed as usual, or built from two handlers: one that runs in the
 * background and one that receives its result on the main thread.
 */
public class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface OnPostExecuteHandler<T> {
        void onPostExecute(T result);
    }

    /**
     * Runs in the background; params is the array given to execute().
     */
    public interface BackgroundHandler<T> {
        T doInBackground(Object params);
    }

    private BackgroundHandler<Result> backgroundHandler;
    private OnPostExecuteHandler<Result> postExecuteHandler;

    public CustomAsyncTask() {
    }

    public CustomAsyncTask(BackgroundHandler<Result> backgroundHandler, OnPostExecuteHandler<Result> postExecuteHandler) {
        this.backgroundHandler = backgroundHandler;
        this.postExecuteHandler = postExecuteHandler;
    }

    @Override
    protected Result doInBackground(Params... params) {
        return backgroundHandler != null ? backgroundHandler.doInBackground(params) : null;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (postExecuteHandler != null) {
            postExecuteHandler.onPostExecute(result);
        }
    }
}
