package app.ui;

/** The field-name index (FieldNameIndex) as the readers take it. */
public interface FieldIndexer extends FieldIndexReader {
}
