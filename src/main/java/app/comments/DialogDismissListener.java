/*
 * Closes the dialog on any button click. Every branch, the default included, only calls dismiss(),
 * so kind never changes the result.
 */
package app.comments;

public final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

    public final int kind;

    public DialogDismissListener(int kind){this.kind = kind;}
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        switch (kind){
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }



}
