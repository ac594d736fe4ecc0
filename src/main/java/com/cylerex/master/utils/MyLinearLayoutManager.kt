/*
 * LinearLayoutManager whose child layout pass swallows exceptions.
 */
package com.cylerex.master.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // Only the stack trace is printed; the layout pass ends without rethrowing.
            e.printStackTrace()
        }
    }
}
