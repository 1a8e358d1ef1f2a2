// Stand-in for the photo-editor SDK's filter list adapter (the SDK is not served): a row per
// filter showing its name; a tap hands the filter to the listener.
package ly.img.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ly.img.android.sdk.configuration.AbstractConfig;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<AbstractConfig.ImageFilterInterface> filters;
    private final DataSourceListAdapter.OnItemClickListener<AbstractConfig.ImageFilterInterface> listener;

    public FilterAdapter(Context context, ArrayList<AbstractConfig.ImageFilterInterface> filters,
                         DataSourceListAdapter.OnItemClickListener<AbstractConfig.ImageFilterInterface> listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        name.setPadding(32, 40, 32, 40);
        name.setTextColor(Color.WHITE);
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AbstractConfig.ImageFilterInterface filter = filters.get(position);
        ((TextView) holder.itemView).setText(filter.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
