/*
 * Acts as the process-wide module registry and service lookup. loadModules needs appContext set
 * first. It parses each JSON descriptor under assets/g/modules into a Module, keeps the modules in
 * discovery order, calls load on each, and only then marks loading done. getService delegates to
 * InstanceProvider and insists on exactly one implementation. getPublicService builds on it,
 * wrapping the implementation in a ModuleApiProxy dynamic proxy when InternalApi appears on the
 * interface, and caches one proxy per interface name.
 */
package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.annotation.InternalApi
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 *
 * Module管理类。
 *
 * @see Module 模块的运行时描述
 */
object ModuleManager {

    const val TAG = "ModuleManager"

    /**
     * 当前 Application 的 Context
     */
    var appContext: Context? = null

    /**
     * 标识当前是否处于 Debug 模式，默认 false
     */
    var isDebug: Boolean = false

    /**
     * 当前 App 的 SdkConfig
     */
    var sdkConfig: SdkConfig? = null

    /**
     * Set only after every descriptor is processed. getModuleByName checks it, but getAllModules
     * reads moduleSet directly.
     */
    @Volatile
    private var moduleLoaded = false

    // Module 集合
    private val moduleSet: LinkedHashSet<Module> = LinkedHashSet()

    /**
     * One proxy is kept per interface name, so repeated getPublicService calls return the same
     * object.
     */
    private val proxyCache: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * 加载所有模块
     */
    fun loadModules() {
        // Without a context nothing is loaded and moduleLoaded stays false.
        if (appContext == null) {
            return
        }
        // A non-empty set means loading already happened, so a second call is a no-op.
        if (moduleSet.isNotEmpty()) {
            return
        }
        //遍历assets/g/modules目录下的所有模块定义
        val moduleDefineFiles = appContext!!.assets.list("g/modules") ?: emptyArray()
        // A null asset listing becomes an empty loop, and moduleLoaded is still set to true.
        for (moduleDefineFile in moduleDefineFiles) {
            //读取内容
            val content = BufferedReader(InputStreamReader(appContext!!.assets.open("g/modules/$moduleDefineFile")))
                .use { it.readText() }
            // Missing "optional", "pluginVersion", "services" or "useApi" keys throw JSONException
            // out of loadModules. Only versionName has a default, "unknown".
            val moduleObj = JSONObject(content)
            //定义
            val optional = moduleObj.getBoolean("optional") //可选
            val pluginVersion = moduleObj.getString("pluginVersion")
            //实现了哪些接口
            val services = mutableMapOf<String, String>()
            run {
                moduleObj.getJSONArray("services").run {
                    val len = length()
                    for (idx in 0 until len) {
                        // Each entry is "interface:implementation". For example,
                        // "a.IFoo:a.FooImpl" maps a.IFoo to a.FooImpl. An entry without a colon
                        // throws IndexOutOfBoundsException, and a repeated interface keeps the
                        // later implementation.
                        val arr = getString(idx).split(":")
                        services[arr[0]] = arr[1] //interface -> implementation
                    }
                }
            }
            val versionName = moduleObj.optString("versionName", "unknown")

            //使用了哪些模块的接口
            val useApiList = mutableListOf<UseApiModule>()
            run {
                moduleObj.getJSONArray("useApi").run {
                    val len = length()
                    for (idx in 0 until len) {
                        getJSONObject(idx).run {
                            val moduleName = getString("moduleName")
                            val versionName = getString("versionName")
                            useApiList.add(UseApiModule(moduleName, versionName))
                        }
                    }
                }
            }

            // The module name is the descriptor's file name, which getModuleByName matches
            // against.
            val module = Module(
                name = moduleDefineFile,
                optional = optional,
                version = versionName,
                pluginVersion = pluginVersion,
                services = services,
                useApiModules = useApiList
            )
            Log.d(TAG, "Found module: $module")
            moduleSet.add(module)
            //加载类初始化
            module.load()
        }
        moduleLoaded = true
    }

    /**
     * 获取[name]模块
     */
    fun getModuleByName(name: String): Module? {
        if (!moduleLoaded) return null
        moduleSet.forEach {
            if (it.name == name) {
                return it
            }
        }
        return null
    }

    /**
     * 获取所有模块
     */
    fun getAllModules(): List<Module> = moduleSet.toList()

    /**
     * 释放所有模块
     */
    fun releaseAllModules() {
        // The set is not cleared, so a later loadModules call still returns early.
        moduleSet.forEach {
            it.release()
        }
    }

    /**
     * 通过[clazz]获取接口实现对象，要求接口只能有一个实现。
     * 若未注册实现类，则返回null。
     *
     * @param forceLoad 是否强制触发加载
     */
    @JvmOverloads
    fun <T : IModuleApi> getService(clazz: Class<T>, forceLoad: Boolean = false): T? {
        // An empty result gives null and two or more throw IllegalStateException. A single result
        // is cast without a check.
        val result = InstanceProvider.getService(clazz, forceLoad)
        if (result.isEmpty()) return null
        if (result.size > 1) {
            //找到了同一个 Service 的多个实现，直接抛异常
            throw IllegalStateException("找到了 Service: ${clazz.name} 的多个实现: $result，这是不允许的！")
        }
        return result[0] as T
    }

    /**
     * 通过[className]获取接口实现对象，要求接口只能有一个实现。
     * 若未注册实现类，则返回null。
     */
    @JvmOverloads
    @Throws(ClassNotFoundException::class)
    fun getService(className: String, forceLoad: Boolean = false): IModuleApi? {
        try {
            // ClassNotFoundException is an Exception, so it propagates as declared. Only Errors,
            // such as a failed class initialisation, are caught and turned into null.
            val clazz = Class.forName(className) as Class<IModuleApi>
            return getService(clazz, forceLoad)
        } catch (e: Error) {
            if (isDebug) {
                Log.e(TAG, "查找接口类: $className 失败。")
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * 与[getService]方法基本相同。
     * 通过[clazz]获取接口实现对象，要求接口只能有一个实现。
     * 若未注册实现类，则返回null。
     *
     * 返回的 Service 会处理掉接口中的 `InternalApi` 注解，
     * 接口或其公开方法标注了`InternalApi`时，返回代理对象
     */
    fun <T : IModuleApi> getPublicService(clazz: Class<T>): T? {
        // A missing service returns null before any proxy work.
        return this.getService(clazz)?.let {
            //判断是否需要处理InternalApi
            //接口或方法上包含注解内部注解
            val annotated = clazz.isAnnotationPresent(InternalApi::class.java) ||
                    clazz.methods.filter {
                        Modifier.isPublic(it.modifiers)
                    }.any {
                        it.isAnnotationPresent(InternalApi::class.java)
                    }
            if (annotated) {
                //用到了动态代理技术
                val key = clazz.name
                // Concurrent first calls may each build a proxy, and the cache keeps whichever put
                // ran last.
                val cache = proxyCache[key] ?: kotlin.run {
                    // The proxy uses the implementation's class loader and implements only clazz,
                    // with ModuleApiProxy wrapping the real implementation.
                    val proxy = Proxy.newProxyInstance(
                        it.javaClass.classLoader,
                        arrayOf(clazz),
                        ModuleApiProxy(it)
                    )
                    proxyCache[key] = proxy
                    proxy
                }
                cache as T
            } else {
                it
            }
        }
    }

}
