/*
 * Keeps named navigation stacks, each an ordered map from flow id to a list of screen entries,
 * where the last flow in insertion order is the innermost one. Screens are added by pushNavigation
 * or pushActivity and trimmed by popUntil, which the pop, remove and navigate methods reuse.
 * navigateTo also restarts the activity of an ActivityEntry and finishes a SingleContentActivity
 * that shows another screen. Almost every operation works on currentStack, which switchStack
 * chooses. Most public methods lock on the object, and because the monitor is reentrant their
 * nested calls do not deadlock.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

object NavigationStackManager {
    private var currentStack = createStack()
    /**
     * The first stack is registered under "DEFAULT_APP_STACK" from the start, so that name
     * resolves before any switchStack call.
     */
    private val stacks = hashMapOf("DEFAULT_APP_STACK" to currentStack)

    /**
     * A new stack holds only an empty "ROOT_STACK" flow; a linked map is used because the last key
     * marks the innermost flow.
     */
    private fun createStack() = linkedMapOf("ROOT_STACK" to arrayListOf<NamedList>())

    fun switchStack(stackName: String) {
        synchronized(this) {
            // An unknown name gets a new empty stack, so switching never fails, and switching back
            // returns the same stack with its entries.
            stacks.getOrPut(stackName) { createStack() }.let {
                currentStack = it
            }
        }
    }

    fun getCurrentStackName(): String {
        synchronized(this) {
            return stacks.entries.firstOrNull { it.value === currentStack }?.key ?: "DEFAULT_APP_STACK"
        }
    }

    fun getAllNavigationIds(): List<String> {
        synchronized(this) {
            // Flattens the flows in their order. Example: a root flow [a, b] plus a flow [c] gives
            // [a, b, c].
            return arrayListOf<NamedList>().apply { currentStack.forEach { addAll(it.value) } }.map { it.name }
        }
    }

    fun goBack(activity: AppCompatActivity) {
        synchronized(this) {
            // Targets the second-to-last entry across all flows; with fewer than two entries,
            // lastStackKey falls back to an empty id.
            navigateTo(activity, currentStack.lastStackKey())
        }
    }

    fun getEntryParams(stackName: String) = currentStack.findEntry(stackName)?.items

    fun putEntryParam(navigationId: String, param: String) {
        // Appends to the entry's list and creates the list on first use; an id that matches no
        // entry is ignored.
        currentStack.putParam(navigationId, param)
    }

    fun navigateTo(activity: Activity?, navigationId: String) {
        synchronized(this) {
            // The part before "?" is the entry id. Example: "home?withConfigurations=a,b" gives
            // "home".
            val id = navigationId.stripQuery()
            currentStack.findEntry(id)?.apply {
                // Replaces the entry's params with the comma list after "withConfigurations=",
                // which is ["a", "b"] above. Without that key, the list holds one empty string.
                items = navigationId.parseRefreshConfigs()
                //refresh other containers
                if (this is ActivityEntry) {
                    //add refreshOnDisplay
                    if (navigationId.hasRefreshOtherContainer()) {
                        // Each id after "refreshOtherContainer=", split on "&", gets a
                        // "refreshOnDisplay" param. For example,
                        // "?refreshOtherContainer=list&detail" marks both list and detail.
                        navigationId.parseOtherContainers().forEach { navId ->
                            currentStack.findEntry(navId)?.apply { items = (items ?: mutableListOf()).apply { add("refreshOnDisplay") } }
                        }
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity
                    // and closes the activities above it.
                    val intent = Intent(activity, targetClass)
                        .apply{ addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }
                    activity?.startActivity(intent)
                }
            }
            // Runs whether or not an entry was found, because popUntil ignores ids that are not on
            // the stack.
            popUntil(id)
            (activity as? SingleContentActivity)?.apply {
                // A SingleContentActivity that shows a different screen is finished, while one
                // that already shows the target stays open.
                if (content?.getNavigationId() != id) finish()
            }
        }
    }

    /** The entry before the current one, the screen goBack returns to. */
    private fun LinkedHashMap<String, ArrayList<NamedList>>.lastStackKey(): String =
        values.flatten().let { entries -> entries.getOrNull(entries.size - 2)?.name ?: "" }

    /** The latest entry with this id, in any flow. */
    private fun LinkedHashMap<String, ArrayList<NamedList>>.findEntry(navigationId: String): NamedList? =
        values.flatten().lastOrNull { it.name == navigationId }

    private fun LinkedHashMap<String, ArrayList<NamedList>>.putParam(navigationId: String, param: String) {
        findEntry(navigationId)?.apply { items = (items ?: mutableListOf()).apply { add(param) } }
    }

    /** Makes an open flow the innermost again. */
    private fun LinkedHashMap<String, ArrayList<NamedList>>.bringToFront(flowId: String) {
        // Removing and re-inserting the key moves it to the end of the insertion order.
        remove(flowId)?.let { put(flowId, it) }
    }

    /** Drops every flow but the root one. */
    private fun LinkedHashMap<String, ArrayList<NamedList>>.closeFlows() {
        // Filtering first copies the keys, so removing entries never changes the set that is being
        // iterated.
        keys.filter { it != "ROOT_STACK" }.forEach { remove(it) }
    }

    /** Drops the innermost flow; the root flow is emptied, never dropped. */
    private fun LinkedHashMap<String, ArrayList<NamedList>>.popStack() {
        if (size > 1) remove(keys.last()) else values.last().clear()
    }

    private fun LinkedHashMap<String, ArrayList<NamedList>>.removeEntry(navigationId: String) {
        values.last().removeAll { it.name == navigationId }
    }

    /**
     * Looks only at the innermost flow, so popUntil stops popping once the target's flow is on
     * top.
     */
    private fun LinkedHashMap<String, ArrayList<NamedList>>.hasEntry(navigationId: String) =
        values.last().any { it.name == navigationId }

    /**
     * Takes the first match, so popUntil keeps the earliest copy of a repeated id.
     */
    private fun ArrayList<NamedList>.indexOfEntry(navigationId: String) = indexOfFirst { it.name == navigationId }

    private fun String.parseOtherContainers() = substringAfter("refreshOtherContainer=").split("&")

    private fun String.parseRefreshConfigs() = substringAfter("withConfigurations=", "").split(",").toMutableList()

    private fun String.stripQuery() = substringBefore("?")

    private fun String.hasRefreshOtherContainer() = contains("refreshOtherContainer=")

    fun popNavigation(screen: NavigationScreen): Boolean {
        synchronized(this) {
            return (screen.getNavigationId() in getAllNavigationIds()).also {
                if (it) popUntil(screen.getNavigationId())
            }
        }
    }

    fun pushNavigation(screen: NavigationScreen, stackName: String = getCurrentStackName()) {
        synchronized(this) {
            // An unknown stackName does nothing, and the named stack need not be the current one.
            stacks[stackName]?.apply stack@{
                // A null flowId runs closeFlows, so the screen lands in the flow that remains.
                screen.flowId?.apply {
                    // A flow that is already open moves to the innermost position with
                    // MODAL_ADD/MODAL_PREVIOUS, while a new flow is appended empty with
                    // MODAL_START/MODAL_FINISH.
                    if (this in keys) {
                        this@stack.bringToFront(this)
                        screen.setNavigationTransitionIn(NavigationTransition.MODAL_ADD)
                        screen.setNavigationTransitionOut(NavigationTransition.MODAL_PREVIOUS)
                    }
                    else {
                        this@stack[this] = arrayListOf()
                        screen.setNavigationTransitionIn(NavigationTransition.MODAL_START)
                        screen.setNavigationTransitionOut(NavigationTransition.MODAL_FINISH)

                    }
                } ?: closeFlows()
                // Acts on the innermost flow: ROOT empties it, and REPLACE drops its last entry,
                // where last() throws if the flow is empty.
                this.values.last().let {
                    when (screen.navigationType) {
                        NavigationType.ROOT -> it.clear()
                        NavigationType.REPLACE -> {
                            it.remove(it.last())
                            screen.setNavigationTransitionIn(NavigationTransition.REPLACE)
                        }
                        else -> {}
                    }
                }
                // A non-blank truncateNavigation id first pops the current stack back to that
                // entry, which can remove the screen's flow.
                screen.configurations?.get("truncateNavigation")?.let {
                    if (it.isNotBlank()) popUntil(it)
                }
                // After popUntil, the screen's flow is either innermost or gone; a flow that is
                // gone is recreated empty at the end.
                screen.flowId?.apply { if (this != keys.last()) this@stack[this] = arrayListOf() }
                (this.values.last() as ArrayList<NamedList>).add(NamedList(screen.getNavigationId()))
            }
        }
    }

    fun <T : AppCompatActivity> pushActivity(activityClass: Class<T>, screen: NavigationScreen, stackName: String = getCurrentStackName()) {
        stacks[stackName]?.let {
            it.values.last().add(ActivityEntry(activityClass, screen.getNavigationId()))
        }
    }

    fun clearCurrentStack() {
        synchronized(this) {
            currentStack.popStack()
        }
    }

    fun removeNavigation(screen: NavigationScreen) {
        synchronized(this) {
            // Example: with the flow [a, b, c] and screen b, popUntil keeps [a, b], and
            // removeEntry then leaves [a].
            if (screen.getNavigationId() in getAllNavigationIds()) {
                popUntil(screen.getNavigationId())
                currentStack.removeEntry(screen.getNavigationId())
            }
        }
    }

    private fun popUntil(navigationId: String) {
        synchronized(this) {
            // Without this check, the loop would pop every flow, and index -1 below would empty
            // the remaining flow.
            if (navigationId !in getAllNavigationIds()) return
            while (currentStack.size > 1 && !currentStack.hasEntry(navigationId)) {
                currentStack.popStack()
            }
            (currentStack.values.last() as ArrayList<NamedList>).let {
                // Keeps the entries up to the first match, so [a, b, c, d] with b gives [a, b].
                // The subList is copied because it is a view of the list that retainAll changes.
                it.retainAll(ArrayList(it.subList(0, it.indexOfEntry(navigationId) + 1)))
            }
        }
    }
}
