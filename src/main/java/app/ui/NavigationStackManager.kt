package app.ui

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * stacks maps a name to ordered flows, and each flow holds a list of entries. Insertion order
 * makes the last flow the innermost, and ROOT_STACK always comes first.
 */
object NavigationStackManager {
    private var currentStack = createStack()
    private val stacks = hashMapOf("DEFAULT_APP_STACK" to currentStack)

    private fun createStack() = linkedMapOf("ROOT_STACK" to arrayListOf<NamedList>())

    fun switchStack(stackName: String) {
        synchronized(this) {
            stacks.getOrPut(stackName) { createStack() }.let {
                currentStack = it
            }
        }
    }

    fun getCurrentStackName(): String {
        synchronized(this) {
            // Reverse lookup, matched by identity rather than by content.
            return stacks.entries.firstOrNull { it.value === currentStack }?.key ?: "DEFAULT_APP_STACK"
        }
    }

    fun getAllNavigationIds(): List<String> {
        synchronized(this) {
            return arrayListOf<NamedList>().apply { currentStack.forEach { addAll(it.value) } }.map { it.name }
        }
    }

    fun goBack(activity: AppCompatActivity) {
        synchronized(this) {
            navigateTo(activity, currentStack.lastStackKey())
        }
    }

    fun getEntryParams(stackName: String) = currentStack.findEntry(stackName)?.items

    fun putEntryParam(navigationId: String, param: String) {
        currentStack.putParam(navigationId, param)
    }

    fun navigateTo(activity: Activity?, navigationId: String) {
        synchronized(this) {
            // The query is stripped for lookup only; it carries the parameters. For example,
            // "home?withConfigurations=a,b" finds "home" and sets its items to ["a","b"].
            val id = navigationId.stripQuery()
            currentStack.findEntry(id)?.apply {
                // Without withConfigurations this yields [""], a list holding one empty string,
                // not null.
                items = navigationId.parseRefreshConfigs()
                //refresh other containers
                if (this is ActivityEntry) {
                    //add refreshOnDisplay
                    if (navigationId.hasRefreshOtherContainer()) {
                        // Everything after the marker is split on "&". For example,
                        // "x?refreshOtherContainer=a&b" gives ["a","b"], and each of those entries
                        // gets "refreshOnDisplay".
                        navigationId.parseOtherContainers().forEach { navId ->
                            currentStack.findEntry(navId)?.apply { items = (items ?: mutableListOf()).apply { add("refreshOnDisplay") } }
                        }
                    }
                    val intent = Intent(activity, targetClass)
                        .apply{ addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }
                    activity?.startActivity(intent)
                }
            }
            popUntil(id)
            (activity as? SingleContentActivity)?.apply {
                // The calling SingleContentActivity closes unless it already shows the target id.
                if (response?.navigationId != id) finish()
            }
        }
    }

    private fun String.parseOtherContainers() = substringAfter("refreshOtherContainer=").split("&")

    private fun String.parseRefreshConfigs() = substringAfter("withConfigurations=", "").split(",").toMutableList()

    private fun String.stripQuery() = substringBefore("?")

    private fun String.hasRefreshOtherContainer() = contains("refreshOtherContainer=")

    fun popNavigation(screen: NavigationScreen): Boolean {
        synchronized(this) {
            return (screen.navigationId in getAllNavigationIds()).also {
                if (it) popUntil(screen.navigationId)
            }
        }
    }

    fun pushNavigation(screen: NavigationScreen, stackName: String = getCurrentStackName()) {
        synchronized(this) {
            // An unknown stackName makes this a no-op.
            stacks[stackName]?.apply stack@{
                screen.flowId?.apply {
                    if (this in keys) {
                        this@stack.bringToFront(this)
                        screen.navigationTransitionIn = NavigationTransition.MODAL_ADD
                        screen.navigationTransitionOut = NavigationTransition.MODAL_PREVIOUS
                    }
                    else {
                        this@stack[this] = arrayListOf()
                        screen.navigationTransitionIn = NavigationTransition.MODAL_START
                        screen.navigationTransitionOut = NavigationTransition.MODAL_FINISH

                    }
                } ?: closeFlows()
                // ROOT empties the innermost flow. REPLACE needs a non-empty flow, since last()
                // throws on an empty list.
                this.values.last().let {
                    when (screen.navigationType) {
                        NavigationType.ROOT -> it.clear()
                        NavigationType.REPLACE -> {
                            it.remove(it.last())
                            screen.navigationTransitionIn = NavigationTransition.REPLACE
                        }
                        else -> {}
                    }
                }
                screen.configurations?.get("truncateNavigation")?.let {
                    // Truncation may pop the flow just opened, so the next step re-creates it when
                    // it is no longer last.
                    if (it.isNotBlank()) popUntil(it)
                }
                screen.flowId?.apply { if (this != keys.last()) this@stack[this] = arrayListOf() }
                (this.values.last() as ArrayList<NamedList>).add(NamedList(screen.navigationId))
            }
        }
    }

    fun <T : AppCompatActivity> pushActivity(activityClass: Class<T>, screen: NavigationScreen, stackName: String = getCurrentStackName()) {
        stacks[stackName]?.let {
            // Not synchronized. The entry is added to the innermost flow with no params.
            it.values.last().add(ActivityEntry(activityClass, screen.navigationId))
        }
    }

    fun clearCurrentStack() {
        synchronized(this) {
            currentStack.popStack()
        }
    }

    fun removeNavigation(screen: NavigationScreen) {
        synchronized(this) {
            if (screen.navigationId in getAllNavigationIds()) {
                // Pops down to the entry, then removes the entry itself.
                popUntil(screen.navigationId)
                currentStack.removeEntry(screen.navigationId)
            }
        }
    }

    private fun popUntil(navigationId: String) {
        synchronized(this) {
            // Whole flows are dropped from the end until one holds the id. The root flow is never
            // popped.
            while (currentStack.size > 1 && !currentStack.hasEntry(navigationId)) {
                currentStack.popStack()
            }
            (currentStack.values.last() as ArrayList<NamedList>).let {
                // Keeps entries up to and including the id. For example, [a,b,c] with b becomes
                // [a,b].
                it.retainAll(ArrayList(it.subList(0, it.indexOfEntry(navigationId) + 1)))
            }
        }
    }
}
