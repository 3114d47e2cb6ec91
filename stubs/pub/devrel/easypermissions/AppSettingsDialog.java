// Stand-in for EasyPermissions' AppSettingsDialog: a dialog that explains why and opens the app's
// settings page, where permanently denied permissions can be granted.
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    private final Context context;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Context context, String title, String rationale) {
        this.context = context;
        this.title = title;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This stub starts the settings page without asking for a result; the real
                        // dialog starts it for a result, so the host's onActivityResult runs when
                        // the user returns, which never happens with this stub.
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Object host;
        private String title;
        private String rationale;

        /** host: the Activity or Fragment that shows the dialog. */
        public Builder(Object host) {
            this.host = host;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(EasyPermissions.context(host), title, rationale);
        }
    }
}
