package app.ui;

import android.text.TextUtils;

import java.util.ArrayList;

public final class TokenList {
    /** Word list; the constructor leaves it empty. */
    public ArrayList<String> words;
    /**
     * This is a list of cursor objects, one for each space-separated token, in the order of the text.
     */
    public ArrayList<TextCursor> tokens;

    public TokenList(String textToTokenize) {
        words = new ArrayList<String>();
        tokens = new ArrayList<TextCursor>();
        // TextUtils.split returns no tokens for an empty string; repeated, leading or trailing
        // spaces yield empty tokens, which are kept.
        String[] stringTokens = TextUtils.split(textToTokenize, " ");
        TextCursor cursorIndex = new TextCursor();
        for (String token : stringTokens) {
            if (!token.equals(" ")) {
                cursorIndex = new TextCursor();
                cursorIndex.text = token;

                this.tokens.add(cursorIndex);
            }
        }
    }
}
