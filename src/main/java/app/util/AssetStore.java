/*
 * Gives global access to one AssetManager. Callers queue files through load, poll update or block
 * on finishLoading, then fetch results by file name. setManager must run before any other method,
 * because each one delegates to that manager. Load failures are logged rather than handled,
 * through the error listener it registers.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Disposable;

/**
 * Singleton wrapper for AssetManager for easy asset access.
 */
public class AssetStore implements AssetErrorListener, Disposable {
    private static AssetStore instance;
    private AssetManager manager;

    private AssetStore() {
    }

    /**
     * Lazily creates the single instance on first call; later calls return the same object.
     */
    public static AssetStore getInstance() {
        if (instance == null) {
            instance = new AssetStore();
        }
        return instance;
    }

    /**
     * Registers this store as the manager's error listener, so failed loads reach error below.
     */
    public void setManager(AssetManager manager) {
        this.manager = manager;
        manager.setErrorListener(this);
    }

    public void load(String fileName, Class type) {
        // Skips queuing a file that isLoaded reports as loaded, so repeated loads do not queue
        // duplicates.
        if (!this.manager.isLoaded(fileName)) {
            this.manager.load(fileName, type);
        }
    }

    /**
     * Loads a step of the queue and returns true once everything queued has finished.
     */
    public boolean update() {
        return this.manager.update();
    }

    public Object get(String fileName) {
        return this.manager.get(fileName);
    }

    /**
     * Like get, but the manager looks the asset up under the given type.
     */
    public Object getAs(String fileName, Class type) {
        return this.manager.get(fileName, type);
    }

    /**
     * Blocks the calling thread until every queued asset is loaded.
     */
    public void finishLoading() {
        this.manager.finishLoading();
    }

    @Override
    public void dispose() {
        this.manager.dispose();
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // Logs the file name with the cause under the "Assets" tag.
        Gdx.app.error("Assets", "Couldn't load asset '" + asset.fileName + "'", throwable);
    }
}
