/*
 * Provides shared DialogInterface click listeners that do nothing, one static instance per screen.
 * Every kind ends in an empty branch.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

  /** Build the no op listener only once to use across all instances */
  public static final NoOpDialogListener mapNoOp = new NoOpDialogListener(0);
  public static final NoOpDialogListener navigatorNoOp = new NoOpDialogListener(1);
  public static final NoOpDialogListener pzFanNoOp = new NoOpDialogListener(2);
  /**
   * Only tells the shared instances apart; onClick ignores it.
   */
  public final int kind;

  public NoOpDialogListener(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    switch (kind) {
      case 0:
        break;
      case 1:
        break;
      default:
        break;
    }
  }
}
