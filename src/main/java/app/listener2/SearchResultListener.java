package app.listener2;

public interface SearchResultListener {

  /**
   * Receives the position of the suggestion clicked in the search result popup.
   */
  void onResultClick(int position);
}
