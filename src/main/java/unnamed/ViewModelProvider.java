/*
 * Keeps view models in a ViewModelStore under string keys and builds missing ones through a
 * pluggable Factory. get(Class) derives a default key from the class's canonical name and
 * delegates to get(key, Class). That method returns the stored object when it is an instance of
 * the requested class, and otherwise creates one through the factory and stores it under the key.
 * NewInstanceFactory uses a no-argument constructor. AndroidViewModelFactory passes the
 * Application to AndroidViewModel subclasses and falls back to NewInstanceFactory for the rest.
 */
package unnamed;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class ViewModelProvider {

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(@NonNull ViewModelStore store, @NonNull Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    public static class AndroidViewModelFactory extends NewInstanceFactory {
        private static AndroidViewModelFactory sInstance;

        @NonNull
        public static AndroidViewModelFactory getInstance(@NonNull Application application) {
            // The instance is created on the first call only, and later calls return it whatever
            // application they pass.
            if (sInstance == null) {
                sInstance = new AndroidViewModelFactory(application);
            }
            return sInstance;
        }

        private Application mApplication;

        public AndroidViewModelFactory(@NonNull Application application) {
            mApplication = application;
        }

        @NonNull
        @Override
        public <T extends ViewModelBase> T create(@NonNull Class<T> modelClass) {
            // Only AndroidViewModel subtypes get the Application, through a public constructor
            // that takes exactly one Application.
            if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class).newInstance(mApplication);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            // Other classes need an accessible no-argument constructor.
            return super.create(modelClass);
        }
    }

    public static class NewInstanceFactory implements Factory {
        @NonNull
        @Override
        public <T extends ViewModelBase> T create(@NonNull Class<T> modelClass) {
            try {
                return modelClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    @MainThread
    @NonNull
    public <T extends ViewModelBase> T get(@NonNull Class<T> modelClass) {
        // Local and anonymous classes have no canonical name, so they cannot form a default key.
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // For a class com.example.FooModel, the key is
        // "android.arch.lifecycle.ViewModelProvider.DefaultKey:com.example.FooModel".
        return get(DEFAULT_KEY + ":" + canonicalName, modelClass);
    }

    private static final String DEFAULT_KEY = "android.arch.lifecycle.ViewModelProvider.DefaultKey";

    @MainThread
    @NonNull
    public <T extends ViewModelBase> T get(@NonNull String key, @NonNull Class<T> modelClass) {
        ViewModelBase viewModel = store.get(key);

        // A missing key gives null, which fails isInstance, so creation follows. A stored object
        // of another class under this key also fails the check.
        if (modelClass.isInstance(viewModel)) {
            return (T) viewModel;
        }

        // The new model replaces whatever was stored under the key, so later gets with the same
        // key and class reuse it.
        viewModel = factory.create(modelClass);
        store.put(key, viewModel);
        return (T) viewModel;
    }

    public interface Factory {
        @NonNull
        <T extends ViewModelBase> T create(@NonNull Class<T> modelClass);
    }


}
