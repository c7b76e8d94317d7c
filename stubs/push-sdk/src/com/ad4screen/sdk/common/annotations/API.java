/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package com.ad4screen.sdk.common.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class as part of the SDK's public API. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface API {
}
