/*
 * Adds a like and a dislike choice under a notice message and reports the reaction that was
 * picked. bindData lets the superclass bind the message, then adds the two FeedbackCell choices
 * side by side. isChoiceVisible decides from the current chat stream whether they show, and
 * lockChoice sends the reaction as a text message once a choice is locked.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChoiceFeedbackCell extends IrccMultiChoiceView {
    /**
     * Passed to getDisplayedMessages whenever isChoiceVisible reads the chat stream.
     */
    private final boolean feedbackEnabled;

    public ChoiceFeedbackCell(Context context, boolean feedbackEnabled) {
        super(context, R.layout.re_molecule_ircc_choice_cell);
        Intrinsics.checkNotNullParameter(context, "");
        this.feedbackEnabled = feedbackEnabled;
    }

    @Override
    public void bindData(Object message, PagingItem bindContext) {
        Intrinsics.checkNotNullParameter(bindContext, "");
        super.bindData(message, bindContext);
        if (message instanceof NoticeMessage) {
            LinearLayout linearLayout = null;
            ViewGroup multiChoiceHolder = getMultiChoiceHolder();
            if (multiChoiceHolder instanceof LinearLayout) {
                linearLayout = (LinearLayout) multiChoiceHolder;
            }
            // Horizontal, so the two reactions sit side by side.
            // A holder of another ViewGroup type keeps its own layout.
            if (linearLayout != null) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            // Added LIKE first, then DISLIKE, and only for NoticeMessage items; any other message
            // type gets only what the superclass binds.
            addChoice(new FeedbackCell(Reaction.LIKE), (ChatMessage) message);
            addChoice(new FeedbackCell(Reaction.DISLIKE), (ChatMessage) message);
        }
    }

    /**
     * Visible when a text message or a placeholder follows the notice in the displayed messages.
     */
    @Override
    protected boolean isChoiceVisible(Object item) {
        NoticeMessage noticeMessage = item instanceof NoticeMessage ? (NoticeMessage) item : null;
        boolean visible = false;
        if (noticeMessage != null) {
            ChatStreamManager chatStreamManager = new ChatStreamManager();
            Boolean bool = null;
            ArrayList<ChatMessage> displayedMessages = chatStreamManager.getDisplayedMessages(this.feedbackEnabled);
            if (displayedMessages != null) {
                // The sublist starts at the notice itself, so the notice must be among the
                // displayed messages: otherwise indexOf returns -1 and subList(-1, size) throws
                // IndexOutOfBoundsException.
                List<Object> followingMessages = new ArrayList<Object>(displayedMessages.subList(displayedMessages.indexOf(noticeMessage), displayedMessages.size()));
                List<Object> textMessages = new ArrayList<>();
                for (Object message : followingMessages) {
                    if (message instanceof TextMessage) {
                        textMessages.add(message);
                    }
                }
                // Example: if the only message after the notice is a placeholder, there are no
                // text messages but one placeholder, so the result is true; with neither kind it
                // is false.
                boolean hasFollowingMessage = true;
                if (textMessages.isEmpty()) {
                    List<Object> placeholders = new ArrayList<>();
                    for (Object message : followingMessages) {
                        if (message instanceof PlaceholderMessage) {
                            placeholders.add(message);
                        }
                    }
                    if (placeholders.isEmpty()) {
                        hasFollowingMessage = false;
                    }
                }
                bool = hasFollowingMessage;
            }
            // bool stays null when the stream has no displayed list, so visible stays false.
            if (bool != null) {
                visible = bool;
            }
        }
        return visible;
    }

    @Override
    protected void lockChoice(ToggleableItem toggleableItem, ChatMessage chatMessage) {
        Intrinsics.checkNotNullParameter(toggleableItem, "");
        super.lockChoice(toggleableItem, chatMessage);
        if (toggleableItem instanceof FeedbackCell) {
            // Runs only after the superclass has locked the choice; the reaction's type string
            // becomes the text of a new TextMessage, with its other two constructor arguments
            // null.
            notifyListener(new TextMessage(null, ((FeedbackCell) toggleableItem).getFeedbackType().getType(), null));
        }
    }
}
