/*
 * Shows this dialog as a bottom sheet, and on dismissal makes sure the sheet's behavior exists
 * before closing without state loss handling.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import base.BaseDialogFragment;

public class ConfirmDialogFragment extends BaseDialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new BottomSheetDialog(getContext(), theme);
  }

  @Override
  public final void onDialogDismiss() {
    Dialog dialog = getDialog();
    if (dialog instanceof BottomSheetDialog) {
      BottomSheetDialog sheet = (BottomSheetDialog) dialog;
      if (sheet.behavior == null) {
        // The behavior is created lazily, so it is built here before its fields are read.
        sheet.ensureBehavior();
      }
      boolean hideable = sheet.behavior.hideable;
    }
    dismissInternal(false, false);
  }

}
