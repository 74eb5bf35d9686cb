/*
 * Shows a fixed list of server items as RecyclerView rows. Each row is given its item through data
 * binding, and a tap passes that item's server to onClick. Rows are looked up by position, so the
 * list must stay unchanged while it is shown.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ServerItemBaseBinding
import app.ui.ServerItemRowBinding
import model.ServerItem
import server.ServerProfile

class ServerAdapter(
    context: Context,
    private val items: List<ServerItem>,
    private val onClick: (ServerProfile) -> Unit
) : RecyclerView.Adapter<ServerAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)

    class Holder(val binding: ServerItemRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ServerItemBaseBinding.inflate(inflater, parent, false) as ServerItemRowBinding)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.setItem(item)
        // Runs the binding now, so a recycled row shows its new item before it is drawn.
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener { onClick(item.server) }
    }

    override fun getItemCount() = items.size
}
