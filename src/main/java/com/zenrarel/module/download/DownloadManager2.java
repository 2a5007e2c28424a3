/*
 * Base class for a download manager over task type T. It fixes how observers are kept and
 * notified, and leaves task operations such as adding, starting, pausing, removing and loading to
 * subclasses. Subclasses call notifyUpdateStatus and notifyProgress from any thread. These post to
 * the main looper, where every registered observer is called in turn.
 */
package com.zenrarel.module.download;

import android.os.Handler;
import android.os.Looper;

import com.zenrarel.module.download.async.DownloadDispatcher;
import com.zenrarel.module.download.query.Query2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DownloadManager2<T> {
    
    /**
     * Bound to the main looper, so every observer callback runs on the main thread whatever thread
     * reported the change.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected DownloadDispatcher dispatcher = new DownloadDispatcher();
    
    /**
     * A copy-on-write list lets the posted loops iterate while observers are added or removed on
     * other threads without a concurrent modification error.
     */
    protected List<Observer> observers = new CopyOnWriteArrayList<>();
    
    
    /**
     * The three callback interfaces share one shape, an index plus an array of data returning
     * boolean; their meaning is set by the subclass methods that take them.
     */
    public interface TaskVisitor<Data> {
        boolean accept(int index, Data[] data);
    }
    
    public interface TaskConsumer<Data> {
        boolean accept(int index, Data[] data);
    }
    
    public interface TaskProcessor<Data> {
        boolean accept(int index, Data[] data);
    }
    
    
    public abstract void pauseAll();
    
    public abstract void cancel(long id);
    
    /**
     * The call returns at once. Observers get the same task reference later on the main thread, so
     * they see its state as of when the runnable runs.
     */
    protected void notifyUpdateStatus(T task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer ob : observers) {
                    ob.onUpdateStatus(task);
                }
            }
        });
    }
    
    protected void notifyProgress(T task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer ob : observers) {
                    ob.onProgress(task);
                }
            }
        });
    }
    
    public abstract void resume(long id);
    
    public abstract void addTask(T task, TaskConsumer<T> callback);
    
    public abstract void addTasks(TaskConsumer<T> callback, T... tasks);
    
    public abstract void delete(boolean onlyDB, long id, TaskVisitor<T> visitor);
    
    public abstract void remove(boolean deleteFile, TaskVisitor<T> visitor, long... ids);
    
    public abstract void removeAll(TaskVisitor<T> visitor);
    
    public abstract void start(Query2 query, TaskProcessor<T> processor);
    
    public abstract void shutdown();
    
    /**
     * Null and already-registered observers are ignored, so each one is notified at most once per
     * event.
     */
    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }
    
    /**
     * Removing an observer that was never added does nothing.
     */
    public void removeObserver(Observer observer) {
        if (observer != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }
    
    public abstract void loadAll(TaskProcessor<T> processor);
    
    public interface Observer<Data> {
        
        void onUpdateStatus(Data data);
        
        void onProgress(Data data);
    }
    
    public interface ResultCallback {
        
        void onResult(boolean success);
    }
}
