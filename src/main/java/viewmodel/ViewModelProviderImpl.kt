package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelProvider.OnRequeryFactory
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass
import viewmodelsupport.LockObject
import viewmodelsupport.ViewModelKeys

class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: Factory,
    private val defaultExtras: CreationExtras
) {

    /**
     * Returns an existing ViewModel or creates a new one, associated with this provider.
     *
     * @param modelClass The class of the ViewModel to create an instance of it if it is not
     * present.
     * @param key The key to use to identify the ViewModel.
     * @return A ViewModel that is an instance of the given [modelClass].
     */
    public operator fun <T : ViewModel> get(
        modelClass: KClass<T>,
        key: String = ViewModelKeys.defaultKey(modelClass)
    ): T {
        // Lookup, creation and put share one lock, so concurrent calls with the same key get a
        // single instance.
        synchronized(lock) {
            // A missing or wrong-typed entry fails isInstance, and a new instance is put under the
            // same key; onRequery runs only when an entry is reused.
            @Suppress("UNCHECKED_CAST")
            val viewModel = store[key] as T?
            if (modelClass.isInstance(viewModel)) {
                (factory as? OnRequeryFactory)?.onRequery(viewModel!!)
                return viewModel as T
            }

            // A fresh copy per call, so adding the key never changes defaultExtras.
            val updatedExtras = MutableCreationExtras(defaultExtras)
            updatedExtras[ViewModelProvider.VIEW_MODEL_KEY] = key

            return ViewModelCreator.create(factory, modelClass, updatedExtras).also {
                store.put(key, it)
            }
        }
    }

    private val lock = LockObject()
}
