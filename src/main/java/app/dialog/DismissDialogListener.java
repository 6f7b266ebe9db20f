/*
 * Supplies shared dialog button listeners whose click does nothing, leaving any dismissal to the
 * dialog itself. Every kind, 0 through 4 and any other value, ends in an empty branch.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

  /** Build the no op listener only once to use across all instances */
  public static final DismissDialogListener mapDismiss = new DismissDialogListener(0);
  public static final DismissDialogListener navigatorDismiss = new DismissDialogListener(1);
  public static final DismissDialogListener pzFan2Dismiss = new DismissDialogListener(2);
  public static final DismissDialogListener pzFan2AltDismiss = new DismissDialogListener(3);
  public static final DismissDialogListener pzFanDismiss = new DismissDialogListener(4);
  /**
   * Only tells the shared instances apart. No branch of onClick behaves differently because of it.
   */
  public final int kind;

  public DismissDialogListener(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (kind) {
      case 0:
        break;
      case 1:
        break;
      case 2:
        break;
      case 3:
        break;
      default:
        break;
    }
  }
}
