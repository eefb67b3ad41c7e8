package o4;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

/**
 * Stand-in for the renamed copy of an adapter-delegate library's list-item delegate (the library is
 * not served here). A subclass claims items (h), creates their view holder (c) and binds them (j);
 * adapters.AdapterDelegatesManager calls it through the public methods below.
 */
public abstract class b_2 {

    protected abstract boolean h(Object item, List<Object> items, int position);

    protected abstract RecyclerView.ViewHolder c(ViewGroup parent);

    protected abstract void j(Object item, RecyclerView.ViewHolder holder, List<Object> payloads);

    public final boolean isForViewType(List<Object> items, int position) {
        return h(items.get(position), items, position);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return c(parent);
    }

    public final void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        j(items.get(position), holder, payloads);
    }
}
