/*
 * Tests the module loader by reaching into its private state through reflection. Each test packs
 * JSON module definitions into a zip under assets/g/modules, points ModuleManager's context at an
 * AssetManager over that zip, and loads. The declared services map the interfaces above to their
 * small implementations. setUp clears the loaded modules, proxy cache and instances and resets the
 * Lifecycle counters. tearDown restores the real modules captured when the test object was built,
 * so later tests see the loader as the application start left it.
 */
package com.bytedance.ttgame.framework.module.spi

import android.content.ContextWrapper
import android.content.res.AssetManager
import com.bytedance.ttgame.framework.module.spi.annotation.InternalApi
import com.bytedance.ttgame.module.sample.Lifecycle
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Test stand-ins: the services that the test modules register.
interface IEcho : IModuleApi {
    fun echo(s: String): String

    @InternalApi
    fun secret(): String
}

class Echo : IEcho {
    /**
     * Throws on an empty string, so the public-service test can check that an exception from the
     * implementation reaches the caller unchanged.
     */
    override fun echo(s: String) = if (s.isEmpty()) throw IllegalArgumentException("empty") else s
    override fun secret() = "secret"
}

@InternalApi
interface IHidden : IModuleApi {
    fun hidden(): String
}

class Hidden : IHidden {
    override fun hidden() = "hidden"
}

/**
 * The plain and sample definitions both declare IDup, one with DupA and one with DupB, so a lookup
 * of IDup finds two implementations. No definition declares INone.
 */
interface IDup : IModuleApi
class DupA : IDup
class DupB : IDup
interface INone : IModuleApi

@RunWith(RobolectricTestRunner::class)
class ModuleManagerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * These are the common fields a definition carries. The malformed test shows that a definition
     * holding only optional makes loading throw JSONException.
     */
    private val ok = """"optional":false,"pluginVersion":"1","useApi":[{"moduleName":"x","versionName":"1"}]"""
    private val defs = mapOf(
        "plain" to """{$ok,"services":["${IDup::class.java.name}:${DupA::class.java.name}"]}""",
        "sample" to """{$ok,"versionName":"2","services":["${IEcho::class.java.name}:${Echo::class.java.name}",
            "${IHidden::class.java.name}:${Hidden::class.java.name}","${IDup::class.java.name}:${DupB::class.java.name}"]}"""
    )

    // The start has already loaded the real modules into this sandbox: kept aside, put back after.
    private val moduleSet = get(ModuleManager, "moduleSet") as MutableSet<Any?>
    private val proxyCache = get(ModuleManager, "proxyCache") as MutableMap<Any?, Any?>
    private val instances = get(InstanceProvider, "instances") as MutableMap<Any?, Any?>
    /**
     * The copies are taken at construction, before setUp clears the live collections. JUnit builds
     * a new test object for each test, so each test saves the state the previous tearDown put
     * back.
     */
    private val saved = listOf(LinkedHashSet(moduleSet), HashMap(proxyCache), HashMap(instances))
    private val savedLoaded = get(ModuleManager, "moduleLoaded")
    private val savedContext = ModuleManager.appContext

    @Before
    fun setUp() {
        clear()
        Lifecycle.inits = 0
        Lifecycle.releases = 0
    }

    @After
    fun tearDown() {
        clear()
        moduleSet.addAll(saved[0] as Set<*>)
        proxyCache.putAll(saved[1] as Map<*, *>)
        instances.putAll(saved[2] as Map<*, *>)
        set(ModuleManager, "moduleLoaded", savedLoaded)
        ModuleManager.appContext = savedContext
    }

    @Test
    fun loadsEveryDefinitionAndRunsEachLifecycleOnce() {
        load(defs)
        ModuleManager.loadModules()  // a second call loads nothing again

        // The expected order is plain then sample, the order the zip entries were written. The
        // second loadModules call leaves the init count at 1.
        assertEquals(listOf("plain", "sample"), ModuleManager.getAllModules().map { it.name })
        assertEquals(1, Lifecycle.inits)
        // the Lifecycle got its service while loading, and later callers get the same instance
        assertSame(Lifecycle.service, ModuleManager.getService(IEcho::class.java))
    }

    @Test
    fun malformedDefinitionStopsLoading() {
        assertThrows(JSONException::class.java) {
            // Entry b lacks the other fields, so loading throws after a is recorded and before
            // sample is read. As a result a is listed, getModuleByName still returns null for it,
            // and sample's Lifecycle never ran.
            load(mapOf("a" to defs.getValue("plain"), "b" to """{"optional":false}""", "sample" to defs.getValue("sample")))
        }
        assertEquals(listOf("a"), ModuleManager.getAllModules().map { it.name })
        assertEquals(0, Lifecycle.inits)
        assertNull(ModuleManager.getModuleByName("a"))
    }

    @Test
    fun getServiceFindsTheOneImplementation() {
        load(defs)

        val echo = ModuleManager.getService(IEcho::class.java)!!
        assertEquals("hi", echo.echo("hi"))
        assertSame(echo, ModuleManager.getService(IEcho::class.java.name))
        assertNull(ModuleManager.getService(INone::class.java))
        // Two definitions declare IDup, so the lookup throws instead of picking one.
        assertThrows(IllegalStateException::class.java) { ModuleManager.getService(IDup::class.java) }
    }

    @Test
    fun publicServiceRefusesInternalApiAndIsCached() {
        load(defs)

        val echo = ModuleManager.getPublicService(IEcho::class.java)!!
        assertEquals("hi", echo.echo("hi"))
        assertThrows(IllegalArgumentException::class.java) { echo.echo("") }
        // secret is marked InternalApi, so the public view refuses it even though Echo implements
        // it. The whole IHidden interface carries the mark, so a call on its public view fails the
        // same way.
        assertThrows(UnsupportedOperationException::class.java) { echo.secret() }
        assertSame(echo, ModuleManager.getPublicService(IEcho::class.java))
        assertThrows(UnsupportedOperationException::class.java) { ModuleManager.getPublicService(IHidden::class.java)!!.hidden() }
    }

    @Test
    fun releaseAllModulesRunsEachOnRelease() {
        load(defs)

        assertNull(ModuleManager.getModuleByName("none"))
        ModuleManager.releaseAllModules()
        assertEquals(1, Lifecycle.releases)
    }

    /** Points ModuleManager at an asset package holding [files] under g/modules and loads it. */
    private fun load(files: Map<String, String>) {
        // TemporaryFolder.newFile throws if the name already exists, so load can run only once per
        // test. The first test reloads by calling loadModules directly instead.
        val apk = tmp.newFile("modules.zip")
        ZipOutputStream(apk.outputStream()).use { zip ->
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry("assets/g/modules/$name"))
                zip.write(text.toByteArray())
            }
        }
        // This AssetManager sees only the zip. The ContextWrapper passes everything else through
        // to the Robolectric application.
        val assets = AssetManager().apply { addAssetPath(apk.path) }
        ModuleManager.appContext = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assets
        }
        ModuleManager.loadModules()
    }

    private fun clear() {
        moduleSet.clear()
        proxyCache.clear()
        instances.clear()
        set(ModuleManager, "moduleLoaded", false)
    }

    /**
     * These helpers read and write private fields of the Kotlin object by name. Each name must
     * match a declared field, or getDeclaredField throws NoSuchFieldException.
     */
    private fun get(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
    private fun set(owner: Any, name: String, v: Any?) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, v)
}
