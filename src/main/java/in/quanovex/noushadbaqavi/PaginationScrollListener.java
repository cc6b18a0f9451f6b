/*
 * Turns scrolling into paging: once the last item is visible, and subclasses report no load
 * running and pages left, it calls loadMoreItems.
 */
package in.quanovex.noushadbaqavi;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more items when the last row comes into view, unless a load is running or the last
 * page is in.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // lastVisible is -1 when nothing is laid out; with 5 items, seeing position 4 meets 4 >= 5
        // - 1 and loads.
        if (!isLoading() && !isLastPage() && lastVisible >= 0
                && lastVisible >= layoutManager.getItemCount() - 1) {
            // Fires on every qualifying scroll, so loadMoreItems should set isLoading true to stop
            // repeat calls.
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
