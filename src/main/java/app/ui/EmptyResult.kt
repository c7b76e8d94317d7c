/*
 * Result carrying no data; as a plain class, separate instances are never equal.
 */
package app.ui

class EmptyResult : ApiResult()
