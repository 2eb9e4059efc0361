package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory
import kotlin.reflect.KClass

/**
 * Creates the ViewModel with the [CreationExtras] based create function of the factory, falling
 * back to the older create functions when the factory does not implement the newer one.
 */
internal object ViewModelCreator {

    fun <T : ViewModel> create(
        factory: Factory,
        modelClass: KClass<T>,
        extras: CreationExtras,
    ): T {
        // Only AbstractMethodError triggers a fallback; any other exception from the factory
        // propagates to the caller.
        return try {
            factory.create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            // AbstractMethodError means the factory's class lacks that overload, so fall back to
            // the Class-based overload with extras, then to the one without extras.
            try {
                @Suppress("DEPRECATION")
                factory.create(modelClass.java, extras)
            } catch (e: AbstractMethodError) {
                @Suppress("DEPRECATION")
                factory.create(modelClass.java)
            }
        }
    }
}
