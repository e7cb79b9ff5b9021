/*
 * Keeps one shared CompositeDisposable so that subscriptions registered through addDisposable can
 * be disposed of together. getIns creates the shared instance lazily under a class lock with a
 * double check. clearDisposable disposes everything and drops the singleton, so the next getIns
 * call builds a fresh manager with a new composite.
 */
package com.gensee.glivesdk.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 使用 CompositeDisposable 集中管理与销毁Disposable，释放订阅关系。
 */
public class RxDisposableManager {
    private static RxDisposableManager disposableManager;
    private CompositeDisposable compositeDisposable;

    RxDisposableManager() {
        compositeDisposable = new CompositeDisposable();
    }

    public static RxDisposableManager getIns() {
        if (null == disposableManager) {
            synchronized (RxDisposableManager.class) {
                if (null == disposableManager) {
                    disposableManager = new RxDisposableManager();
                }
            }
        }
        return disposableManager;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * After this runs, any reference kept from an earlier getIns call has a null composite, so
     * callers must fetch a new instance through getIns before adding again.
     */
    public void clearDisposable() {
        compositeDisposable.dispose();
        compositeDisposable.clear();
        compositeDisposable = null;
        disposableManager = null;
    }


}
