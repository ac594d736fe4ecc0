/*
 * A conversation view holder that shows nothing: binding ignores the entry and position, including
 * null.
 */
package app.conversation

import app.binding.ContainerBinding
import app.entity.HistoryEntity

class EmptyHolder(binding: ContainerBinding) : ConversationViewHolder(binding) {
    override fun bind(data: HistoryEntity?, position: Int) {}
}
