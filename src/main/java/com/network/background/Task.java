package com.network.background;

/**
 * Work that TaskManager runs on a worker thread.
 */
public abstract class Task {

    protected abstract void runInBackground();
}
