package viewmodel

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * Finds the ViewModel class a fragment names as a type argument of its superclasses, e.g.
 * `class A : BaseVMFragment<MainViewModel>` gives MainViewModel.
 */
object ViewModelClassResolver {

    fun resolve(type: Class<*>): Class<*>? {
        var current: Class<*>? = type
        while (current != null && current != Any::class.java) {
            val superType = current.genericSuperclass
            if (superType is ParameterizedType) {
                for (argument in superType.actualTypeArguments) {
                    val raw = (argument as? ParameterizedType)?.rawType ?: argument
                    if (raw is Class<*> && ViewModel::class.java.isAssignableFrom(raw)) {
                        return raw
                    }
                }
            }
            current = current.superclass
        }
        return null
    }
}
