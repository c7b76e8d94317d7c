/*
 * Shows the escalation options of an escalation message as choices. bindData adds one
 * EscalationItemCell for each ungrouped escalation. Until the message is expanded, it also adds a
 * single EscalationGroupCell that stands for every escalation with a group title. Locking a choice
 * either reports the escalation to the listener or expands the group in place: the message's
 * expanded flag is set, the group choice is replaced by its escalations, and the list scrolls to
 * the bottom. isChoiceVisible and isChoiceEnabled read the displayed messages from a new
 * ChatStreamManager on each call.
 */
package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EscalationCell extends IrccMultiChoiceView {
    /**
     * Passed to getDisplayedMessages in both isChoiceVisible and isChoiceEnabled.
     */
    private final boolean expandable;
    /**
     * May be null; expanding a group then skips the scroll to the bottom.
     */
    private final RecyclerView recyclerView;

    public EscalationCell(Context context, RecyclerView recyclerView, boolean expandable) {
        super(context, R.layout.re_molecule_ircc_choice_cell);
        Intrinsics.checkNotNullParameter(context, "");
        this.recyclerView = recyclerView;
        this.expandable = expandable;
    }

    @Override
    protected boolean isLockedByDefault() {
        // Escalation choices are not locked when they are first shown.
        return false;
    }

    @Override
    public void bindData(Object message, PagingItem bindContext) {
        Intrinsics.checkNotNullParameter(bindContext, "");
        super.bindData(message, bindContext);
        if (message instanceof EscalationMessage) {
            EscalationMessage escalationMessage = (EscalationMessage) message;
            // Escalations without a group title, or all of them once the group has been expanded
            List<EventInfo> escalations = escalationMessage.getEscalations();
            ArrayList<EventInfo> arrayList = new ArrayList<>();
            for (EventInfo eventInfo : escalations) {
                CharSequence escalationGroupTitle = eventInfo.getEscalationGroupTitle();
                // Example: A has no title, and B and C have the group title More. Before expansion
                // this keeps only A; once getHasBeenExpanded is true it keeps A, B and C, and no
                // group choice is added.
                if (escalationGroupTitle == null || escalationGroupTitle.length() == 0
                        || escalationMessage.getHasBeenExpanded()) {
                    arrayList.add(eventInfo);
                }
            }
            addEscalationCells(arrayList, (ChatMessage) message);
            List<EventInfo> escalations2 = escalationMessage.getEscalations();
            boolean hasCollapsedGroup = false;
            // escalations2 is a List and so always a Collection, so this check only skips the scan
            // when the list is empty.
            if (!(escalations2 instanceof Collection) || !escalations2.isEmpty()) {
                for (EventInfo eventInfo : escalations2) {
                    CharSequence groupTitle = eventInfo.getEscalationGroupTitle();
                    if (groupTitle != null && groupTitle.length() != 0
                            && !escalationMessage.getHasBeenExpanded()) {
                        hasCollapsedGroup = true;
                        break;
                    }
                }
            }
            if (hasCollapsedGroup) {
                // Grouped escalations stay hidden behind a single group choice until expanded
                List<EventInfo> escalations3 = escalationMessage.getEscalations();
                ArrayList<EventInfo> groupedEscalations = new ArrayList<>();
                for (EventInfo eventInfo : escalations3) {
                    CharSequence groupTitle = eventInfo.getEscalationGroupTitle();
                    if (groupTitle != null && groupTitle.length() != 0
                            && !escalationMessage.getHasBeenExpanded()) {
                        groupedEscalations.add(eventInfo);
                    }
                }
                // In the example, B and C go into one group cell, added after the item cell for A
                // and labeled with B's group title.
                addChoice(new EscalationGroupCell(groupedEscalations), (ChatMessage) message);
            }
        }
    }

    /**
     * Visible while an odd number of placeholders follows the escalation message.
     */
    @Override
    protected boolean isChoiceVisible(Object item) {
        EscalationMessage escalationMessage = item instanceof EscalationMessage ? (EscalationMessage) item : null;
        if (escalationMessage != null) {
            ChatStreamManager chatStreamManager = new ChatStreamManager();
            ArrayList<ChatMessage> displayedMessages = chatStreamManager.getDisplayedMessages(this.expandable);
            if (displayedMessages != null) {
                List<Object> followingMessages = new ArrayList<Object>(displayedMessages.subList(displayedMessages.indexOf(escalationMessage), displayedMessages.size()));
                List<Object> placeholders = new ArrayList<>();
                for (Object message : followingMessages) {
                    if (message instanceof PlaceholderMessage) {
                        placeholders.add(message);
                    }
                }
                // One placeholder after the message shows the choices, two hide them, three show
                // them again; a null list gives false. The message must be in the displayed list,
                // or subList throws as in ChoiceFeedbackCell.
                if (placeholders.size() % 2 == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isChoiceEnabled(ChatMessage chatMessage, ToggleableItem toggleableItem) {
        Intrinsics.checkNotNullParameter(chatMessage, "");
        Intrinsics.checkNotNullParameter(toggleableItem, "");
        EscalationItemCell escalationItemCell = toggleableItem instanceof EscalationItemCell ? (EscalationItemCell) toggleableItem : null;
        EventInfo escalation = escalationItemCell != null ? escalationItemCell.getEscalation() : null;
        // Only escalations with the customer-relationship-chat subtype get this check; every other
        // item, including one that is not an EscalationItemCell, falls through to the superclass.
        if ((escalation != null ? escalation.getSubtype() : null) == ContactChannel.CUSTOMER_RELATIONSHIP_CHAT) {
            ChatStreamManager chatStreamManager = new ChatStreamManager();
            ChatType chatType = null;
            ArrayList<ChatMessage> displayedMessages = chatStreamManager.getDisplayedMessages(this.expandable);
            if (displayedMessages != null) {
                ChatMessage lastMessage = kotlin.collections.CollectionsKt.lastOrNull(displayedMessages);
                if (lastMessage != null) {
                    ChatSession chat = lastMessage.getChat();
                    if (chat != null) {
                        ChatInfo chatData = chat.getChatData();
                        if (chatData != null) {
                            chatType = chatData.getChatType();
                        }
                    }
                }
            }
            // Disabled only while the last displayed message belongs to a customer-relationship
            // chat. A missing list, last message, chat or chat data leaves chatType null, and the
            // choice stays enabled.
            return chatType != ChatType.CUSTOMER_RELATIONSHIP_CHAT;
        }
        return super.isChoiceEnabled(chatMessage, toggleableItem);
    }

    @Override
    protected void lockChoice(ToggleableItem toggleableItem, ChatMessage chatMessage) {
        Intrinsics.checkNotNullParameter(toggleableItem, "");
        super.lockChoice(toggleableItem, chatMessage);
        // Reacts only for EscalationMessage items, and only after the superclass has locked the
        // choice.
        if (chatMessage instanceof EscalationMessage) {
            if (toggleableItem instanceof EscalationItemCell) {
                selectEscalation(((EscalationItemCell) toggleableItem).getEscalation());
            } else if (toggleableItem instanceof EscalationGroupCell) {
                expandGroup((EscalationGroupCell) toggleableItem, chatMessage);
            }
        }
    }

    /** The picked escalation is reported to the cell's listener, as a click on it. */
    private final void selectEscalation(EventInfo escalation) {
        if (escalation != null) {
            notifyListener(escalation);
        }
    }

    /**
     * Adds one EscalationItemCell per escalation, in list order.
     */
    private final void addEscalationCells(List<EventInfo> list, ChatMessage chatMessage) {
        for (EventInfo eventInfo : list) {
            addChoice(new EscalationItemCell(eventInfo), chatMessage);
        }
    }

    private final void expandGroup(EscalationGroupCell escalationGroupCell, ChatMessage chatMessage) {
        EscalationMessage escalationMessage = chatMessage instanceof EscalationMessage ? (EscalationMessage) chatMessage : null;
        if (escalationMessage != null) {
            // The flag is set before the cells change, so a later bindData of the same message
            // lists every escalation directly and adds no group choice again.
            escalationMessage.setHasBeenExpanded(true);
        }
        // The group choice is replaced by item cells for its own escalations, which matches what
        // bindData shows after expansion.
        removeChoice(escalationGroupCell);
        addEscalationCells(escalationGroupCell.getEscalations(), chatMessage);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            AppContext.INSTANCE.scrollToBottom(recyclerView);
        }
    }
}
