/*
 * Reads one text document object from a token stream into a TextDocument. Short keys are matched
 * by their position in NAMES, and each position fills one property. Unknown keys are skipped, and
 * absent ones keep their defaults. The stateless parser is used through the shared INSTANCE.
 */
package app.ui;

import java.io.IOException;

public final class TextDocumentParser implements ValueParser {

  public static final TextDocumentParser INSTANCE = new TextDocumentParser();
  /**
   * Key order sets the case index in parseDocument. "t" is case 0 and "of" is case 10, so
   * reordering these keys breaks the switch.
   */
  private static final TokenReader.Options NAMES = TokenReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

  private TextDocumentParser() { }

  @Override public Object parse(TokenReader reader, float scale) throws IOException {
    return parseDocument(reader, scale);
  }

  public TextDocument parseDocument(TokenReader reader, float scale) throws IOException {
    // Defaults used when a key is absent: null text and font, centre justification, zeros, and
    // stroke drawn over fill.
    String text = null;
    String fontName = null;
    TextDocument.Justification justification = TextDocument.Justification.CENTER;
    int tracking = 0;
    float fontSize = 0;
    float lineHeight = 0;
    float baselineShift = 0;
    int fillColor = 0;
    int strokeColor = 0;
    float strokeWidth = 0;
    boolean strokeOverFill = true;

    // The reader must be positioned at an object start. The loop consumes every name/value pair up
    // to the matching end.
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          text = reader.nextString();
          break;
        case 1:
          fontName = reader.nextString();
          break;
        case 2:
          // The scale argument is not applied, so sizes and widths are stored exactly as read.
          fontSize = (float) reader.nextDouble();
          break;
        case 3:
          int justificationInt = reader.nextInt();
          // Any value above CENTER's ordinal or below 0 falls back to CENTER. If CENTER has
          // ordinal 2, inputs 0 to 2 map directly and 7 becomes CENTER.
          if (justificationInt > TextDocument.Justification.CENTER.ordinal() || justificationInt < 0 ) {
            justification = TextDocument.Justification.CENTER;  // default to center justification.
          } else {
            justification = TextDocument.Justification.values()[justificationInt];
          }
          break;
        case 4:
          tracking = reader.nextInt();
          break;
        case 5:
          lineHeight = (float) reader.nextDouble();
          break;
        case 6:
          baselineShift = (float) reader.nextDouble();
          break;
        case 7:
          fillColor = ColorParser.readColor(reader);
          break;
        case 8:
          strokeColor = ColorParser.readColor(reader);
          break;
        case 9:
          strokeWidth = (float) reader.nextDouble();
          break;
        case 10:
          strokeOverFill = reader.nextBoolean();
          break;
        default:
          // Unmatched keys are skipped together with their values, so unknown fields never
          // desynchronise the reader.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new TextDocument(text, fontName, fontSize, justification, tracking, lineHeight,
        baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill);
  }
}
