/*
 * ResponseData subtype that adds no fields or behaviour of its own.
 */
package app.ui;

public class BaseResponse extends ResponseData {
}
