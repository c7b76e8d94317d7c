/*
 * Base for chat message rows. It binds the message text, picks the ChatResources of the message's
 * chat, and lets subclasses color the message holder. bind keeps the BindContext so that
 * notifyListener can forward clicks with the current holder and item. bindData walks from the
 * message to its chat, chat data, chat type and resources, falling back to the automated-chat
 * resources when any step is null. Subclasses override resolveBackgroundColor to return a color
 * resource for the holder.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;
import com.e_i.bad.views.BadTextView;

/**
 * Base view for chat message items. Styling comes from the ChatResources
 * of the bound ChatMessage.
 */
public abstract class BaseMessageView extends ListItemView {
    private final BadTextView messageView;
    private BindContext listener;
    private final ViewGroup messageHolder;
    private ChatResources chatResources;

    public BaseMessageView(Context context, int i) {
        super(context, i);
        Intrinsics.checkNotNullParameter(context, "");

        // Both lookups may yield null when the layout lacks the id; every later use of these
        // fields in this class checks for null.
        messageView = (BadTextView) findViewById(R.id.message);
        messageHolder = (ViewGroup) findViewById(R.id.message_holder);
        // Serves as the default until a ChatMessage is bound, so getChatResources never returns
        // null before then.
        chatResources = ChatResources.AUTOMATED_CHAT_RESOURCES;
    }

    protected final ViewGroup getMessageHolder() {
        return messageHolder;
    }

    protected final ChatResources getChatResources() {
        return chatResources;
    }

    @Override
    public void bind(PagingItem pagingItem, PagingItem previousItem, PagingItem nextItem, ItemViewHolder itemViewHolder, BindContext listener) {
        Intrinsics.checkNotNullParameter(pagingItem, "");
        Intrinsics.checkNotNullParameter(listener, "");
        super.bind(pagingItem, previousItem, nextItem, itemViewHolder, listener);
        this.listener = listener;
    }

    @Override
    public void bindData(Object item, PagingItem pagingItem) {
        Intrinsics.checkNotNullParameter(pagingItem, "");
        // A payload of another type leaves the text, the row background and the stored resources
        // as they were, but the holder color below is still applied from the current resources.
        if (item instanceof ChatMessage) {
            ChatMessage chatMessage = (ChatMessage) item;
            ChatSession chat = chatMessage.getChat();
            ChatInfo chatData = chat != null ? chat.getChatData() : null;
            ChatType chatType = chatData != null ? chatData.getChatType() : null;
            ChatResources resources = chatType != null ? chatType.getResources() : null;
            if (resources == null) {
                resources = ChatResources.AUTOMATED_CHAT_RESOURCES;
            }
            chatResources = resources;
            ShapeData.setBackgroundRes((View) this, resources.getBackgroundColor());
            BadTextView badTextView = messageView;
            if (badTextView != null) {
                ShapeData.setTextOrHide((TextView) badTextView, (CharSequence) chatMessage.getMessage());
            }
        }
        // The base version returns null and leaves the holder untouched; an override that returns
        // a resource id sets the holder's background to it.
        Integer resolveBackgroundColor = resolveBackgroundColor(chatResources);
        if (resolveBackgroundColor != null) {
            int intValue = resolveBackgroundColor.intValue();
            ViewGroup viewGroup = messageHolder;
            if (viewGroup != null) {
                ShapeData.setBackgroundRes((View) viewGroup, intValue);
            }
        }
    }

    protected Integer resolveBackgroundColor(ChatResources chatResources) {
        return null;
    }

    /**
     * Returns Unit when a stored context received the item, and null when bind has not run yet, so
     * callers can tell whether the event was delivered.
     */
    protected final Unit notifyListener(Object item) {
        Intrinsics.checkNotNullParameter(item, "");
        BindContext ld = listener;
        Unit unit;
        if (ld != null) {
            ld.onItemClick(item, getCurrentHolder(), getCurrentItem());
            unit = Unit.INSTANCE;
        } else {
            unit = null;
        }
        return unit;
    }
}
