package com.bytedance.ttgame.framework.module.spi

import com.bytedance.ttgame.framework.module.spi.annotation.InternalApi
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Forwards a public service's calls to [target], refusing members marked [InternalApi] (all of an
 * interface's members when the interface is marked).
 */
class ModuleApiProxy(private val target: Any) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.isAnnotationPresent(InternalApi::class.java) ||
            method.declaringClass.isAnnotationPresent(InternalApi::class.java)
        ) {
            throw UnsupportedOperationException("${method.declaringClass.name}.${method.name} is internal")
        }
        try {
            return method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
