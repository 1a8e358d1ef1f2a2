// Stand-in for the photo-editor SDK's list adapter types (the SDK is not served).
package ly.img.android.ui.adapter;

public class DataSourceListAdapter {
    public interface OnItemClickListener<T> {
        void onItemClick(T entity);
    }
}
