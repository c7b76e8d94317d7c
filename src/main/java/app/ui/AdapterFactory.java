package app.ui;

/**
 * Marks the generated Gson type adapters that read and write a model's fields through
 * FieldIndexReader and FieldIdWriter.
 */
public interface AdapterFactory {
}
