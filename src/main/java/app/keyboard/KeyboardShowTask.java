/*
 * Runnable that moves focus to the search box's input field and then asks the input method service
 * to show the soft keyboard for it with the implicit flag.
 */
package app.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.search.SearchBoxView;

public final class KeyboardShowTask implements Runnable {
  public final SearchBoxView host;
  public final SearchBoxView.SearchBoxHost context;

  public KeyboardShowTask(SearchBoxView host, SearchBoxView.SearchBoxHost context) {
    this.host = host;
    this.context = context;
  }

  @Override
  public void run() {
    host.searchInput.requestFocus();
    InputMethodManager imm = (InputMethodManager) context.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // No keyboard request is made if the service lookup returns null.
    if(imm != null) imm.showSoftInput(host.searchInput, InputMethodManager.SHOW_IMPLICIT);
  }
}
