/*
 * Holds the mutable state of one request, with public getters and package-private setters that
 * return this so calls chain. The collection fields start as empty containers, and getters hand
 * out the live objects, so a caller that changes a returned collection changes the request itself,
 * as CallbackRequestHandler does when it clears the headers in place.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class represent a request.
 * 
 */
public final class RequestBuilder {
  private ConfigSource headers = new ConfigSource();
  private List<ContextEntry> filters = new ArrayList<ContextEntry>();
  private Map<String, Object> attributes = new HashMap<String, Object>();
  private Map<String, ContextValue> listeners = new HashMap<String, ContextValue>();
  private ContextUpdateRequest body;
  private UserUpdate connection;
  private Observer observer = null;
  private int timeout;
  private  Result result;
  private ContextValue listener;

  public ConfigSource getHeaders() {
    return headers;
  }

  public List<ContextEntry> getFilters() {
    return filters;
  }

  public Map<String, Object> getAttributes() {
    return attributes;
  }

  public Map<String, ContextValue> getListeners() {
    return listeners;
  }

  public  Result getResult() {
    return result;
  }

  public ContextValue getListener() {
    return listener;
  }

  RequestBuilder() {

  }

  /**
   * Stores the given object as is, with no copy; CallbackRequestHandler uses this to put saved
   * headers back after clearing the originals.
   */
  RequestBuilder setHeaders(ConfigSource headers) {
    this.headers = headers;
    return this;
  }

  RequestBuilder setFilters(List<ContextEntry> filters) {
    this.filters = filters;
    return this;
  }

  /**
   * Writes into whichever map is current, including one installed by setAttributes; an existing
   * key is overwritten.
   */
  RequestBuilder putAttribute(String key, Object value) {
    attributes.put(key, value);
    return this;
  }

  /**
   * Merges rather than replaces, and on a shared key the incoming value wins.
   */
  RequestBuilder putAllAttributes(Map<String, Object> attributes) {
    this.attributes.putAll(attributes);
    return this;
  }

  /**
   * Swaps in the caller's own map, so later putAttribute calls write into that map.
   */
  RequestBuilder setAttributes(Map<String, Object> attributes) {
    this.attributes = attributes;
    return this;
  }

  ContextUpdateRequest getBody() {
    return body;
  }

  RequestBuilder setBody(ContextUpdateRequest body) {
    this.body = body;
    return this;
  }

  int getTimeout() {
    return timeout;
  }

  RequestBuilder setTimeout(int timeout) {
    this.timeout = timeout;
    return this;
  }

  UserUpdate getConnection() {
    return connection;
  }

  RequestBuilder setConnection(UserUpdate connection) {
    this.connection = connection;
    return this;
  }

  RequestBuilder setObserver(Observer observer) {
    this.observer = observer;
    return this;
  }

  RequestBuilder setResult( Result result) {
    this.result = result;
    return this;
  }

  RequestBuilder setListeners(Map<String, ContextValue> listeners) {
    this.listeners = listeners;
    return this;
  }

  RequestBuilder setListener(ContextValue listener) {
    this.listener = listener;
    return this;
  }

}
