/*
 * Callbacks that the list adapters fire for row, more-button and MV-button taps.
 */
package app.adapter;

public interface ItemClickListener {
    void onItemClick(int position);
    void onMoreClick(int position);
    void onMvClick(int position);
}
