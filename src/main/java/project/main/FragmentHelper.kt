/*
 * Static helpers that put fragments into a container view and commit each transaction at once,
 * optionally as an unnamed back stack entry. Hiding `from` instead of removing it keeps its state,
 * so popping the entry shows it again.
 */
package project.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Puts fragments into a container. `from` is the fragment the change starts from: it is hidden when
 * it sits in the same container, so the back stack shows it again.
 */
object FragmentHelper {
    /** The container then holds `to` alone. */
    @JvmStatic
    fun replaceFragment(fm: FragmentManager, containerId: Int, from: Fragment?, to: Fragment, tag: String?, args: Bundle?, addToBackStack: Boolean) {
        if (args != null) to.arguments = args
        // `from` is unused here, because replace removes everything already in the container.
        commit(fm.beginTransaction().replace(containerId, to, tag), addToBackStack)
    }

    /** `to` goes over what the container holds. */
    @JvmStatic
    fun addFragment(fm: FragmentManager, containerId: Int, from: Fragment?, to: Fragment, tag: String?, addToBackStack: Boolean) {
        addFragment(fm.beginTransaction(), containerId, from, to, tag, addToBackStack)
    }

    /** The same with a transaction the caller has begun (animations set); it is committed here. */
    @JvmStatic
    fun addFragment(tx: FragmentTransaction, containerId: Int, from: Fragment?, to: Fragment, tag: String?, addToBackStack: Boolean) {
        tx.add(containerId, to, tag)
        // from.id is the container `from` was added to. A fragment in another container stays
        // visible.
        if (from != null && from.id == containerId) tx.hide(from)
        commit(tx, addToBackStack)
    }

    /** `to` is shown (added when it isn't yet). */
    @JvmStatic
    fun showFragment(fm: FragmentManager, containerId: Int, from: Fragment?, to: Fragment, tag: String?, addToBackStack: Boolean) {
        // An added fragment is only shown again, so it is never added twice.
        if (to.isAdded) {
            val tx = fm.beginTransaction().show(to)
            if (from != null && from.id == containerId) tx.hide(from)
            commit(tx, addToBackStack)
        } else {
            addFragment(fm, containerId, from, to, tag, addToBackStack)
        }
    }

    @JvmStatic
    fun clearBackStack(fm: FragmentManager) {
        // Pops every entry synchronously, back to the first transaction that was not on the stack.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun commit(tx: FragmentTransaction, addToBackStack: Boolean) {
        // The entry has no name, so only clearBackStack or popping one entry at a time reverses
        // it.
        if (addToBackStack) tx.addToBackStack(null)
        // commit, not the state-loss variant, throws when called after the activity has saved its
        // state.
        tx.commit()
    }
}
