package com.bytedance.ttgame.framework.module.spi.annotation

/** Marks a service interface, or one of its methods, as closed to getPublicService's callers. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class InternalApi
