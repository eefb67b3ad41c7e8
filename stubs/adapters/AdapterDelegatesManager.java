package adapters;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import o4.b_2;

/**
 * Stand-in for the adapter-delegate library's delegates manager (not served here): the view type of
 * an item is the index of the first delegate, in the order added, that claims it.
 */
public class AdapterDelegatesManager {

    private final List<b_2> delegates = new ArrayList<>();

    public AdapterDelegatesManager addDelegate(b_2 delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(List<Object> items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(List<Object> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }
}
