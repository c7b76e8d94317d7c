/*
 * Abstract ApiResponse subtype extended by data replies such as EnrollmentStatus and
 * PasswordChangeInfo.
 */
package app.ui

abstract class ResponseData : ApiResponse()
