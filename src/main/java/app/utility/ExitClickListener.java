/*
 * Dialog button handler that ends the process through System.exit(0) and logs any exception the
 * call throws.
 */
package app.utility;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int buttonId) {
        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
