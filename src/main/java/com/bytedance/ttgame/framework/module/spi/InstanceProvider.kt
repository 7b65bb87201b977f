package com.bytedance.ttgame.framework.module.spi

/**
 * Creates the implementations that the loaded modules list, each once (no-arg constructor), and
 * hands out the same instance after.
 */
object InstanceProvider {

    private val instances = HashMap<String, Any>()

    /** The implementations registered for [clazz] by the modules loaded so far. */
    fun getService(clazz: Class<*>, forceLoad: Boolean): List<Any> {
        if (forceLoad) {
            ModuleManager.loadModules()
        }
        return ModuleManager.getAllModules().mapNotNull { it.services[clazz.name] }.map { instance(it) }
    }

    // Reentrant: an implementation's constructor may ask for another service.
    @Synchronized
    private fun instance(className: String): Any =
        instances.getOrPut(className) { Class.forName(className).getDeclaredConstructor().newInstance() }
}
