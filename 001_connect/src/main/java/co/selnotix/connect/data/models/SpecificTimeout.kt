/*
 * Annotation kept at runtime that marks a function with a timeout, given as an amount and a time
 * unit.
 */
package co.selnotix.connect.data.models

import java.util.concurrent.TimeUnit

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
public annotation class SpecificTimeout(
    val duration: Int,
    val unit: TimeUnit
)
