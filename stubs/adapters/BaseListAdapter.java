package adapters;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the adapter-delegate library's list adapter (not served here): a RecyclerView
 * adapter over a list of items, each drawn by the delegate of delegatesManager that claims it.
 * Setting the items does not notify; callers notify the change they made.
 */
public class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final AdapterDelegatesManager delegatesManager = new AdapterDelegatesManager();

    private List<?> items;

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    private List<Object> list() {
        return (List<Object>) items;
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(list(), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(list(), position, holder, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegatesManager.onBindViewHolder(list(), position, holder, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
